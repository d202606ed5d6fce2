/* Stand-in for ByteDance AppLog analytics (plain: it only logs). */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", "event " + event + " " + params);
    }
}
