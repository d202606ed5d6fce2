/*
 * Moves request parameters between HashMap and JSONObject forms and writes them as JSON-shaped
 * strings with keys in a fixed sorted order, so the same parameters always give the same text. The
 * two map methods sort keys in natural String order, which is case-sensitive with uppercase first,
 * while ksort ignores case. All three turn every value into a quoted string through
 * String.valueOf, so numbers and nested objects come out as strings. jsonToMap goes the other way,
 * copying each JSON entry into a HashMap.
 */
package com.brivovex.sdk.union.util;

import com.brivovex.sdk.union.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * HTTP 请求参数处理类
 */

public class HttpParam {

    /**
     * Hash MAP 转 json ，对Key按字典排序
     *
     * @param inParam in param : In param map
     */
    public static String map2JsonString(HashMap<String, Object> inParam) {

        String M = "{";
        //对key键值按字典升序排序
        SortedSet<String> set = new TreeSet<String>(inParam.keySet());

        // Example: {b=1, a=x} gives {"a":"x","b":"1"}, with the number quoted as a string.
        for (String key : set) {
            // String.valueOf turns a null value into the text null, which is then quoted like any
            // other string.
            String value = String.valueOf(inParam.get(key));

            M += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // Each entry ends with a comma; cutting the last character removes the final one before
        // the closing brace.
        M = M.substring(0, M.length() - 1);
        M += "}";

        return M;
    }

    /**
     * Hash MAP 转 json ，对Key按字典排序，且强制URL Encode
     *
     * @param inParam in param : In param map
     */
    public static String map2JsonURLEncodeString(HashMap<String, Object> inParam) {

        String result = "{";
        //对key键值按字典升序排序
        SortedSet<String> set = new TreeSet<String>(inParam.keySet());

        for (String key : set) {
            String value = String.valueOf(inParam.get(key));
            try {
                // Encoding happens before quoting, so a value a b&c becomes "a+b%26c"; keys are
                // not encoded.
                value = URLEncoder.encode(value, "UTF-8");
                result += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
            } catch (UnsupportedEncodingException e) {
                // If encoding throws, that entry is left out of the result.
                e.printStackTrace();
            }
        }
        result = result.substring(0, result.length() - 1);
        result += "}";
        Log.d("HttpParam json result: " + result);
        return result;
    }

    /**
     * 对key键值按字典升序(A-Z，忽略大小写)排序生成固定格式的String
     *
     * @param  jdata JSON对象
     */
    public static String ksort(JSONObject jdata) {
        String result = "{";
        String[] keys = new String[jdata.length()];
        Iterator iter = jdata.keys();
        int i = 0;
        while (iter.hasNext()) {
            keys[i++] = (String) iter.next();
        }
        // Case-insensitive order puts a before B, where natural order would put B before a.
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);

        for(String key : keys) {
            // opt returns JSONObject.NULL for a JSON null, which String.valueOf turns into the
            // text null.
            String value = String.valueOf(jdata.opt(key));
            result += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        result = result.substring(0, result.length() - 1);
        result += "}";
        return result;
    }

    /**
     * Json转Map
     *
     * @param jdata(JSONObject) json数据
     */
    public static HashMap<String, Object> jsonToMap(JSONObject jdata) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        //使用迭代器获取key值
        Iterator<?> it = jdata.keys();
        Object value=null;
        while (it.hasNext()) { //遍历JSONObject
            String key = (String) it.next(); //转换为String类型
            // Values keep their JSON types: nested objects and arrays stay JSONObject and
            // JSONArray instead of becoming maps.
            value = jdata.opt(key);
            data.put(key, value);
        }
        Log.i("HttpParam json : " + jdata);
        Log.i("HttpParam map : " + data);
        return data;
    }


}
