/*
 * Wraps SharedPreferences for string and long values. init must be called with a context before
 * getInstance, which returns null until then. getString and saveString use one private file, while
 * the generic methods take the file and mode from the caller.
 */
package com.galmeren.jygeneralimp.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述： SharedPreferences 工具类
 */
public class SPDataUtils {
    public static final String IS_SDK_FIRST_INSTALL = "is_sdk_first_install";
    private static final String SP_FILE = "jy_sdk_data";

    private static SPDataUtils instance;
    private Context context;

    private SPDataUtils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is stored instead of the passed one, so the singleton does not
        // hold on to an activity; each init replaces the instance.
        instance = new SPDataUtils(context.getApplicationContext());
    }

    public static SPDataUtils getInstance() {
        return instance;
    }

    public String getString(String key, String def) {
        return getPreferences(Context.MODE_PRIVATE, SP_FILE, key, def);
    }

    public void saveString(String key, String value) {
        setPreferences(Context.MODE_PRIVATE, SP_FILE, key, value);
    }

    public String getPreferences(int mode, String file, String key, String def) {
        return context.getSharedPreferences(file, mode).getString(key, def);
    }

    /** A null value removes the key. */
    public void setPreferences(int mode, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, mode).edit();
        // Passing null deletes the key, so a later getString returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply commits to memory at once and writes to disk in the background, so the next read
        // sees the value, but a process killed right away may lose it.
        editor.apply();
    }

    public long getPreferencesLong(int mode, String file, String key, long def) {
        return context.getSharedPreferences(file, mode).getLong(key, def);
    }

    public void setPreferencesLong(int mode, String file, String key, long value) {
        context.getSharedPreferences(file, mode).edit().putLong(key, value).apply();
    }
}
