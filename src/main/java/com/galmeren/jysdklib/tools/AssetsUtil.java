package com.galmeren.jysdklib.tools;

/**
 * assets 地址
 */
public class AssetsUtil {

    /** The WebView address of assets/html/name. */
    public static String getHtml(String name) {
        return "file:///android_asset/html/" + name;
    }
}
