// Stand-in for the Baidu map SDK's SDKInitializer, written for this app: no map rendering service is
// rebuilt, so initialize has nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
