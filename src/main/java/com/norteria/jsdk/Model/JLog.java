/*
 * Writes info-level log messages under one fixed tag through android.util.Log.
 */
package com.norteria.jsdk.Model;

import android.util.Log;

public class JLog {
    private static String TAG = "UNIONJSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
