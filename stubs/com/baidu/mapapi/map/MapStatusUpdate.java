// Stand-in for the Baidu map SDK's MapStatusUpdate, written for this app: a change of the camera,
// either to a given status or to fit bounds into a pixel size (Web Mercator, 256 px tiles).
// No map rendering is rebuilt.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus apply(MapStatus current) {
        if (status != null) return status;
        MapStatus.Builder builder = new MapStatus.Builder(current).target(bounds.getCenter());
        if (width > 0 && height > 0) {
            double lonSpan = Math.toRadians(bounds.northeast.longitude - bounds.southwest.longitude);
            double latSpan = BaiduMap.mercatorY(bounds.northeast.latitude) - BaiduMap.mercatorY(bounds.southwest.latitude);
            double fit = Math.min(width * 2 * Math.PI / (256 * lonSpan), height * 2 * Math.PI / (256 * latSpan));
            builder.zoom((float) (Math.log(fit) / Math.log(2)));
        }
        return builder.build();
    }
}
