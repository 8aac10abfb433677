// Stand-in for Baidu location SDK's com.baidu.location.LocationClientOption (not served by any registry):
// how often LocationClient reports (scan span in ms; under 1000 means once per start).
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
