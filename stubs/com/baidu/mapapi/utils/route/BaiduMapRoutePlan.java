// Stand-in for the Baidu map SDK's BaiduMapRoutePlan, written for this app. No route planning or
// map app is rebuilt: a transit route is handed to whatever app views a geo: uri of the end point.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {
    private static boolean supportWebRoute;

    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        if (option == null || option.endPoint == null) throw new IllegalArgumentException("no end point");
        String point = option.endPoint.latitude + "," + option.endPoint.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void setSupportWebRoute(boolean support) {
        supportWebRoute = support;
    }

    public static boolean isSupportWebRoute() {
        return supportWebRoute;
    }

    /** Nothing is held between route requests, so there is nothing to release. */
    public static void finish(Context context) {
    }
}
