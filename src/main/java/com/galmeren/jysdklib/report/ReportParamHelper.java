/*
 * Builds the common fields of a report request in a TreeMap sorted by key: game and partner ids
 * from LoadConfig, the package name, the device id, the current user id and the time.
 */
package com.galmeren.jysdklib.report;

import android.content.Context;

import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.DeviceUtil;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 埋点上报公共参数
 */
public class ReportParamHelper {

    public static SortedMap<String, String> mapParam(Context context) {
        SortedMap<String, String> param = new TreeMap<String, String>();
        param.put("game_id", LoadConfig.JY_GAMEID);
        param.put("partner_id", LoadConfig.JY_PARTNERID);
        param.put("pkg", context.getPackageName());
        param.put("device", DeviceUtil.getAppDeviceId());
        param.put("user_id", UserAccountManager.sUid);
        // The time is in whole seconds, not ms; for example, 12 345 ms becomes "12".
        param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return param;
    }
}
