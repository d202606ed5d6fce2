/* Stand-in for Bugly crash reporting (plain: its real package only talks to its own servers; this logs). */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "Bugly";

    public static void initCrashReport(Context context) {
        Log.d(TAG, "init");
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.d(TAG, "init " + appId);
    }

    public static void setAppPackage(Context context, String pkg) {
        Log.d(TAG, "package " + pkg);
    }

    public static void setAppVersion(Context context, String version) {
        Log.d(TAG, "version " + version);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }
}
