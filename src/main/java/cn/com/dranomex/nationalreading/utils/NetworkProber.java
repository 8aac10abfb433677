/*
 * Returns the active network info only when it is connected and null otherwise, looking up the
 * connectivity service through the caller's context.
 */
package cn.com.dranomex.nationalreading.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkProber {

    //当前连接的网络, 未联网返回null
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }
}
