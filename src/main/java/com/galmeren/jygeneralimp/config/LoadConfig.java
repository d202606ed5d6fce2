/*
 * Loads six SDK settings from an asset JSON file into public static strings, once, when the class
 * is first used.
 */
package com.galmeren.jygeneralimp.config;

import com.galmeren.jygeneralimp.tools.FileUtil;
import com.galmeren.jygeneralimp.tools.JYLogUtil;

import org.json.JSONObject;

/**
 * 描述： 读取 assets/jyg_config.json 中的 SDK 配置（首次使用时，ExtApp 初始化之后）
 */
public class LoadConfig {
    private static final String CONFIG_FILE = "jyg_config.json";

    public static String JY_BUGLY_APPID = "";
    public static String JY_SDK_VER = "";
    public static String JY_SDK_TYPE = "";
    public static String JY_GDT_STATISTIC = "";
    public static String JY_STA_ID = "";
    public static String JY_STA_GLOBAL_STATISTIC = "";

    static {
        // The static block runs only once, so ExtApp.init must be called before anything first
        // touches this class. Otherwise the asset read fails, the failure is logged, and every
        // field keeps its empty default for the life of the process.
        try {
            JSONObject json = new JSONObject(FileUtil.readFileToString(ExtApp.app(), CONFIG_FILE));
            // optString returns an empty string for a missing key, so an absent setting looks the
            // same as the default.
            JY_BUGLY_APPID = json.optString("JY_BUGLY_APPID");
            JY_SDK_VER = json.optString("JY_SDK_VER");
            JY_SDK_TYPE = json.optString("JY_SDK_TYPE");
            JY_GDT_STATISTIC = json.optString("JY_GDT_STATISTIC");
            JY_STA_ID = json.optString("JY_STA_ID");
            JY_STA_GLOBAL_STATISTIC = json.optString("JY_STA_GLOBAL_STATISTIC");
        } catch (Exception e) {
            JYLogUtil.d("LoadConfig", "read " + CONFIG_FILE + " failed: " + e);
        }
    }
}
