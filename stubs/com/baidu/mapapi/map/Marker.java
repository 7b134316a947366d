// Stand-in for the Baidu map SDK's Marker, written for this app: a marker overlay keeping the
// position, icon, title and draggable flag of its MarkerOptions. No map rendering is rebuilt.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final boolean draggable;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options.zIndex, options.extraInfo);
        position = options.position;
        icon = options.icon;
        title = options.title;
        draggable = options.draggable;
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public boolean isDraggable() { return draggable; }
}
