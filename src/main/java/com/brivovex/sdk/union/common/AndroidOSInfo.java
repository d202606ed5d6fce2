/*
 * Static helpers that read device and OS details: build fields, vendor ROM detection, telephony
 * identifiers, operator name and screen size class. Hidden system properties are read by
 * reflection on android.os.SystemProperties, and any failure there becomes a null value. IMEI
 * lookup dispatches on the kind of UI object passed in and checks READ_PHONE_STATE. Below API 23
 * it reads the ID directly; from API 23 up it asks PermissionManager for the permission and then
 * checks again. None of the methods keep state between calls.
 */
package com.brivovex.sdk.union.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 工具类<br>
 * 用于获取设备和操作系统的相关信息
 *
 */
public class AndroidOSInfo {


	/**
	 * System property keys whose presence marks a MIUI build in isMIUI.
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	/**
	 * 获取系统版本号（int）。<br>
	 *
	 * @return 系统版本号的整数部分<br />
	 */
	@SuppressLint("NewApi")
	public static int getAndroidSDKInt() {

		// 获取系统版本号
		int sdkInt = android.os.Build.VERSION.SDK_INT;

		return sdkInt;

	}

	/**
	 * 获取系统版本号（String）。<br>
	 *
	 * @return 系统版本号字符串信息<br />
	 */
	public static String getAndroidVersion() {

		// 获取系统版本号
		String version = android.os.Build.VERSION.RELEASE;

		return version;

	}

	/**
	 * 获取系统型号。<br>
	 *
	 * @return 手机型号<br />
	 */
	public static String getSystemModel() {

		// 获取系统型号
		String model = android.os.Build.MODEL;

		return model;

	}

	/**
	 * 获取设备品牌。<br>
	 *
	 * @return 设备品牌<br />
	 */
	public static String getDeviceBrand() {

		// 获取设备品牌
		String brand = android.os.Build.BRAND;

		return brand;

	}


	@SuppressLint("NewApi")
	public static boolean isMIUI() {
		// Detection falls through three checks: manufacturer, then brand, then whether any of the
		// three MIUI properties is set. The first match wins, and any exception while reading
		// properties yields false.
		boolean flag = false;
		String manufacturer = Build.MANUFACTURER;
		if ("Xiaomi".equals(manufacturer))
			flag = true;
		else {
			String device = Build.BRAND;
			if ("Xiaomi".equals(device))
				flag = true;
			else
				try {
					BuildProperties prop = BuildProperties.newInstance();
					if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
							|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
							|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null)
						flag = true;
					else
						flag = false;
				} catch (Exception e) {
					flag = false;
				}
		}

