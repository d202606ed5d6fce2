/*
 * Reads the host app's version name, version code and package name from the PackageManager entry
 * for its own package.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkInfo
{

	/**
	 * 返回当前程序版本名
	 */
	public static String getApkVersion(Context context)
	{
		// "0.0.0" is returned if the package lookup fails.
		String versionName = "0.0.0";
		try
		{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			Log.e("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
		}

		return versionName;
	}

	public static int getVersionCode(Context context)
	{
		// Falls back to 0 when the package lookup fails.
		int versionCode = 0;
		try
		{
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}


	public static String getApkPackageName(Context context){
		Context c=null;

		// Uses the application context's package name when a context is given.
		if (context!=null){
			c=context.getApplicationContext();
		} else {
			c=context;
		}
		return c.getPackageName();

	}

}
