// Stand-in for the Baidu map SDK's BitmapDescriptor, written for this app: a marker icon. No map
// rendering is rebuilt: a marker is drawn as a plain dot, so the icon's image is not kept.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
