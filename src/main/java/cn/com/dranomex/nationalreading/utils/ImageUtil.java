/*
 * Prepares images for upload in two steps. GetBitmap decodes a file downscaled by powers of two;
 * GetFile writes a bitmap as a JPEG at quality 80 into a temp file in the base path's zip folder.
 */
package cn.com.dranomex.nationalreading.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageUtil {

    private static final int MAX_SIDE = 1280;

    //按最长边不超过MAX_SIDE读取图片
    public Bitmap GetBitmap(String path) throws FileNotFoundException {
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // For a longest side of 4000 px: 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does not,
        // so inSampleSize ends at 4.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that exists but cannot be decoded is also reported as FileNotFoundException.
        if (bitmap == null) {
            throw new FileNotFoundException(path);
        }
        return bitmap;
    }

    //压缩后的jpg文件
    public File GetFile(Bitmap bitmap) throws IOException {
        File dir = new File(FilePathTool.basePath + "zip/");
        dir.mkdirs();
        // createTempFile picks a unique name, so repeated calls never overwrite earlier output.
        File file = File.createTempFile("zip", ".jpg", dir);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }
}
