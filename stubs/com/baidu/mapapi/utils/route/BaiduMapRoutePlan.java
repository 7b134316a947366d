// Stand-in for the Baidu map SDK's BaiduMapRoutePlan, written for this app. No route planning or
// map app is rebuilt: a transit route is handed to whatever app views a geo: uri of the end point.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {
    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        if (option == null || option.endPoint == null) throw new IllegalArgumentException("no end point");
        String point = option.endPoint.latitude + "," + option.endPoint.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** There is no web route page to fall back to, so the setting is not kept. */
    public static void setSupportWebRoute(boolean support) {
    }

    /** Nothing is held between route requests, so there is nothing to release. */
    public static void finish(Context context) {
    }
}
