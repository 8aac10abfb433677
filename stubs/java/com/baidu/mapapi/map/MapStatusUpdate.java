// Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (not served by any registry): the
// status a map is moved to.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
