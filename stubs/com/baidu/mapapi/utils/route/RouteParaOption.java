// Stand-in for the Baidu map SDK's RouteParaOption, written for this app: start and end point of a
// route to open; it only keeps them. No route planning is rebuilt.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    public enum EBusStrategyType { bus_recommend_way }

    LatLng startPoint;
    LatLng endPoint;
    EBusStrategyType busStrategyType;

    public RouteParaOption startPoint(LatLng startPoint) { this.startPoint = startPoint; return this; }
    public RouteParaOption endPoint(LatLng endPoint) { this.endPoint = endPoint; return this; }
    public RouteParaOption busStrategyType(EBusStrategyType type) { this.busStrategyType = type; return this; }
}
