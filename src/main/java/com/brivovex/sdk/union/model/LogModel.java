/*
 * Sends game event reports to the log server as form posts. logReport picks the endpoint from the
 * event type and drops types that have none; loginPageComplete uses a fixed endpoint. Both go
 * through post, which adds app key, channel, device UUID, current time and, when a user is logged
 * in, the user id before the caller's parameters. The request then runs asynchronously, and its
 * outcome is only logged.
 */
package com.brivovex.sdk.union.model;

import android.app.Activity;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.util.Time;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 游戏打点：按 Constants.LogType 上报到日志服务器
 */
public class LogModel {

    public static void logReport(int type, HashMap<String, String> params, Activity activity) {
        String url;
        switch (type) {
            case Constants.LogType.ROLE_CREATE_PAGE:
                url = COMMON_URL.ROLE_CREATE_LOG;
                break;
            case Constants.LogType.ROLE_CREATE_SUCCESS:
                url = COMMON_URL.ROLE_CREATE_SUCCESS_LOG;
                break;
            case Constants.LogType.ENTER_GAME:
                url = COMMON_URL.ENTER_GAME_LOG;
                break;
            case Constants.LogType.SERVER_PAGE:
                url = COMMON_URL.SERVER_PAGE_LOG;
                break;
            default:
                // 角色升级等没有日志接口
                Log.d("LogModel, no log for type " + type);
                return;
        }
        // params may be null; post then sends only the common fields.
        post(url, params, activity);
    }

    /** 登录页加载完成 */
    public static void loginPageComplete(Activity activity) {
        // An empty map means the request carries only the common fields.
        post(COMMON_URL.LOGIN_PAGE_COMPLETE_LOG, new HashMap<String, String>(), activity);
    }

    private static void post(final String url, HashMap<String, String> params, Activity activity) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(url)
                .addParams("appkey", SDKManager.getInstance().getAppKey())
                .addParams("channel", SDKManager.getInstance().getChannelId())
                .addParams("device_id", DeviceInfo.getInstance(activity).getDeviceUUID())
                .addParams("time", Time.unixTime());
        // Read at send time, so a report made before login carries no user_id.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            builder.addParams("user_id", userInfo.getUid());
        }
        if (params != null) {
            // Caller entries are added after the common fields, in HashMap iteration order, which
            // is not fixed.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        // The call returns at once, and neither outcome reaches the caller; success and failure
        // are only written to the log.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w("log report fail, " + url + ": " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("log report, " + url + ": " + response);
            }
        });
    }
}
