/*
 * Loads the Toutiao aid once, in a static initializer that runs on first use of the class.
 */
package com.galmeren.toutiaopluginlib.openapi;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.tools.FileUtil;
import com.galmeren.jygeneralimp.tools.JYLogUtil;

import org.json.JSONObject;

/**
 * 头条统计参数：读取 assets/toutiao_config.json（首次使用时）
 */
public class LoadConfig {
    private static final String CONFIG_FILE = "toutiao_config.json";

    /** 头条 aid（整数） */
    public static String mAid = "";

    static {
        try {
            // A missing key makes optString return an empty string. A read or parse error is
            // logged and leaves mAid at its initial value.
            mAid = new JSONObject(FileUtil.readFileToString(ExtApp.app(), CONFIG_FILE)).optString("JY_TouTiaoID");
        } catch (Exception e) {
            JYLogUtil.d("LoadConfig", "read " + CONFIG_FILE + " failed: " + e);
        }
    }
}
