/*
 * Thin wrappers over android.util.Log, one per level, each forwarding its tag and message only
 * while the shared flag is true.
 */
package com.mivonia.xinpartymember.util;

import android.util.Log;

public class LogUtil
{
    /**
     * Master switch for every wrapper below; it starts true and this class never reassigns it.
     */
    private static boolean flag=true ;

    public static void e(String TAG, String message)
    {
        if (flag)
        {
            Log.e(TAG, message);
        }
    }

    public static void w(String TAG, String message)
    {
        if (flag)
        {
            Log.w(TAG, message);
        }
    }

    public static void i(String TAG, String message)
    {
        if (flag)
        {
            Log.i(TAG, message);
        }
    }

    public static void d(String TAG, String message)
    {
        if (flag)
        {
            Log.d(TAG, message);
        }
    }

    public static void v(String TAG, String message) {
        if (flag) {
            Log.v(TAG, message);
        }
    }
}
