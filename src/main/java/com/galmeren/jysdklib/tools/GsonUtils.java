/*
 * Turns JSON text into an object of a given class through one shared Gson instance.
 */
package com.galmeren.jysdklib.tools;

import com.google.gson.Gson;

/**
 * Gson 工具
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
