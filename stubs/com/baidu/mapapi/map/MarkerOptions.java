// Stand-in for the Baidu map SDK's MarkerOptions, written for this app: the position and title of a
// marker to add. No map rendering is rebuilt: a marker is drawn as a plain dot, so icon, z index,
// dragging and animation are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
    public enum MarkerAnimateType { drop }

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions zIndex(int zIndex) { return this; }
    public MarkerOptions draggable(boolean draggable) { return this; }
    public MarkerOptions animateType(MarkerAnimateType animateType) { return this; }
}
