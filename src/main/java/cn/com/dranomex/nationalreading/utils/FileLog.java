/*
 * Appends lines of date, time, tag and message to a per-day text file under the log directory; fw
 * is synchronized so lines from concurrent writers do not interleave.
 */
package cn.com.dranomex.nationalreading.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 写当天的日志文件
 */
public class FileLog {

    public static File logFile = new File(FilePathTool.basePath + "log/"
            + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".txt");

    public static synchronized void fw(String tag, String msg) {
        // Rebuilds the file name from today's date on every call, so logging that crosses midnight
        // moves to the new day's file.
        logFile = new File(logFile.getParentFile(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".txt");
        logFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
