/*
 * Holds the login state in process-wide static fields and mirrors it into AkSDKConfig, the
 * DkmUserModel user record and LocalDataStore. parseSuccessLogin fills all of these from a login
 * response, exit clears them, and loadRoleParamConfig adds the server and role. getUserData reads
 * the last stored user from LocalDataStore, while the singleton keeps a separate in-memory
 * UserData through setCurrentUserData.
 */
package com.galmeren.jysdklib.mvp.user;

import android.content.Context;
import android.text.TextUtils;

import cc.dkmproxy.framework.AkSDKConfig;
import cc.dkmproxy.framework.util.SharePreferencesHelper;
import cc.dkmproxy.framework.utils.x;

import com.dkm.sdk.bean.DkmUserInfo;
import com.dkm.sdk.model.DkmUserModel;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.report.ReportConstant.EventType;
import com.galmeren.jysdklib.report.ReportConstant.LevelType;
import com.galmeren.jysdklib.report.ReportManager;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

public class UserAccountManager {
    /**
     * The instance is built when getInstance first touches this holder class, not when
     * UserAccountManager loads.
     */
    private static class SingletonHolder {
        public static final UserAccountManager INSTANCE = new UserAccountManager();        // 静态初始化器，由JVM来保证线程安全
    }

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null until setCurrentUserData runs and again after exit, so callers of getCurrentUserData
     * must handle null.
     */
    private UserData mUserData;


    /**
     * Static session fields shared across the process; an empty string means no session value,
     * except sServerId, whose default is "0", which exit restores.
     */
    public static String sUid = "";
    public static String sAccount = "";
    public static String sToken = "";
    public static String sSdkToken = "";
    public static String sRoleName = "";
    public static String sServerId = "0";
    public static String sUserName = "";
    public static String id_check = "";
    public static String open_id_check = "";
    public static String bind_phone = "";
    public static String phone = "";
    public static String user_type = "";
    public static String close_float = "";

    /**
     * Copies the login response into the static fields, AkSDKConfig, a new DkmUserInfo and a
     * stored UserData, then reports a login-success point. A null userObj or getData() throws into
     * the outer catch, which only logs; anything assigned before that point, such as isLogin,
     * stays set.
     */
    public static void parseSuccessLogin(Context context,JYSdkLoginBean userObj, String username, String password, boolean isMobile) {
        try {
            JYSDKConfig.isLogin = true;
            sUid = userObj.getData().getUser_id();
            // sAccount holds the user id, not the user name.
            sAccount = userObj.getData().getUser_id();
            sToken = userObj.getData().getToken();
            sSdkToken = userObj.getData().getSdk_token();
            // sUserName is the caller's username, while AkSDKConfig.sUserName below takes the
            // response's username; the two can differ.
            sUserName = username;

            id_check = userObj.getData().getId_check();
            open_id_check = userObj.getData().getOpen_id_check();
            bind_phone = userObj.getData().getBind_phone();
            phone = userObj.getData().getPhone();
            user_type = userObj.getData().getUser_type();
            close_float = userObj.getData().getClose_float();

            AkSDKConfig.sUid = userObj.getData().getUser_id();
            AkSDKConfig.sNewUid = userObj.getData().getUser_id();
            AkSDKConfig.sAccount = userObj.getData().getUser_id();
            AkSDKConfig.sToken = userObj.getData().getToken();
            AkSDKConfig.sUserName = userObj.getData().getUsername();

            DkmUserInfo dkmUserInfo = new DkmUserInfo();
            dkmUserInfo.setUserId(userObj.getData().getUser_id());
            dkmUserInfo.setUserName(username);
            dkmUserInfo.setNickName(userObj.getData().getNick_name());
            dkmUserInfo.setPassword(password);
            dkmUserInfo.setToken(userObj.getData().getToken());
            dkmUserInfo.setSdkToken(userObj.getData().getSdk_token());
            dkmUserInfo.setMobile(isMobile);
            // Bind phone and user type arrive as strings; a null or non-numeric value such as ""
            // makes parseInt throw, which is logged. If bind_phone fails, user type is also left
            // unset, but the record is still stored.
            try {
                dkmUserInfo.setBindPhone(Integer.parseInt(userObj.getData().getBind_phone()));
                dkmUserInfo.setUserType(Integer.parseInt(userObj.getData().getUser_type()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saves user_type under the "data" preferences name in private mode, using the x.app()
            // context rather than the passed context.
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data","user_type", userObj.getData().getUser_type());


            DkmUserModel.setLoginUserInfo(dkmUserInfo);

            // Argument order: uid, the username as both passport and nickname, password, phone,
            // bind_phone, the token as sessionid, sdk token, the token again, empty time, id and
            // open-id checks, close_float, and checked true.
            UserData userData = new UserData(sUid, username, username, password,phone,bind_phone, sToken, sSdkToken,sToken, "",id_check,open_id_check,close_float,true);

            // The credentials go into the local list only when both are non-empty, so a login
            // without a password adds no entry; the last-login record below is updated either way.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                LocalDataStore.addLocalUser(username, password);
            }

            LocalDataStore.updateLastLoginUser(userData);

            ReportManager.pointReport(context, EventType.LOGIN_SUCCESS,null,LevelType.INFO,"登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads LocalDataStore on each call rather than mUserData, so it can differ from
     * getCurrentUserData.
     */
    public static UserData getUserData() {
        return LocalDataStore.getLastLoginUser();
    }

    /**
     * Takes only the server id and role name; roleParamConfig must be non-null.
     */
    public static void loadRoleParamConfig(JYRoleParam roleParamConfig) {
        sServerId = roleParamConfig.getServerId();
        sRoleName = roleParamConfig.getRoleName();
    }

    public UserData getCurrentUserData() {
        return mUserData;
    }

    public void setCurrentUserData(UserData userData) {
        this.mUserData = userData;
    }

    /**
     * Clears the stored last-login user, the in-memory UserData, the static fields, the
     * AkSDKConfig copies and the DkmUserModel record that parseSuccessLogin set.
     */
    public void exit() {
        //退出时清除已经登录的账号密码信息
        LocalDataStore.removeLastLoginUser();
        setCurrentUserData(null);

        sUid = "";
        sAccount = "";
        sToken = "";
        sSdkToken = "";
        sRoleName = "";
        sServerId = "0";
        sUserName = "";
        id_check = "";
        open_id_check = "";
        bind_phone = "";
        phone = "";
        user_type = "";
        close_float = "";

        AkSDKConfig.sUid = "";
        AkSDKConfig.sNewUid = "";
        AkSDKConfig.sAccount = "";
        AkSDKConfig.sToken = "";
        AkSDKConfig.sUserName = "";

        DkmUserModel.setLoginUserInfo(null);
    }

}
