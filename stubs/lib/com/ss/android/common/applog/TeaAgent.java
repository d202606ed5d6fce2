/* Stand-in for ByteDance AppLog analytics (plain: it only logs). */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static void init(TeaConfig config) {
        Log.d(AppLog.TAG, "init " + config.appName + " channel " + config.channel + " aid " + config.aid);
    }

    public static void onResume(Context context) {
        Log.d(AppLog.TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(AppLog.TAG, "onPause");
    }

    public static void setUserUniqueID(String id) {
        Log.d(AppLog.TAG, "user " + id);
    }
}
