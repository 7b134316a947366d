// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, written for this app. No map rendering
// is rebuilt.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
