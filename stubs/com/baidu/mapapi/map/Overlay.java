// Stand-in for the Baidu map SDK's Overlay, written for this app: something added to a BaiduMap
// that can be removed from it again. No map rendering is rebuilt.
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
