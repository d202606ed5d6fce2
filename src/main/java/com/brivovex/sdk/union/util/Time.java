package com.brivovex.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {
    /** 时间戳（秒） */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 毫秒时间 → yyyy-MM-dd HH:mm */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }
}
