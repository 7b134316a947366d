// Stand-in for the Baidu map SDK's MyLocationData, written for this app: the point shown by the
// my-location layer. No map rendering is rebuilt: the layer is a plain dot, so accuracy and
// direction are not kept.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;

        public Builder latitude(double latitude) { this.latitude = latitude; return this; }
        public Builder longitude(double longitude) { this.longitude = longitude; return this; }
        public Builder accuracy(float accuracy) { return this; }
        public Builder direction(float direction) { return this; }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude);
        }
    }
}
