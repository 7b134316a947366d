// Stand-in for the Baidu map SDK's Overlay, written for this app: something added to a BaiduMap,
// with its z index and extra-info Bundle. No map rendering is rebuilt.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    final BaiduMap map;
    private final int zIndex;
    private Bundle extraInfo;

    Overlay(BaiduMap map, int zIndex, Bundle extraInfo) {
        this.map = map;
        this.zIndex = zIndex;
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public int getZIndex() { return zIndex; }
    public Bundle getExtraInfo() { return extraInfo; }
    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
