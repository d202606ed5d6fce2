/*
 * Writes debug messages to the Android log, either under the caller's tag or under the fixed tag
 * JYSDK.
 */
package com.galmeren.jygeneralimp.tools;

import android.util.Log;

/**
 * 描述： 日志工具
 */
public class JYLogUtil {
    private static final String TAG = "JYSDK";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", so a null message is logged as that
        // text instead of reaching Log.d.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
