/*
 * Keeps the signed-in account in a static field and saves account records through PersonService,
 * one row per user name. storeUserInfo sets the in-memory account and rewrites that user's row.
 * getStoredUSerInfo reads the first stored row back into a Bundle, and deleteUserInfo removes a
 * row by name. The single instance is created eagerly, and getUserInfo returns null until
 * storeUserInfo has run in this process.
 */
package com.brivovex.sdk.union.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivovex.sdk.union.database.PersonService;

import java.util.List;
import java.util.Map;

public class UserManager {
	private static final String USER_INFO_FILE = "jh_user_info";
	/**
	 * 当前已登录账号信息
	 */
	private static UserInfo userInfo;
	private static UserAction userAction = UserAction.getInstance();

	private static UserManager instance = new UserManager();


	private UserManager() {
	}

	public static UserManager getInstance() {
		return instance;
	}



	/**
	 * 存储用户登录信息
	 *
	 * @param activity
	 * @param loginResult
	 * @param pass        明文密码
	 */
	public void storeUserInfo(Context activity, UserInfo loginResult, String pass) {
		userInfo = loginResult;
		PersonService personService = new PersonService(activity);
		//查询此用户是否已经存过信息
		List<Map<String, Object>> list = personService.checkUserInfo("user", "name", loginResult.getUserName());
		// Any earlier row for the same name is deleted before saving, so this path leaves at most
		// one row per name, and the new row carries the current time.
		if (list.size() > 0){
			personService.delete(loginResult.getUserName());
		}
		// A null or empty plain password is stored as an empty string, never null.
		if (TextUtils.isEmpty(pass)){
			pass = "";
		}
		personService.save(loginResult.getUserName(),loginResult.getPassword(),loginResult.getStatus(), System.currentTimeMillis(),pass);

	}

	/**
	 * 获取已经存储的账号信息
	 */
	public Bundle getStoredUSerInfo(Context activity) {
		List<Map<String,Object>> list = new PersonService(activity).checkUserInfo("user", null, null);
		Bundle bundle = null;
		// Only the first returned row is used. With no rows the method returns null, so callers
		// must check for it.
		if (list.size() > 0){
			String userId = list.get(0).get("id").toString();//ID
			String userName = list.get(0).get("name").toString();//名字
			String password = list.get(0).get("pass").toString();//登录密码
			String normalPass = list.get(0).get("normalPass").toString();//密码
			int signStatus = Integer.valueOf(list.get(0).get("status").toString());
			String loginTime = list.get(0).get("time").toString();//最近登录时间
			if (TextUtils.isEmpty(password)){
				password = null;
			}

			// A stored status of 0 is reported as 17; every other value passes through unchanged.
			if (0 == signStatus) {
				signStatus = 17;
			}
			bundle = new Bundle();
			bundle.putString("user_name", userName);
			bundle.putString("password", password);
			bundle.putString("normalPass", normalPass);
			bundle.putInt("status", signStatus);
		}
		return bundle;
	}



	public void clearPassword(Activity activity) {
	}

	public void deleteUserInfo(Activity activity, String userName) {
		PersonService personService = new PersonService(activity);
		personService.delete(userName);
	}

	public UserInfo getUserInfo() {
			return userInfo;
	}

}
