/*
 * Starts Bugly crash reporting against the current Cocos2d-x activity in onCreate, and setUserId
 * tags later reports with a user id.
 */
package com.lanvelor.buglySdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BuglySdk {

	public static void onCreate(Bundle savedInstanceState){
		Activity ctx =  Cocos2dxHelper.getActivity();
		CrashReport.initCrashReport(ctx);
	}
	
	//设置用户id
	public static void setUserId(String uid){
		CrashReport.setUserId(uid);
	}
}
