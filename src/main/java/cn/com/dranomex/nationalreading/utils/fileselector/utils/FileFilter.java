/*
 * Holds the extensions the file selector allows when it filters; the list is empty until set.
 */
package cn.com.dranomex.nationalreading.utils.fileselector.utils;

/**
 * 文件类型过滤
 */
public class FileFilter {
    public static String[] CUSTOM_FILTER = new String[0];   //允许的扩展名，如 jpg、mp4
}
