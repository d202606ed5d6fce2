/*
 * Tells whether the device maker's name, lower-cased, matches one of a fixed list of manufacturer
 * names.
 */
package com.brivovex.sdk.union.util;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RomUtils {
    /** 国内定制系统：悬浮窗权限由系统自己管理 */
    private static final List<String> SPECIAL_ROMS = Arrays.asList(
            "xiaomi", "huawei", "honor", "meizu", "oppo", "vivo", "360", "qiku");

    public static boolean isDomesticSpecialRom() {
        // String.valueOf turns a null MANUFACTURER into "null", which matches no entry instead of
        // throwing.
        return SPECIAL_ROMS.contains(String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US));
    }
}
