// Stand-in for the Baidu map SDK's MapPoi, written for this app: a named point of the base map.
// No map rendering is rebuilt.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() { return name; }
    public LatLng getPosition() { return position; }
}
