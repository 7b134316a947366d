/*
 * Formats the current device time with SimpleDateFormat under Locale.CHINA; getTodayDateTime
 * builds the weather page date on top of getCurrentTime.
 */
package com.mivonia.xinpartymember.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按格式返回当前时间，如"yyyy"得到"2024"，"MM"得到"03"
     */
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 天气页的今日日期：天气接口的日期只有"26日星期二"，前面补上当前年月，
     * 得到"2024年03月26日星期二"；没有日期时返回今天的"yyyy年MM月dd日"
     */
    public static String getTodayDateTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return getCurrentTime("yyyy年MM月dd日");
        }
        // The year and month come from the clock at call time, not from date.
        return getCurrentTime("yyyy年MM月") + date;
    }
}
