/*
 * Mutable static holders for a cookie object, cookie text (initially empty) and a logo URL.
 */
package com.mivonia.xinpartymember.util;

import java.net.HttpCookie;

public class Config {
    public static HttpCookie mCookie;
    public static String cookie="";
    public static String logo_url;
}
