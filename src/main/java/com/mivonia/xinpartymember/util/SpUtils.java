/*
 * Reads and writes strings in the private preferences file "config", with fixed keys for the saved
 * account and password.
 */
package com.mivonia.xinpartymember.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，未保存的值返回空字符串
 */
public class SpUtils {
    private static final String SP_NAME = "config";
    private static final String KEY_ACCOUNT = "key_account";
    /**
     * 保存的是AES加密后的十六进制字符串
     */
    private static final String KEY_PWD = "key_pwd";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", so callers cannot tell an unsaved value from a saved empty
        // one.
        return getSp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getString already sees the value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getAccountString(Context context) {
        return getString(context, KEY_ACCOUNT);
    }

    public static void putAccountString(Context context, String account) {
        putString(context, KEY_ACCOUNT, account);
    }

    public static String getPwdString(Context context) {
        return getString(context, KEY_PWD);
    }

    public static void putPwdString(Context context, String pwd) {
        putString(context, KEY_PWD, pwd);
    }
}
