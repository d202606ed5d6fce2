package com.prinodor.baselibrary.utils;

import com.norteria.jsdk.Model.DeviceUtils;

public class NetworkUtils {

    /**
     * The first IPv4 address of this device that is not a loopback address, or null when there
     * is none.
     */
    public static String getLocalIpAddress() {
        // Only forwards, so the null and loopback rules are those of DeviceUtils.
        return DeviceUtils.getLocalIpAddress();
    }
}
