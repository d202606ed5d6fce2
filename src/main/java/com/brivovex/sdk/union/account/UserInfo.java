/*
 * Holds one account's details both as Java fields and as JSON entries. Only the JSON entries reach
 * the game's callback. The setters change the fields alone and never add or update a JSON key.
 */
package com.brivovex.sdk.union.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息；本身就是交给 ICallback 的 JSON
 */
public class UserInfo extends JSONObject {
	private String userName;
	private String realUserName;
	private String password;
	private String accessToken;
	private String uid;
	private int status;

	/** 登录结果：uid, user_name, authorize_code */
	public static UserInfo makeLoginResponse(String uid, String userName, String authorizeCode) {
		// The uid and user name are kept twice, as fields and under the keys uid and user_name.
		// authorize_code exists only as a JSON entry, with no field or getter. A JSONException is
		// printed and the object is still returned.
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setUserName(userName);
		try {
			info.put("uid", uid);
			info.put("user_name", userName);
			info.put("authorize_code", authorizeCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealUserName() {
		return realUserName;
	}

	public void setRealUserName(String realUserName) {
		this.realUserName = realUserName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}
}
