/*
 * Shows toasts from any thread. Calls on the main thread show at once; others are posted to a
 * handler on the main looper. The toast is built with the application context, so it keeps no
 * reference to an activity.
 */
package cn.com.dranomex.nationalreading.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.SvaApplication;

/**
 * Toast, 可在任意线程调用
 */
public class NewToast {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void makeText(String text) {
        makeText(SvaApplication.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, final String text, final int duration) {
        // The caller's context must be non-null; only its application context is used.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
