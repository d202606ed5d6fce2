/* Stand-in for ByteDance AppLog analytics (plain: it only logs each event). */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setRegister(String channel, boolean success) {
        Log.d("AppLog", "register " + channel + " " + success);
    }

    public static void setLogin(String channel, boolean success) {
        Log.d("AppLog", "login " + channel + " " + success);
    }

    /**
     * type and channel go unlogged; the real one reports them.
     */
    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        Log.d("AppLog", "purchase " + id + " " + name + " x" + num + " " + amount + " " + currency + " " + success);
    }
}
