package com.galmeren.jysdklib.tools;

import android.text.TextUtils;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * The application's package name, sent as "pkg" with every request.
     */
    public static String getBundleId() {
        return ExtApp.app().getPackageName();
    }

    /** The id this install made for the device the first time, kept in the local data store. */
    public static String getAppDeviceId() {
        // An empty or missing stored value counts as no id, so a new one is made and stored.
        String deviceId = LocalDataStore.getDeviceInfo(LocalDataStore.JY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID without its dashes: 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            LocalDataStore.addDeviceInfo(LocalDataStore.JY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
