/*
 * Reads and writes typed values in the private "userinfo" SharedPreferences file. Each setter
 * opens a fresh editor and commits it asynchronously with apply.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储公共类
 */
public class BasePreference {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String FILE_NAME = "userinfo";
    private Context context;

    public BasePreference(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
    /**
     * 将Key-Value对保存到文件中，异步方式
     *
     * @param key
     * @param value
     */
    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 根据key取Value
     *
     * @param key
     */
    public String getString(String key) {
        // Returns null when the key is absent.
        return sp.getString(key, null);
    }

    /**
     * 根据key存Value
     *
     * @param key
     * @param value
     */
    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 根据key取Value
     *
     * @param key
     */
    public boolean getBoolean(String key) {
        // This overload treats a missing key as false; getSdkStatus uses the two-argument overload
        // to default to true instead.
        return sp.getBoolean(key, false);
    }

    /**
     * 根据key取Value
     *
     * @param key
     */
    public boolean getBoolean(String key, boolean defaultvalue) {
        return sp.getBoolean(key, defaultvalue);
    }
    public void setInt(String key, int value){
        sp.edit().putInt(key, value).apply();
    }
    public int getInt(String key){
        // Returns 0 when the key is absent, which matches the value getSdkStatus stores when
        // screen_bangs is missing.
        return sp.getInt(key, 0);
    }
}
