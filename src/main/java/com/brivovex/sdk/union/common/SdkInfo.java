/*
 * Reads app settings from the host package's manifest meta-data and keeps them in one shared
 * instance. initSdk stores a Context once, and the no-argument getters read through it. Until
 * initSdk is called those getters log and return null, 0 or an empty string. Each getter returns
 * its cached field when it is set; otherwise it loads the package's ApplicationInfo with
 * GET_META_DATA, reads one key, stores the result and returns it. Screen orientation is a static
 * value that starts as LANDSCAPE and changes only through setOrientation.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivovex.sdk.union.SDKManager;

public class SdkInfo {
	private static final String XML_yw_APP_KEY = "YW_APPKEY";
	private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
	private static final String XML_yw_CHANNEL = "YW_CHANNEL";
	private static final String XML_yw_DEBUG = "YW_DEBUG";
	private static final String XML_yw_YSDK_STATUS = "SDK_STATUS";
	private static final String XML_yw_JH_SIGN = "APP_SECRECT";
	private static final String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID";
	private static final String XML_tt_aid = "TT_AID";
	private static final String XML_tt_name = "TT_NAME";

	public static final String SDK_VERSION = "sdk_version";
	public static final int WEB = 0;
	public static final int ACTIVITY = 1;
	public static final int SENSOR = 4;
	public static final int LANDSCAPE = 6;
	public static final int PORTRAIT = 7;

	/**
	 * Created eagerly, so getInstance never returns null, and the private constructor keeps it the
	 * only instance.
	 */
	private static SdkInfo instance = new SdkInfo();
	private static Context context;
	
	private static String appId;
	private static String xmlChannel;
	private static String appKey;
	private static int SCREEN_ORIENTATION = LANDSCAPE;

	/**
	 * 0 means not yet read, so a stored 0 is looked up again on every call to getYsdkStatus.
	 */
	private int status_id = 0;
	private String jhSign;
	private String toutiaoName;
	private int toutiaoAid;
	
	private SdkInfo() {
	}

	public static SdkInfo getInstance() {
		return instance;
	}
	
	public static boolean getDebug() {
		return false;
	}
	
	public static int getSDKType() {
		return ACTIVITY;
	}

	/**
	 * A null argument is logged and ignored. Only the first non-null Context is kept, so a later
	 * call with another Context has no effect.
	 */
	public void initSdk(Context c) {
		if (c == null) {
			Log.e(getClass().getSimpleName() + ", context is null");
			return;
		}
		if (context == null) {
			Log.d(getClass().getSimpleName() + ", init common sdk info");
			context = c;
			Log.d(getClass().getSimpleName() + ", version: "
					+ SDKManager.getInstance().getSdkVersion());
		} else {
			Log.d("SdkInfo 只初始化一次, 忽略重复调用");
		}
	}

	public String getAppKey() {
		try {
			if (appId != null) {
				return appId;
			} else if (context == null) {
				Log.e("context is null");
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// String.valueOf turns a missing key into the text "null", which is cached and
				// returned like any other value.
				appId = String
						.valueOf(applicationInfo.metaData.get(XML_yw_APP_KEY));
				return appId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Does the same lookup as getAppKey() but through the given Context. Both overloads share the
	 * static appId, so whichever call succeeds first fixes the value for both.
	 */
	public String getAppKey(Context context) {
		try {
			if (appId != null) {
				return appId;
			} else if (context == null) {
				Log.e("context is null");
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				appId = String
						.valueOf(applicationInfo.metaData.get(XML_yw_APP_KEY));
				return appId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	public String getJhSign() {
		try {
			if (jhSign != null) {
				return jhSign;
			} else if (context == null) {
				Log.e("context is null");
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				jhSign = String.valueOf(applicationInfo.metaData
						.get(XML_yw_JH_SIGN));
				return jhSign;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Takes its own Context rather than the stored one, and caches the result in status_id.
	 */
	public int getYsdkStatus(Context tempContext) {
		if (status_id == 0) {
			try {
				ApplicationInfo applicationInfo = tempContext.getPackageManager()
						.getApplicationInfo(tempContext.getPackageName(),
								PackageManager.GET_META_DATA);
				status_id = Integer.parseInt(String.valueOf(applicationInfo.metaData
						.get(XML_yw_YSDK_STATUS)));
			} catch (Exception e) {
				// A missing key reaches parseInt as "null" and throws, so an absent or non-numeric
				// SDK_STATUS yields 1. That 1 is non-zero, so it stays cached.
				status_id = 1;
				e.printStackTrace();
			}
		}
		return status_id;
	}
	public int getToutiaoAid() {
		try {
			// Zero counts as unread, so a zero or failed lookup is tried again on the next call.
			if (toutiaoAid != 0) {
				return toutiaoAid;
			} else if (context == null) {
				Log.e("context is null");
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// A missing or non-numeric TT_AID makes parseInt throw; the catch-all handler
				// swallows it and the method returns 0.
				toutiaoAid = Integer.parseInt(String
						.valueOf(applicationInfo.metaData.get(XML_tt_aid)));
				return toutiaoAid;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {}
		
		return 0;
	}
	public String getToutiaoName() {
		try {
			if (toutiaoName != null) {
				return toutiaoName;
			} else if (context == null) {
				Log.e("context is null");
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				toutiaoName = String.valueOf(applicationInfo.metaData
						.get(XML_tt_name));
				return toutiaoName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getPaySign() {
		try {
			if (appKey != null) {
				return appKey;
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// getString returns null for a missing key, which leaves appKey null so the next
				// call looks it up again.
				appKey = applicationInfo.metaData
						.getString(XML_yw_PAY_SIGN);
				return appKey;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getChannelFromXML() {
		try {
			if (xmlChannel != null) {
				return xmlChannel;
			} else {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// A missing YW_CHANNEL makes toString throw. Any exception here returns "debug"
				// without caching it, so the lookup repeats on the next call.
				xmlChannel = applicationInfo.metaData.get(XML_yw_CHANNEL)
						.toString();
				return xmlChannel;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
			return "debug";
		}
	}
	

	public static boolean isDebugEnable(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getBoolean returns false when the key is absent or is not a boolean.
			return applicationInfo.metaData.getBoolean(XML_yw_DEBUG);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Writes a static field, so the value is shared by every caller for the life of the process.
	 */
	public void setOrientation(int orientation) {
		SCREEN_ORIENTATION = orientation;
	}
	public int getOrientation() {
		return SCREEN_ORIENTATION;
	}
}
