/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * switch and tag for the request log that the request queue writes.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static volatile boolean sDebug;
    private static volatile String sTag = "NoHttp";

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    /**
     * Writes a debug line, only while debugging is switched on.
     */
    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
}
