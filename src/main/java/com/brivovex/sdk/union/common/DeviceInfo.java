/*
 * Gathers device identifiers through one process-wide instance bound to the application context.
 * The device UUID is read from local preferences once, created and stored on first use, then
 * cached in the field. IMEI, model, local IP and Wi-Fi MAC are read fresh on each call. IMEI and
 * MAC fall back to an empty string or a fixed address when they cannot be read.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivovex.sdk.union.util.IntenetUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息，设备 UUID 首次生成后保存在本地
 */
public class DeviceInfo {
	private static DeviceInfo instance;
	private final Context context;
	private String deviceUUID;

	private DeviceInfo(Context context) {
		// Keeping the application context rather than the caller's Activity stops the singleton
		// from holding an Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		// Later calls ignore their context argument; the first caller's application context is
		// kept.
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public String getDeviceUUID() {
		if (deviceUUID == null) {
			SharedPreferences sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
			deviceUUID = sp.getString("device_uuid", null);
			if (deviceUUID == null) {
				// The new UUID is written with apply(), which is asynchronous, but the field
				// already holds it for the rest of this process.
				deviceUUID = UUID.randomUUID().toString();
				sp.edit().putString("device_uuid", deviceUUID).apply();
			}
		}
		return deviceUUID;
	}

	/** 无 READ_PHONE_STATE 权限时返回空串 */
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public String getLocalIpAddress() {
		return IntenetUtil.getLocalIpAddress();
	}

	public static String getMACAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = nif.getHardwareAddress();
				// Only the interface named wlan0 that has a hardware address is formatted. For
				// example, bytes 0x0A and 0x1B become "0A:1B" once the trailing colon is removed.
				if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(String.format("%02X:", b));
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when no wlan0 interface with an address is found or when enumerating interfaces
		// throws.
		return "02:00:00:00:00:00";
	}
}
