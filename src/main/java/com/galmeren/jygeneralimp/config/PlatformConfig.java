/*
 * A singleton whose map of channel settings is replaced whole by setMap and read through getData.
 */
package com.galmeren.jygeneralimp.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 渠道配置参数（dkmpsdk_Channel.json）
 */
public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private Map<String, String> map = new HashMap<String, String>();

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        return instance;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    /**
     * Returns def when the key is absent or mapped to an empty string: with {"a": ""},
     * getData("a", "x") gives "x".
     */
    public String getData(String key, String def) {
        String value = map.get(key);
        return value == null || value.isEmpty() ? def : value;
    }
}
