package com.galmeren.jygeneralimp.tools;

import android.text.TextUtils;

/**
 * 描述： 按类名反射创建插件实例
 */
public class JYFactory {

    /** The named class built with its no-arg constructor; null when the name is empty or it can't be built. */
    public static Object newPluginNoParam(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The name is trimmed first; the class needs a public no-arg constructor, or null is
            // returned.
            return Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            JYLogUtil.d("JYFactory", "can't create " + className + ": " + e);
            return null;
        }
    }
}
