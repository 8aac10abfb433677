/*
 * Thin wrappers over Log.e and Log.w that pass the message through String.valueOf, so a null
 * message becomes the text "null".
 */
package cn.com.dranomex.nationalreading.utils;

import android.util.Log;

public class HLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
