// Stand-in for the Baidu map SDK's MapPoi, written for this app: a named point of the base map. There
// is no base map here, so there are no such points; the app only names the type in its map click
// listener. No map rendering is rebuilt.
package com.baidu.mapapi.map;

public class MapPoi {
}
