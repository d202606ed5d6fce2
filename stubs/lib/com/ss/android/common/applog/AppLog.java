/* Stand-in for ByteDance AppLog analytics (plain: it only logs). */
package com.ss.android.common.applog;

import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setDebug(boolean debug) {
        Log.d(TAG, "setDebug " + debug);
    }
}
