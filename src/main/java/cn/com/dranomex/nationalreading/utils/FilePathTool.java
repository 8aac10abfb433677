/*
 * Builds photo and video paths under a sva folder on external storage. Both directories are
 * created once, when the class first loads; the mkdirs results are not checked.
 */
package cn.com.dranomex.nationalreading.utils;

import android.os.Environment;

import java.io.File;

/**
 * 照片、视频的存放目录(以分隔符结尾)
 */
public class FilePathTool {

    static String basePath = Environment.getExternalStorageDirectory().getPath() + "/sva/";
    public static String photoBasePath = basePath + "photo/";
    public static String videoBasePath = basePath + "video/";

    static {
        new File(photoBasePath).mkdirs();
        new File(videoBasePath).mkdirs();
    }
}
