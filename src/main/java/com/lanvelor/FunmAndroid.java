/*
 * Schedules and cancels local notices with AlarmManager from JSON text. pushMessage reads
 * noticeId, noticeStr and longTime, an epoch time in milliseconds. It wraps a broadcast intent of
 * action INTENT_ALARM_LOG in a PendingIntent keyed by noticeId and sets an RTC_WAKEUP alarm at
 * longTime. cancelMessage rebuilds a matching PendingIntent from the id alone and cancels it.
 */
package com.lanvelor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class FunmAndroid {

    public static final String INTENT_ALARM_LOG = "intent_alarm_log";
    public int noticeCount = 0;


    //*****************添加推送通知***************
    public static void pushMessage(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            //1:推送通知编号
            int noticeId = jsonObject.getInt("noticeId");
            //2:推送通知内容
            String noticeStr = jsonObject.getString("noticeStr");
            //3:推送时间（毫秒）
            long longTime = jsonObject.getLong("longTime");

            Intent intent = new Intent(INTENT_ALARM_LOG);
            intent.putExtra("noticeId", noticeId);
            intent.putExtra("noticeStr", noticeStr);

            // The request code is noticeId, so each id gets its own alarm. Pushing an id again
            // replaces its earlier alarm and extras.
            PendingIntent pintent = PendingIntent.getBroadcast(Cocos2dxHelper.getActivity(), noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) Cocos2dxHelper.getActivity().getSystemService(Cocos2dxHelper.getActivity().ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, longTime, pintent);

        } catch (JSONException e) {
            // Malformed JSON or a missing key lands here, and nothing is scheduled.
            e.printStackTrace();
        }
    }
    //*****************删除推送通知**************
    public static void cancelMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            //1:推送通知编号
            int noticeId = jsonObject.getInt("noticeId");

            // Extras play no part in PendingIntent matching, so the action plus the noticeId
            // request code are enough to find the alarm set by pushMessage.
            Intent intent = new Intent(INTENT_ALARM_LOG);
            intent.putExtra("noticeId", noticeId);

            PendingIntent pintent = PendingIntent.getBroadcast(Cocos2dxHelper.getActivity(), noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) Cocos2dxHelper.getActivity().getSystemService(Cocos2dxHelper.getActivity().ALARM_SERVICE);
            am.cancel(pintent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
