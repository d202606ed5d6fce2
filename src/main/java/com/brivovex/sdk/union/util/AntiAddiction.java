/*
 * Polls a server-side anti-addiction check for the logged-in account every 20 seconds and acts on
 * the verdict. startPolling replaces the shared single-thread scheduler and schedules accessServer
 * at a fixed rate. accessServer posts the app key, user id, device id and access token, and its
 * callback either shuts the scheduler down or passes the server message to showDialog. The
 * scheduler field is the state all three methods share: a shutdown from any callback or dialog
 * button ends polling until startPolling is called again.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.SdkInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK防沉迷
 */

public class AntiAddiction {

    /**
     * Replaced on each startPolling call because a shut-down executor accepts no new tasks;
     * callbacks read this field when they run, so they act on whichever scheduler is current then.
     */
    private ScheduledExecutorService singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();

    private AntiAddiction() {
    }

    public static AntiAddiction getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when SingleHolder is first loaded, which is the first
     * getInstance call, and class loading makes that creation happen once.
     */
    private static class SingleHolder {
        private static AntiAddiction INSTANCE = new AntiAddiction();
    }

    /**
     * 开始防沉迷接口
     *
     * @param activity    上下文
     * @param uid         uid
     * @param accessToken token
     */
    public void startPolling(final Activity activity, final String uid, final String accessToken) {
        //每次登录重新轮询：停掉上一个账号的轮询，已停止的线程池不能再用
        singleThreadScheduledPool.shutdownNow();
        singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();
        if (singleThreadScheduledPool != null && !singleThreadScheduledPool.isShutdown()) {
            // The first run is immediate (initial delay 0), then one run every 20 seconds; each
            // run only starts a request, and the response is handled in the callback.
            singleThreadScheduledPool.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    accessServer(activity, uid, accessToken);
                }
            }, 0, 20, TimeUnit.SECONDS); //每20秒循环一次
        }
    }

    /**
     * 获取防沉迷接口数据
     *
     * @param activity    上下文
     * @param uid         用户id
     * @param accessToken token
     */
    private void accessServer(final Activity activity, final String uid, final String accessToken) {
        String appkey = SdkInfo.getInstance().getAppKey();
        String device_id = SDKManager.getInstance().getDeviceId();
        // Form-encoded POST of the four session values; the callback below decides whether polling
        // goes on.
        OkHttpUtils.post()
                .url(COMMON_URL.ANTI_ADDICTION)
                .addParams("appkey", appkey)
                .addParams("user_id", uid)
                .addParams("device_id", device_id)
                .addParams("access_token", accessToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure stops polling instead of retrying; only a later
                        // startPolling call restarts it.
                        e.printStackTrace();
                        if (singleThreadScheduledPool != null && !singleThreadScheduledPool.isShutdown()) {
                            // shutdown lets a task already running finish but cancels all further
                            // periodic runs.
                            singleThreadScheduledPool.shutdown();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("ret") == Constants.Server.CODE_OK) { //接口正常
                                JSONObject content = obj.getJSONObject("content");
                                // optInt gives 0 when result is absent, so a reply without result
                                // takes the case 0 path and stops polling.
                                int type = content.optInt("result");
                                String message = content.optString("message");
                                switch (type) {
                                    case 0: //0=正常，停止轮询
                                        if (singleThreadScheduledPool != null && !singleThreadScheduledPool.isShutdown()) {
                                            singleThreadScheduledPool.shutdown();
                                        }
                                        break;
                                    case 2: //2=显示 message 内容，按“确定”后仅关闭弹窗
                                        // Polling keeps running after a type 2 dialog, so the
                                        // dialog can appear again on later ticks while the server
                                        // keeps returning 2.
                                        showDialog(activity, message, type);
                                        break;
                                    case 3: //3=显示 message 内容，按“确定”后关闭游戏进程
                                        showDialog(activity, message, type);
                                        break;
                                    // Any other result, for example 1, shows nothing and leaves
                                    // polling running.
                                    default:
                                        break;
                                }
                            } else {
                                // Any ret other than CODE_OK also ends polling.
                                if (singleThreadScheduledPool != null && !singleThreadScheduledPool.isShutdown()) {
                                    singleThreadScheduledPool.shutdown();
                                }
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed is only logged; the scheduler keeps
                            // running, so the next tick asks again.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 弹窗
     *
     * @param activity
     * @param message
     * @param type
     */
    private void showDialog(final Activity activity, String message, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the back key or a touch outside cannot close it; only the button
        // does.
        builder.setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // type is fixed when the dialog is built; only 2 and 3 reach showDialog,
                        // so the else branch is type 3.
                        if (type == 2) {
                            dialog.dismiss(); //弹窗消失
                        } else {
                            // Polling is stopped before the activity finishes and the process is
                            // killed, so no new tick starts in between.
                            if (singleThreadScheduledPool != null && !singleThreadScheduledPool.isShutdown()) {
                                singleThreadScheduledPool.shutdown();
                            }
                            dialog.dismiss(); //关闭弹窗
                            activity.finish(); //关闭界面
                            int pid = android.os.Process.myPid();
                            if (pid != 0) {
                                android.os.Process.killProcess(pid); //关闭当前进程
                            }
                        }
                    }
                });
        builder.create().show();
    }

}
