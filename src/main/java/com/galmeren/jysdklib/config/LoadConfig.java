/*
 * Loads the game's id, partner id, key, SDK version, package and screen orientation from an asset
 * JSON file into public static fields when the class is first used.
 */
package com.galmeren.jysdklib.config;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.tools.FileUtil;
import com.galmeren.jygeneralimp.tools.JYLogUtil;

import org.json.JSONObject;

/**
 * 游戏参数：读取 assets/jy_public_config.json（首次使用时）
 */
public class LoadConfig {
    private static final String CONFIG_FILE = "jy_public_config.json";

    public static String JY_GAMEID = "";
    public static String JY_PARTNERID = "";
    public static String JY_GAME_KEY = "";
    public static String JY_SDK_VERSION = "";
    public static String JY_GAME_PKG = "";
    /** "1" 竖屏, "0" 横屏 */
    public static String orientation = "1";

    static {
        // Runs once per process. If ExtApp.init has not run yet or the file cannot be read or
        // parsed, the failure is logged and every field keeps its default, with orientation
        // staying "1".
        try {
            JSONObject json = new JSONObject(FileUtil.readFileToString(ExtApp.app(), CONFIG_FILE));
            JY_GAMEID = json.optString("JY_GAMEID");
            JY_PARTNERID = json.optString("JY_PARTNERID");
            JY_GAME_KEY = json.optString("JY_GAME_KEY");
            JY_SDK_VERSION = json.optString("JY_SDK_VERSION");
            JY_GAME_PKG = json.optString("JY_GAME_PKG");
            // Only orientation has a fallback: a missing key keeps "1", while the other settings
            // become empty strings.
            orientation = json.optString("orientation", orientation);
        } catch (Exception e) {
            JYLogUtil.d("LoadConfig", "read " + CONFIG_FILE + " failed: " + e);
        }
    }
}
