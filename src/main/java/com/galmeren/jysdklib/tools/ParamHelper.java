/*
 * Builds the common request parameters and turns a sorted parameter map into a signature and a
 * query string. Both createSign and createUrl walk the map in its key order. For the TreeMap from
 * mapParam that is ascending string order, so the same params give the same signature and the same
 * query.
 */
package com.galmeren.jysdklib.tools;

import com.galmeren.jysdklib.config.LoadConfig;

import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 请求公共参数与签名
 */
public class ParamHelper {

    /** The common params of every request, sorted by key. */
    public static SortedMap<String, String> mapParam() {
        SortedMap<String, String> param = new TreeMap<String, String>();
        param.put("game_id", LoadConfig.JY_GAMEID);
        param.put("partner_id", LoadConfig.JY_PARTNERID);
        param.put("sdk_ver", LoadConfig.JY_SDK_VERSION);
        param.put("pkg", DeviceUtil.getBundleId());
        param.put("os", "android");
        // Unix time in whole seconds; for example 1234567 ms becomes "1234".
        param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return param;
    }

    /**
     * MD5 (lower case) of "k1=v1&k2=v2&...&key=<game key>" over the sorted params, leaving out
     * "sign" and null or empty values.
     */
    public static String createSign(String charset, SortedMap<String, String> param) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String value = entry.getValue();
            // For {game_id=7, os=android, pkg="", sign=x} the string is
            // "game_id=7&os=android&key=" followed by the game key, which is then hashed and
            // lower-cased.
            if (!"sign".equals(entry.getKey()) && value != null && !value.isEmpty()) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(LoadConfig.JY_GAME_KEY);
        return MD5Util.encode(sb.toString()).toLowerCase();
    }

    /** "k1=v1&k2=v2..." with the values URL-encoded; null values left out. */
    public static String createUrl(String charset, SortedMap<String, String> param) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // The separator goes before every entry but the first, so there is no leading or
                // trailing '&'. Unlike createSign, empty values are kept here.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), charset));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