		return flag;
	}



	/**
	 * @return 判断是否为Flyme系统
	 */
	public static boolean isMeizuFlymeOS() {
		// With an empty default, a missing property and a failed reflective read (null) both lead
		// to false below.
		String meizuFlymeOSFlag  = getSystemProperty("ro.build.display.id", "");
		if (TextUtils.isEmpty(meizuFlymeOSFlag)){
			return false;
		} else if (meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme")){
			return true;
		} else {
			return false;
		}
	}

	private static String getSystemProperty(String key, String defaultValue) {
		String value = null;
		try {
			// SystemProperties is not public API, so it is loaded by name. Its get(key, default)
			// is static, so the receiver passed to invoke is ignored.
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method get = clz.getMethod("get", String.class, String.class);
			value = (String) get.invoke(clz, key, defaultValue);
		} catch (ClassNotFoundException e) {
			Log.i("SystemUtil=================>" + e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.i("SystemUtil=================>" + e.getMessage());
		} catch (IllegalAccessException e) {
			Log.i("SystemUtil=================>" + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.i("SystemUtil=================>" + e.getMessage());
		} catch (InvocationTargetException e) {
			Log.i("SystemUtil=================>" + e.getMessage());
		}
		return value;
	}

	/**
	 * 获取设备信息。<br>
	 *
	 * @return 设备信息<br />
	 */
	@SuppressLint("NewApi")
	public static String getDeviceInfo() {

		// Builds one labelled line per Build field, joined by newlines.
		StringBuffer sb = new StringBuffer();// 定义
		sb.append("主板：" + Build.BOARD);
		sb.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
		sb.append("\n系统定制商：" + Build.BRAND);
		sb.append("\ncpu指令集：" + Build.CPU_ABI);
		sb.append("\ncpu指令集2：" + Build.CPU_ABI2);
		sb.append("\n设置参数：" + Build.DEVICE);
		sb.append("\n显示屏参数：" + Build.DISPLAY);
		sb.append("\n无线电固件版本：" + Build.getRadioVersion());
		sb.append("\n硬件识别码：" + Build.FINGERPRINT);
		sb.append("\n硬件名称：" + Build.HARDWARE);
		sb.append("\nHOST：" + Build.HOST);
		sb.append("\n修订版本列表：" + Build.ID);
		sb.append("\n硬件制造商：" + Build.MANUFACTURER);
		sb.append("\n版本：" + Build.MODEL);
		sb.append("\n硬件序列号：" + Build.SERIAL);
		sb.append("\n手机制造商：" + Build.PRODUCT);
		sb.append("\n描述Build的标签：" + Build.TAGS);
		sb.append("\nTIME：" + Build.TIME);
		sb.append("\nbuilder类型：" + Build.TYPE);
		sb.append("\nUSER：" + Build.USER);

		return sb.toString();
	}

	/**
	 * 获取设备 IMEI。
	 * 无 {@link android.Manifest.permission#READ_PHONE_STATE} 权限的时候返回null。
	 * tips:内部需要context，需传入上下文Fragment.class/android.app.Fragment.class/FragmentActivity.class/Activity.class/等上下文实例，否则返回null
	 *
	 * @return 设备的IMEI
	 */
	public static String getIMEI(Object object){
		String IMEI = null;
		// Order matters here. FragmentActivity is a subclass of Activity, so it must be tested
		// first or its branch would never run. The two Fragment types are unrelated classes from
		// the support and platform libraries. Any other object, or null, returns null.
		if (object instanceof Fragment) {
			Fragment fragment = (Fragment) object;
			IMEI = getIMEIofFragment(fragment);
		}else if (object instanceof android.app.Fragment) {
			android.app.Fragment fragment = (android.app.Fragment) object;
			IMEI = getIMEIofAppFragment(fragment);
		}else if (object instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) object;
			IMEI = getIMEIofActivity(activity);
		}else if (object instanceof Activity) {
			Activity activity = (Activity) object;
			IMEI = getIMEIofAppActivity(activity);
		}
		return IMEI;

	}

	/**
	 * Unlike getIMEI, this never requests the permission. From API 23 up without READ_PHONE_STATE
	 * it returns null, as it also does for a null fragment or a missing telephony service.
	 */
	public static String getIMEI2(android.app.Fragment fragment) {
		String IMEI = null;
		if (fragment != null) {
			Activity activity = fragment.getActivity();
			TelephonyManager tm =
					(TelephonyManager) activity.getSystemService(Service.TELEPHONY_SERVICE);
			if (tm != null) {
				if (ActivityCompat.checkSelfPermission(activity ,Manifest.permission.READ_PHONE_STATE) ==
						PackageManager.PERMISSION_GRANTED) {
					IMEI = tm.getDeviceId();
				} else {
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
						//api < 23 不需要授予权限就能用的
						IMEI = tm.getDeviceId();
					}
				}
			}
		}

		return IMEI;
	}

	/**
	 * Reads the IMEI for a plain Activity. With the permission granted, or below API 23, the ID is
	 * read at once. Otherwise the method asks PermissionManager for READ_PHONE_STATE with empty
	 * callbacks and reads the ID only if the check right after the request finds it granted.
	 */
	private static String getIMEIofAppActivity(Activity ctx) {
		String IMEI = null;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(
				Service.TELEPHONY_SERVICE);
		if (tm != null) {
			if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) ==
					PackageManager.PERMISSION_GRANTED) {
				IMEI = tm.getDeviceId();
			} else {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					//api < 23 不需要授予权限就能用的
					IMEI = tm.getDeviceId();
				}else {
					try {
						PermissionManager.getInstance().requestPermissions(ctx, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
							@Override
							public void accept(String name) {

							}

							@Override
							public void reject(String name) {

							}

							@Override
							public void alwaysReject(String name) {

							}
						});
					}catch (Exception e){
						// If the request call throws, the method gives up and returns null without
						// checking again.
						e.printStackTrace();
						return null;
					}
					if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)==
							PackageManager.PERMISSION_GRANTED){
						IMEI = tm.getDeviceId();
					}
				}
			}
		}

		return IMEI;
	}

	/**
	 * Same flow as getIMEIofAppActivity, for FragmentActivity callers.
	 */
	private static String getIMEIofActivity(FragmentActivity ctx) {
		String IMEI = null;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(
				Service.TELEPHONY_SERVICE);
		if (tm != null) {
			if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) ==
					PackageManager.PERMISSION_GRANTED) {
				IMEI = tm.getDeviceId();
			} else {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					//api < 23 不需要授予权限就能用的
					IMEI = tm.getDeviceId();
				}else {
					//api >=  23 申请授予权限
					try {
						PermissionManager.getInstance().requestPermissions(ctx, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
							@Override
							public void accept(String name) {

							}

							@Override
							public void reject(String name) {

							}

							@Override
							public void alwaysReject(String name) {

							}
						});
					}catch (Exception e){
						e.printStackTrace();
						return null;
					}
					if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)==
							PackageManager.PERMISSION_GRANTED){
						IMEI = tm.getDeviceId();
					}
				}
			}
		}

		return IMEI;
	}

	/**
	 * Platform Fragment variant. The telephony service comes from the host activity, the
	 * permission checks use the fragment's context, and the request passes no callback.
	 */
	private static String getIMEIofAppFragment(android.app.Fragment ctx) {
		String IMEI = null;
		TelephonyManager tm = (TelephonyManager) ctx.getActivity().getSystemService(
				Service.TELEPHONY_SERVICE);
		if (tm != null) {
			if (ActivityCompat.checkSelfPermission(ctx.getContext(), Manifest.permission.READ_PHONE_STATE) ==
					PackageManager.PERMISSION_GRANTED) {
				IMEI = tm.getDeviceId();
			} else {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					//api < 23 不需要授予权限就能用的
					IMEI = tm.getDeviceId();
				}else {
					//api >=  23 申请授予权限
					try {
						PermissionManager.getInstance().requestPermissions(ctx, Manifest.permission.READ_PHONE_STATE, null);
					}catch (Exception e){
						e.printStackTrace();
						return null;
					}
					if (ActivityCompat.checkSelfPermission(ctx.getContext(), Manifest.permission.READ_PHONE_STATE)==
							PackageManager.PERMISSION_GRANTED){
						IMEI = tm.getDeviceId();
					}
				}
			}
		}
		return IMEI;
 	}
	/**
	 * Support Fragment variant of the same flow, with empty callbacks as in the activity versions.
	 */
	private static String getIMEIofFragment(Fragment ctx) {
		String IMEI = null;
		TelephonyManager tm = (TelephonyManager) ctx.getActivity().getSystemService(
				Service.TELEPHONY_SERVICE);
		if (tm != null) {
			if (ActivityCompat.checkSelfPermission(ctx.getContext(), Manifest.permission.READ_PHONE_STATE) ==
					PackageManager.PERMISSION_GRANTED) {
				IMEI = tm.getDeviceId();
			} else {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					//api < 23 不需要授予权限就能用的
					IMEI = tm.getDeviceId();
				}else {
					//api >=  23 申请授予权限
					try {
						PermissionManager.getInstance().requestPermissions(ctx, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
							@Override
							public void accept(String name) {

							}

							@Override
							public void reject(String name) {

							}

							@Override
							public void alwaysReject(String name) {

							}
						});
					}catch (Exception e){
						e.printStackTrace();
						return null;
					}
					if (ActivityCompat.checkSelfPermission(ctx.getContext(), Manifest.permission.READ_PHONE_STATE)==
							PackageManager.PERMISSION_GRANTED){
						IMEI = tm.getDeviceId();
					}
				}
			}
		}
		return IMEI;
	}

	/**
	 * 获取Android Id。
	 *
	 * @return Android Id
	 */
	public static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取SIM卡序列号。
	 * 需 {@link android.Manifest.permission#READ_PHONE_STATE} 权限。
	 *
	 * @return SIM卡序列号
	 */
	public static String getIccid(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * 获取 IMSI。
	 * 需 {@link android.Manifest.permission#READ_PHONE_STATE} 权限。
	 *
	 * @return IMSI
	 */
	public static String getIMSI(Context context){
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * 获取运营商信息。
	 * @param context
	 * @return 返回字符串
	 */
	public static String getOperator(Context context){
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// Holds the network operator code, which is the MCC followed by the MNC.
		String imsi = telephonyManager.getNetworkOperator();

		if (imsi!=null){
			// Codes are matched by prefix. "46000" or "46002" gives the China Mobile label,
			// "46001" China Unicom and "46003" China Telecom. Any other code, such as "46011" or
			// an empty string, and also null, gives the unknown label.
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){
				return "中国移动";
			} else if (imsi.startsWith("46001")){
				return "中国联通";
			} else if(imsi.startsWith("46003")){
				return "中国电信";
			} else {
				return "未知";
			}
		} else {
			return "未知";
		}

	}

	/**
	 * 判断是否平板。
	 * @param context
	 * @return 是否平板
	 */
	public static boolean isPad(Context context){
		// The mask keeps only the size bits of screenLayout, and large and xlarge screens count as
		// tablets. A normal-size screen (2) is below large (3), so it gives false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
