/*
 * An immutable event carrying one latitude and longitude pair set at construction.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

/**
 * 系统定位(LocationTool)的位置
 */
public class NormalLocationEvent {
    private double lat;
    private double lng;

    public NormalLocationEvent(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Returns the value stored in lng.
     */
    public double getLong() {
        return lng;
    }
}
