/*
 * Converts between date strings, Date objects and epoch values using SimpleDateFormat with
 * Locale.CHINA, falling back to yyyy-MM-dd HH:mm:ss when the format is empty. getTimeFormatText
 * parses through strToDate and picks a relative label from how long ago the time was.
 */
package com.mivonia.xinpartymember.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String default_format="yyyy-MM-dd HH:mm:ss";
    /**
     * Year and month use fixed 31-day months, so these thresholds are 372 and 31 days.
     */
    private static final long year=86400000L*31*12;//一年的毫秒数
    private static final long month=86400000L*31;//一个月的毫秒数
    private static final long day=86400000;//一天的毫秒数
    private static final long hour=60*60*1000;//一小时的毫秒数
    private static final long minute=60*1000;//一分钟的毫秒数

    /**
     * 通过一个时间的字符串,格式化成时间文字
     */
    public static String getTimeFormatText(String timeStr, String timeStrFormat){

        String timeResult=null;
        Date date= strToDate(timeStr,timeStrFormat);
        if(date==null){
            return null;
        }
        long currentTime=new Date().getTime();
        // Each branch needs timeDif strictly above its threshold, so exactly one hour lands in the
        // minute branch as 60分钟前; a future time gives a negative difference and 刚刚.
        long timeDif=currentTime-date.getTime();
        //已过天数超过1年,返回原字符串
        if(timeDif > year){
            timeResult=timeStr;
            //已过天数超过一个月
        }else if(timeDif > month){
            timeResult= dateToStr(date,"MM-dd HH:mm:ss");
            //已过天数超过一天
        }else if(timeDif > day){
            //相隔的天数
            long dayCount=timeDif/day;
            //相隔天数超过两天
            if(dayCount >= 2){
                timeResult= dateToStr(date,"MM-dd HH:mm:ss");
                //相隔一天
            }else{
                timeResult="昨天 " +dateToStr(date,"HH:mm:ss");
            }
            //相隔时间超过1小时
        }else if(timeDif > hour){
            // For example 3 hours 40 minutes divides to 3, giving 3个小时前.
            long time=timeDif/hour;
            timeResult=""+time+"个小时前";
            //相隔时间超过1分钟
        }else if(timeDif > minute){
            long time=timeDif/minute;
            timeResult=""+time+"分钟前";
            //相隔一分钟内
        }else{
            timeResult="刚刚";
        }
        return timeResult;
    }




    public static String dataOne(String time){
        SimpleDateFormat sdr = new SimpleDateFormat(default_format, Locale.CHINA);
        Date date;
        String times=null;
        try {
            date = sdr.parse(time);
            // Keeps the first ten digits of the epoch milliseconds, which for current dates are
            // the epoch seconds; a parse failure is printed and null returned.
            times=String.valueOf(date.getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * 格式化日期字符串,指定格式,如果出错或为空,返回空
     * @param dateStr 日期字符串
     */
    public static String formateDateStr(String dateStr, String format){
        Date date = strToDate(dateStr, format);
        if(date == null){
            return null;
        }
        // Round-trips through the same format, so text that the pattern parses leniently comes
        // back normalised.
        return dateToStr(date, format);
    }

    public static Date strToDate(String time, String format){
        if(TextUtils.isEmpty(format)){
        format=default_format;
        }
        SimpleDateFormat sdr = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = sdr.parse(time);
        } catch (ParseException | NullPointerException e) {
            // Unparseable or null text is logged and null is returned.
            e.printStackTrace();
        }
        return date;
    }
    public static String dateToStr(Date date, String format){
        if(TextUtils.isEmpty(format)){
            format=default_format;
        }
        SimpleDateFormat sdr = new SimpleDateFormat(format, Locale.CHINA);
        String time = sdr.format(date);
        return time;
    }

    /**
     * 时间转换成ticks
     */
    public static long getTicks(){
        // Current time in epoch milliseconds, the same value System.currentTimeMillis would give.
        Date today=new Date();
        return today.getTime();
    }
}
