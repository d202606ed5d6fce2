package com.norteria.sdkpubliclib.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Shared flags and device checks of the Union SDK.
 */
public class Util {
    /** Set by the Union SDK when the YSDK (YYB) login is to be offered first. */
    public static boolean YYB_LOGIN_FIRST = false;

    /** True when the build properties are those of an emulator image. */
    public static boolean isEmulator(Activity activity) {
        // Any single match counts as an emulator; a real device whose build strings match is
        // reported too. The activity argument is not used.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_");
    }
}
