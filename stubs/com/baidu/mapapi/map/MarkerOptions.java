// Stand-in for the Baidu map SDK's MarkerOptions, written for this app: the settings of a marker
// to add. No map rendering is rebuilt.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
    public enum MarkerAnimateType { none, drop }

    LatLng position;
    BitmapDescriptor icon;
    String title;
    int zIndex;
    boolean draggable;
    Bundle extraInfo;
    MarkerAnimateType animateType = MarkerAnimateType.none;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }
    public MarkerOptions animateType(MarkerAnimateType animateType) { this.animateType = animateType; return this; }
}
