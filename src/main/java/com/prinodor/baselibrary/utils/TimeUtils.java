/*
 * Builds time strings: whole Unix seconds, or millisecond timestamps rendered in the device's
 * default time zone.
 */
package com.prinodor.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String unixTime() {
        // Integer division drops the fraction, so 1999 ms becomes "1".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * 把时间戳转换成 yyyy-MM-dd HH:mm 形式的字符串
     */
    public static String formatTime(long millis) {
        // A new formatter is created on each call, so no formatter is shared between callers or
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * 把时间戳转换成 yyyy-MM-dd HH:mm:ss 形式的字符串
     */
    public static String formatSTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(millis);
        return sdf.format(date);
    }
}
