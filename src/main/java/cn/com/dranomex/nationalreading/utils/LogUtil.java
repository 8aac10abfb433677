/*
 * Splits a message into 3000-character chunks logged in order at error level; 7000 characters give
 * chunks of 3000, 3000 and 1000.
 */
package cn.com.dranomex.nationalreading.utils;

import android.util.Log;

/**
 * 打印长日志(分段输出)
 */
public class LogUtil {

    private static final int MAX = 3000;

    public static void LogShitou(String msg) {
        LogShitou("LogShitou", msg);
    }

    public static void LogShitou(String tag, String msg) {
        // A null message becomes "null"; an empty string logs nothing.
        String s = String.valueOf(msg);
        for (int i = 0; i < s.length(); i += MAX) {
            Log.e(tag, s.substring(i, Math.min(s.length(), i + MAX)));
        }
    }
}
