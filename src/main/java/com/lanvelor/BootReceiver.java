/*
 * Receives a broadcast and only writes a verbose log line without reading the intent. resetPush
 * has an empty body.
 */
package com.lanvelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("and_log", "BootReceiver onReceive: ");
    }

    private void resetPush(Context context) {
    }
}
