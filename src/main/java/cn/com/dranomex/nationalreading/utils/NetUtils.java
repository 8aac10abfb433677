/*
 * Reports whether an active network exists and is connected; with no active network it returns
 * false. It uses the application's stored context, so callers pass none.
 */
package cn.com.dranomex.nationalreading.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.dranomex.nationalreading.SvaApplication;

public class NetUtils {

    //是否联网
    public static boolean checkInternet() {
        ConnectivityManager cm = (ConnectivityManager) SvaApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
