// Stand-in for the Baidu map SDK's BitmapDescriptor, written for this app: it keeps the resource id
// of a marker icon. No map rendering is rebuilt.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
