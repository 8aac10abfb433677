/*
 * Wraps one Baidu BDLocation and exposes its latitude, longitude, address string and city. Each
 * getter reads the wrapped object when called; nothing is copied at construction.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

import com.baidu.location.BDLocation;

/**
 * 地理位置信息接收后发送
 */

public class LocationEvent {
    private BDLocation bdLocation;

    public LocationEvent(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    public double getLat() {
        return bdLocation.getLatitude();
    }
    public double getLong(){
        return bdLocation.getLongitude();
    }
    public String getAddress(){
        return bdLocation.getAddrStr();

    }
    public String getCity(){
        return bdLocation.getCity();

    }
}
