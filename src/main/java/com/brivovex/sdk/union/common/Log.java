/*
 * Writes debug, info, warning and error lines under one fixed tag, and drops each one while the
 * static switch is off. Logging starts enabled until disableLog is called.
 */
package com.brivovex.sdk.union.common;

/**
 * SDK 日志，UnionSDK.init 按 YW_DEBUG 打开或关闭
 */
public class Log {
	private static final String TAG = "YOUYUN";
	private static boolean enabled = true;

	public static void enableLog() {
		enabled = true;
	}

	public static void disableLog() {
		enabled = false;
	}

	public static void d(String msg) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null" instead of passing null to
			// the platform log.
			android.util.Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (enabled) {
			android.util.Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (enabled) {
			android.util.Log.w(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (enabled) {
			android.util.Log.e(TAG, String.valueOf(msg));
		}
	}
}
