/*
 * Builds a JSON object with a single "msg" field; a null message is stored as an empty string, so
 * the key is present either way.
 */
package com.brivovex.sdk.union.util;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncUtils {
    /** {"msg": msg} */
    public static JSONObject jsonData(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
