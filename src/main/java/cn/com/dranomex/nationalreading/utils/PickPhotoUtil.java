/*
 * Launches the system camera to write a photo to a given path, with the result returned to the
 * activity under request code TAKE_PHOTO.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用系统相机拍照，照片写入指定路径，结果以requestCode 201返回
 */
public class PickPhotoUtil {
    public static final int TAKE_PHOTO = 201;
    private static PickPhotoUtil instance;

    public static PickPhotoUtil getInstance() {
        if (instance == null) {
            instance = new PickPhotoUtil();
        }
        return instance;
    }

    public void takePhoto(Activity activity, String tag, String path) {
        File file = new File(path);
        // Creates the parent directory first, so the camera has somewhere to write the file.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, file URIs may not be shared with other apps, so a FileProvider
            // content URI is used with write access granted; the authority must match the
            // manifest's provider.
            uri = FileProvider.getUriForFile(activity, "com.dayo1.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }
}
