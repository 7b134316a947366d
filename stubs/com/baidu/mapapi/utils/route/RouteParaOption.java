// Stand-in for the Baidu map SDK's RouteParaOption, written for this app: the end point of a route
// to open; it only keeps that. No route planning is rebuilt: the app that views the end point plans
// the route, so start point and bus strategy are not kept.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    public enum EBusStrategyType { bus_recommend_way }

    LatLng endPoint;

    public RouteParaOption startPoint(LatLng startPoint) { return this; }
    public RouteParaOption endPoint(LatLng endPoint) { this.endPoint = endPoint; return this; }
    public RouteParaOption busStrategyType(EBusStrategyType type) { return this; }
}
