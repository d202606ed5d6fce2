package com.galmeren.jygeneralimp.tools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述： 字符串工具
 */
public class StrUtil {

    /** The object's top-level keys with their values as strings; empty for null. */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays become their JSON text; a JSON null becomes the text
            // "null".
            map.put(key, json.optString(key));
        }
        return map;
    }
}
