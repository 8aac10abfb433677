/*
 * Checks whether location is available through the GPS or network provider, and asks the system
 * settings widget by broadcast to toggle GPS.
 */
package cn.com.dranomex.nationalreading.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

public class GpsTools {

    //GPS或网络定位是否打开
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough: true when GPS alone, network alone, or both are enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    //通过设置的电源控件切换GPS(旧系统有效)
    public static void turnGPSOn(Context context) {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        gpsIntent.setData(Uri.parse("custom:3"));
        // The broadcast returns no result; callers learn the GPS state only by checking isOPen
        // afterwards.
        context.sendBroadcast(gpsIntent);
    }
}
