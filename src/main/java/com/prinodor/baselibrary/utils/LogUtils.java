/*
 * Wraps android.util.Log behind one on/off switch and one fixed tag, "LWSDK". Every method logs
 * only while DEBUG_VERSION is true, which holds until setDebugLogModel(false) is called. The
 * two-argument forms put the caller's tag inside the message, so d("Main", "hi") writes "Main
 * >>>>>> hi".
 */
package com.prinodor.baselibrary.utils;

import android.util.Log;

public class LogUtils {

	private static boolean DEBUG_VERSION = true;

	public static void setDebugLogModel(boolean isDebugLog) {
		DEBUG_VERSION = isDebugLog;
	}

	private LogUtils(){
		
	}
	private static final String LOG_TAG = "LWSDK";

	/**
	 * String.valueOf turns a null message into the text null instead of throwing.
	 */
	public static void i(Object msg) {
		if (DEBUG_VERSION) {
			Log.i(LOG_TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, Object msg) {
		if (DEBUG_VERSION) {
			Log.i(LOG_TAG, tag + " >>>>>> " + msg);
		}
	}

	public static void d(Object msg) {
		if (DEBUG_VERSION) {
			Log.d(LOG_TAG, String.valueOf(msg));
		}
	}

	public static void d(String tag, Object msg) {
		if (DEBUG_VERSION) {
			Log.d(LOG_TAG, tag + " >>>>>> " + msg);
		}
	}

	public static void w(Object msg) {
		if (DEBUG_VERSION) {
			Log.d(LOG_TAG, String.valueOf(msg));
		}
	}

	public static void w(String tag, Object msg) {
		if (DEBUG_VERSION) {
			Log.w(LOG_TAG, tag + " >>>>>> " + msg);
		}
	}

	public static void e(Object msg) {
		if (DEBUG_VERSION) {
			Log.e(LOG_TAG, String.valueOf(msg));
		}
	}

	public static void e(String tag, Object msg) {
		if (DEBUG_VERSION) {
			Log.e(LOG_TAG, tag + " >>>>>> " + msg);
		}
	}

}
