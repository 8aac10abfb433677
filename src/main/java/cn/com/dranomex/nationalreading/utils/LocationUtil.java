/*
 * Lazily created singleton around the Baidu LocationClient, set to report every 5000 ms. Each
 * result is posted on the default EventBus as a LocationEvent wrapping the raw BDLocation. Client,
 * option and listener are set up once in the constructor, so startService and stopService only
 * start and stop the client.
 */
package cn.com.dranomex.nationalreading.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.eventclass.LocationEvent;
import de.greenrobot.event.EventBus;

/**
 * 百度定位, 位置以LocationEvent发出
 */
public class LocationUtil {

    private static LocationUtil instance;
    private final LocationClient locationClient;

    private LocationUtil() {
        locationClient = new LocationClient(SvaApplication.getContext());
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                EventBus.getDefault().post(new LocationEvent(location));
            }
        });
    }

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public void startService() {
        locationClient.start();
    }

    public void stopService() {
        locationClient.stop();
    }
}
