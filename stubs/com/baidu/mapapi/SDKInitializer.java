// Stand-in for the Baidu map SDK's SDKInitializer, written for this app: it only records the
// application context. No map rendering service is rebuilt.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
