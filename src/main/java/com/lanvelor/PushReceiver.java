/*
 * Turns a received broadcast into a status bar notification. Its text is the noticeStr extra and
 * its id is the noticeId extra, defaulting to 0. Tapping it opens AppActivity and dismisses it.
 */
package com.lanvelor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {

    private NotificationManager manager;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("and_log", "PushReceiver onReceive: ");

        manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);

        int noticeId = intent.getIntExtra("noticeId",0);
        Log.v("and_log", "PushReceiver onReceive: " + noticeId);
        String noticeStr = intent.getStringExtra("noticeStr");

        Intent ia = new Intent(context,AppActivity.class);
        // Request code 0 and the same intent each time mean every notification shares one
        // PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, ia, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String packageName = context.getPackageName();
        Resources resource = context.getResources();
        //通知图标，需放在 drawable 目录下
        int iconId = resource.getIdentifier("apush_icon", "drawable", packageName);


        builder.setContentTitle("")
                .setContentText(noticeStr)
                .setSmallIcon(iconId)
                .setDefaults(Notification.FLAG_NO_CLEAR|Notification.DEFAULT_ALL)
                .setContentIntent(pi)
                .setAutoCancel(true);

        // Posting with an id that is already shown replaces that notification, so repeated
        // noticeIds update in place instead of stacking.
        manager.notify(noticeId, builder.build());

        Log.v("and_log", "收到推送：onReceive: " + noticeStr);
    }
}
