/*
 * Holds one public string constant, FIRST_OPEN, for use across the app.
 */
package com.mivonia.xinpartymember.global;

public class AppConstants {

    public static final String FIRST_OPEN = "first_open";//是否第一次开启应用
}
