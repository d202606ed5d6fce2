/*
 * Account record held twice: as fields and as BaseData map entries under fixed string keys, and
 * the map is what toString writes as JSON. Constructors fill the fields and then call initMap to
 * copy them into the map; the JSON-string constructor reads back most of those keys. Most
 * accessors use the map only, but those for token, id_check, open_id_check, bind_phone, phone and
 * close_float use the fields only, so a later change on one side never reaches the other.
 */
package com.galmeren.jysdklib.mvp.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends BaseData implements UserAccount {
	private static final long serialVersionUID = 1L;

	private static final String TAG = "UserData";
	private static final String UID = "uid";
	private static final String PASSPORT = "passport";
	private static String PASSWORD = "password";
	private static final String NICKNAME = "nickname";
	private static final String SESSIONID = "sessionid";
	private static final String SDK_TOKEN = "sdk_token";
	private static final String ID_CHECK = "id_check";
	private static final String OPEN_ID_CHECK = "open_id_check";
	private static final String BIND_PHONE = "bind_phone";
	private static final String PHONE = "phone";
	private static final String CLOSE_FLOAT = "close_float";
	private static final String TOKEN = "token";
	private static final String TIME = "time";
	private static final String CHECKED = "checked";
	private static final String SERVERNAME = "servername";
	private static final String	SERVERID = "serverid";
	private static final String	ROLELEVEL = "rolelevel";
	private static final String	ROLENAME = "rolename";
	private static final String	ROLECREATETIME = "rolecreatetime";
	private static final String	PARTNERID = "partner_id";
	private static final String USER_TYPE = "user_type";

	/**
	 * Constructor input; map-backed setters do not update these, so they can go stale after
	 * construction.
	 */
	private String uid;
	private String passport;
	private String password;
	private String nickname;
	private String sessionid;
	private String sdk_token;
	private String token;
	private String time;
	private String id_check;
	private String open_id_check;
	private String bind_phone;
	private String phone;
	private String close_float;
	private Boolean checked;
	private String mServerName = "";
	private String mServerId = "";
	private String mRoleLevel = "";
	private String mRoleName = "";
	private String mRoleCreateTime = "";
	private String mPartnerId = "";
	private String mUser_type = "";

	public UserData() {
		super("");
	}

	/**
	 * Reads each key with optString, so a missing key becomes "" and a missing checked becomes
	 * false. id_check, open_id_check, bind_phone, phone and close_float are not read, so they stay
	 * null as fields and are stored as "" in the map. Text that is not valid JSON is logged and
	 * initMap is skipped, leaving an empty map in which getPassport throws NullPointerException.
	 * Example: a uid saved as 0 reads back as "0".
	 */
	public UserData(String  jsonObject) {
		super(jsonObject);
		
		try {
			JSONObject root = new JSONObject(jsonObject);
			
			uid = root.optString(UID);
			passport = root.optString(PASSPORT);
			password = root.optString(PASSWORD);
			nickname = root.optString(NICKNAME);
			sessionid = root.optString(SESSIONID);
			sdk_token = root.optString(SDK_TOKEN);
			token = root.optString(TOKEN);
			time = root.optString(TIME);
			checked = root.optBoolean(CHECKED);
			mServerName = root.optString(SERVERNAME);
			mServerId = root.optString(SERVERID);
			mRoleLevel = root.optString(ROLELEVEL);
			mRoleName = root.optString(ROLENAME);
			mRoleCreateTime = root.optString(ROLECREATETIME);
			mPartnerId = root.optString(PARTNERID);
			this.mUser_type = root.optString(USER_TYPE);
			initMap();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Phone, bind and check fields are not taken; they stay null and initMap stores them as "".
	 */
	public UserData(String uid, String passport, String nickname,
					String password, String sessionid, String sdk_token, String token, String time,
					Boolean checked) {
		super("");

		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.token = token;
		this.time = time;
		this.checked = checked;
		this.mServerName = "";
		this.mServerId = "";
		this.mRoleLevel = "";
		this.mRoleName = "";
		this.mRoleCreateTime = "";
		this.mPartnerId = "";
		this.mUser_type = "";
		initMap();
	}

	/**
	 * Same as the nine-argument form, but it also records user_type.
	 */
	public UserData(String uid, String passport, String nickname,
					String password, String sessionid, String sdk_token, String token, String time,
					Boolean checked,String user_type) {
		super("");

		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.token = token;
		this.time = time;
		this.checked = checked;
		this.mServerName = "";
		this.mServerId = "";
		this.mRoleLevel = "";
		this.mRoleName = "";
		this.mRoleCreateTime = "";
		this.mPartnerId = "";
		this.mUser_type = user_type;
		initMap();
	}

	/**
	 * The form parseSuccessLogin uses; user_type is not taken here and is stored as "".
	 */
	public UserData(String uid, String passport, String nickname,
					String password,String phone,String bind_phone, String sessionid, String sdk_token, String token, String time,String id_check,String open_id_check,String close_float,
					Boolean checked) {
		super("");

		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.token = token;
		this.phone = phone;
		this.bind_phone = bind_phone;
		this.id_check = id_check;
		this.open_id_check = open_id_check;
		this.close_float = close_float;
		this.time = time;
		this.checked = checked;
		this.mServerName = "";
		this.mServerId = "";
		this.mRoleLevel = "";
		this.mRoleName = "";
		this.mRoleCreateTime = "";
		this.mPartnerId = "";
		this.mUser_type = "";
		initMap();
	}

	@Override
	protected void initMap() {
		// Null defaults differ by key: uid, password, sessionid, sdk_token, token and time get the
		// Integer 0, the other text keys get "", and checked gets true. So a null uid is written
		// as 0 and getUid returns "0", not "".
		put(UID, uid == null ? 0 : uid);
		put(PASSPORT, passport == null ? "" : passport);
		put(PASSWORD, password == null ? 0 : password);
		put(NICKNAME, nickname == null ? "" : nickname);
		put(SESSIONID, sessionid == null ? 0 : sessionid);
		put(SDK_TOKEN, sdk_token == null ? 0 : sdk_token);
		put(ID_CHECK, id_check == null ? "" : id_check);
		put(OPEN_ID_CHECK, open_id_check == null ? "" : open_id_check);
		put(BIND_PHONE, bind_phone == null ? "" : bind_phone);
		put(PHONE, phone == null ? "" : phone);
		put(CLOSE_FLOAT, close_float == null ? "" : close_float);
		put(TOKEN, token == null ? 0 : token);
		put(TIME, time == null ? 0 : time);
		put(CHECKED, checked == null ? true : checked);
		put(SERVERNAME, mServerName == null ? "" : mServerName);
		put(SERVERID, mServerId == null ? "" : mServerId);
		put(ROLELEVEL, mRoleLevel == null ? "" : mRoleLevel);
		put(ROLENAME, mRoleName == null ? "" : mRoleName);
		put(ROLECREATETIME, mRoleCreateTime == null ? "" : mRoleCreateTime);
		put(PARTNERID, mPartnerId == null ? "" : mPartnerId);
		put(USER_TYPE,mUser_type == null ? "" : mUser_type);
	}

	/**
	 * Casts the stored value, so a non-Boolean under the key throws ClassCastException; an absent
	 * key, as after unparsable JSON, gives false.
	 */
	public Boolean getChecked() {
		Boolean res = false;
		Object value = get(CHECKED);
		if (value != null) {
			res = (Boolean)value;
		}
		return res;
	}

	public void setChecked(Boolean checked) {
		// A null is stored as true, matching initMap.
		put(CHECKED, checked == null ? true : checked);
	}

	public String getPassport() {
		// No null check: it throws NullPointerException if the key is absent, as do the other
		// getters that call get(...).toString() directly.
		return get(PASSPORT).toString();
	}

	public void setPassport(String passport) {
		put(PASSPORT, passport == null ? "" : passport);
	}

	public String getPassword() {
		return get(PASSWORD).toString();
	}

	public void setPassword(String password) {
		// A null becomes the Integer 0, so getPassword then returns "0".
		put(PASSWORD, password == null ? 0 : password);
	}

	public String getNickname() {
		return get(NICKNAME).toString();
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname == null ? "" : nickname);
	}

	public String getTime() {
		return get(TIME) == null ? "" : get(TIME).toString();
	}

	/**
	 * Stores an Integer, while constructors store a String; getTime renders either as text.
	 */
	public void setTime(Integer time) {
		put(TIME, time == null ? 0 : time);
	}

	public String getUid() {
		return get(UID) == null?"":get(UID).toString();
	}

	/**
	 * Takes an Integer, while constructors store a String; getUid converts either, so 1001 reads
	 * back as "1001".
	 */
	public void setUid(Integer uid) {
		put(UID, uid == null ? 0 : uid);
	}

	public String getSessionid() {
		return  get(SESSIONID).toString();
	}

	public void setSessionid(String sessionid) {
		// Here a null becomes "", whereas initMap stores 0 for a null sessionid.
		put(SESSIONID, sessionid == null ? "" : sessionid);
	}

	public String getSdkToken() {
		return get(SDK_TOKEN) == null ? "" : get(SDK_TOKEN).toString();
	}

	/**
	 * Takes no argument: it copies the current sdk_token field into the map, with null as ""
	 * rather than initMap's 0.
	 */
	public void setSdkToken() {
		put(SDK_TOKEN, sdk_token == null ? "" : sdk_token);
	}

	public String getToken() {
		// Returns the field, not the TOKEN map entry; setToken changes only the field, so toString
		// keeps the token from construction.
		return  token ;
	}

	public void setToken(String token) {
		this.token = token;
	}


	public String getServerName() {
		return get(SERVERNAME).toString();
	}

	public void setServerName(String serverName) {
		put(SERVERNAME, serverName == null ? "" : serverName);
	}

	public String getServerId() {
		return get(SERVERID).toString();
	}

	public void setServerId(String serverId) {
		put(SERVERID, serverId == null ? "" : serverId);
	}

	public String getRoleLevel() {
		return get(ROLELEVEL).toString();
	}

	public void setRoleLevel(String roleLevel) {
		put(ROLELEVEL, roleLevel == null ? "" : roleLevel);
	}

	public String getRoleName() {
		return get(ROLENAME).toString();
	}

	public void setRoleName(String roleName) {
		put(ROLENAME, roleName == null ? "" : roleName);
	}

	public String getRoleCreateTime() {
		return get(ROLECREATETIME).toString();
	}

	public void setRoleCreateTime(String roleCreateTime) {
		put(ROLECREATETIME, roleCreateTime == null ? "" : roleCreateTime);
	}

	public String getPartnerId() {
		return get(PARTNERID).toString();
	}

	public void setPartnerId(String partnerId) {
		put(PARTNERID, partnerId == null ? "" : partnerId);
	}

	public String getUsertype() {
		return get(USER_TYPE).toString();
	}

	public void setUserType(String userType) {
		put(USER_TYPE, userType == null ? "" : userType);
	}

	/**
	 * Field-only, like the accessors below it through close_float: values set here never reach the
	 * map or toString, and after the JSON constructor they read null.
	 */
	public String getId_check() {
		return id_check;
	}

	public void setId_check(String id_check) {
		this.id_check = id_check;
	}

	public String getOpen_id_check() {
		return open_id_check;
	}

	public void setOpen_id_check(String open_id_check) {
		this.open_id_check = open_id_check;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getClose_float() {
		return close_float;
	}

	public void setClose_float(String close_float) {
		this.close_float = close_float;
	}

	/**
	 * Same value as getTime.
	 */
	@Override
	public String getUnixTime() {
		return get(TIME) == null ? "" : get(TIME).toString();
	}

	@Override
	public String getSession() {
		// Same value as getSessionid, with no null check.
		return get(SESSIONID).toString();
	}

	@Override
	public String getUserUid() {
		return get(UID) == null ? "" : get(UID).toString();
	}

	@Override
	public String getUserName() {
		return get(PASSPORT) == null ? "" : get(PASSPORT).toString();
	}

	@Override
	public String getNickName() {
		return get(NICKNAME) == null ? "" : get(NICKNAME).toString();
	}
}
