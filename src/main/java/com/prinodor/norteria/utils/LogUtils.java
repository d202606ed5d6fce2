/*
 * Wraps android.util.Log so every message is written under the single tag LWSDK, and all of it can
 * be switched off at once with setDebugLogModel(false); output is on by default.
 */
package com.prinodor.norteria.utils;

import android.util.Log;

/**
 * LogUtils工具类
 */
public class LogUtils {
    private static final String LOG_TAG = "LWSDK";
    private static boolean DEBUG_VERSION = true;
    public static void setDebugLogModel(boolean isDebugLog ){
        DEBUG_VERSION=isDebugLog;
    }
    private LogUtils() {
    }


    public static void i(Object msg) {
        if (DEBUG_VERSION) {
            // String.valueOf lets a null msg be logged as the text null.
            Log.i(LOG_TAG, String.valueOf(msg));
        }
    }

    /**
     * The tag argument becomes a message prefix rather than the Android log tag: i("Pay", "ok")
     * logs Pay >>>>>> ok under LWSDK.
     */
    public static void i(String tag, Object msg) {
        if (DEBUG_VERSION) {
            Log.i(LOG_TAG, tag + " >>>>>> " + msg);
        }
    }

    public static void d(Object msg) {
        if (DEBUG_VERSION) {
            Log.d(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (DEBUG_VERSION) {
            Log.d(LOG_TAG, tag + " >>>>>> " + msg);
        }
    }

    public static void w(Object msg) {
        if (DEBUG_VERSION) {
            Log.w(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (DEBUG_VERSION) {
            Log.w(LOG_TAG, tag + " >>>>>> " + msg);
        }
    }

    public static void e(Object msg) {
        if (DEBUG_VERSION) {
            Log.e(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (DEBUG_VERSION) {
            Log.e(LOG_TAG, tag + " >>>>>> " + msg);
        }
    }


}
