// Stand-in for the Baidu map SDK's Marker, written for this app: a marker overlay keeping the
// position and title of its MarkerOptions. No map rendering is rebuilt.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final String title;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
