// Stand-in for Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (not served by any registry): a marker
// icon, kept as the drawable resource it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
