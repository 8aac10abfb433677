/*
 * Sums the byte length of a file, or recursively of every file under a directory, then scales the
 * total to the requested unit.
 */
package cn.com.dranomex.nationalreading.utils;

import java.io.File;

public class FileSizeUtil {

    /**
     * 文件或文件夹的大小, sizeType: 1 B, 2 KB, 3 MB, 4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case 2:
                // Units are binary: 2048 bytes with type 2 gives 2.0. Any unknown type returns the
                // raw byte count.
                return size / 1024.0;
            case 3:
                return size / 1048576.0;
            case 4:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    /**
     * Directories add up their children recursively. A directory whose listing is null counts as
     * 0, and a missing path gives 0 through File.length.
     */
    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getSize(f);
                }
            }
            return size;
        }
        return file.length();
    }
}
