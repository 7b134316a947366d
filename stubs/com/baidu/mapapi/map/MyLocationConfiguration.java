// Stand-in for the Baidu map SDK's MyLocationConfiguration, written for this app: only its
// LocationMode type, which the app names but never sets. No map rendering is rebuilt.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { }
}
