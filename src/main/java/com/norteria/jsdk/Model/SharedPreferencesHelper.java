/*
 * Wraps the private "userinfo" SharedPreferences file with typed setters and getters for string,
 * boolean and int values.
 */
package com.norteria.jsdk.Model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private Context context;
    private String FILE_NAME = "userinfo";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        super();
        this.context = context;
        // Opened once per helper with MODE_PRIVATE; each setter saves through apply, which writes
        // to disk asynchronously while later reads see the new value at once.
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * An absent key returns null here, false from getBoolean and 0 from getInt.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();

    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
}
