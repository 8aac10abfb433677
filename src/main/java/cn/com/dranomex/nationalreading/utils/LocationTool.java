/*
 * Lazily created singleton over the platform LocationManager. startService asks whichever GPS and
 * network providers are enabled for updates every 5 seconds with no minimum distance. Each fix is
 * posted on the default EventBus as a NormalLocationEvent carrying latitude and longitude.
 * stopService removes the one shared listener from every provider at once, and a missing location
 * permission is logged rather than thrown.
 */
package cn.com.dranomex.nationalreading.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import de.greenrobot.event.EventBus;

/**
 * 系统定位, 位置以NormalLocationEvent发出
 */
public class LocationTool {

    private static LocationTool instance;
    private final LocationManager locationManager;

    /**
     * One listener instance lets the single removeUpdates call in stopService cancel the updates
     * of both providers.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            EventBus.getDefault().post(new NormalLocationEvent(location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationTool() {
        locationManager = (LocationManager) SvaApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationTool getInstance() {
        if (instance == null) {
            instance = new LocationTool();
        }
        return instance;
    }

    public void startService() {
        try {
            // Providers that are disabled at the time of the call are skipped for that call.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 5000, 0, listener);
                }
            }
        } catch (SecurityException e) {
            HLog.e("LocationTool", "没有定位权限:" + e.getMessage());
        }
    }

    public void stopService() {
        locationManager.removeUpdates(listener);
    }
}
