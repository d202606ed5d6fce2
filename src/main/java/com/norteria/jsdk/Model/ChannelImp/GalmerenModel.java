/*
 * Adapts the JYGLogicImp channel SDK to the IJAppStatus and IJChannel interfaces. A single eagerly
 * created instance forwards these calls to JYGLogicImp: init, login, account switching (logout
 * followed by login), role event reports, payment and the host Activity's lifecycle events.
 * JYGLogicImp's SUCCESS and FAILURE codes are turned into JConstants.RET results on the caller's
 * IJcallBack. The login, switch and pay callbacks are kept in static fields, so AbilityModel and
 * JsdkLoginActivity can report results through the static getters without holding the instance.
 * onDestroy clears the login and switch callbacks but keeps the pay callback.
 */
package com.norteria.jsdk.Model.ChannelImp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJChannel;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the three static callback fields, which belong to the class rather than the
 * instance and are shared with the controller classes.
 */
public class GalmerenModel implements IJAppStatus, IJChannel {

    /**
     * Created when the class loads; the private constructor below means getInstance is the only
     * way to reach it.
     */
    private final static GalmerenModel instance = new GalmerenModel();
    /**
     * Replaced on every LOGIN action and read only when a response arrives, so a newer LOGIN takes
     * over the result of any earlier request still pending.
     */
    private static IJcallBack loginCallBack;
    /**
     * Set by onPay and read by AbilityModel.checkOrder, which reports PAY_SUCCESS or PAY_FAIL on
     * it.
     */
    private static IJcallBack payCallBack;
    /**
     * Set through setSwitchingAccountCallBack; while it is null, switchingAccount returns without
     * touching the SDK.
     */
    private static IJcallBack switchingAccountCallBack;

    private GalmerenModel() {
    }

    public static GalmerenModel getInstance() {
        return instance;
    }

    /**
     * Lets JsdkLoginActivity and AbilityModel report login results on the callback stored by the
     * LOGIN action.
     */
    public static IJcallBack getLogincallback() {
        return loginCallBack;
    }

    public static IJcallBack getSwitchingAccountCallBack() {
        return switchingAccountCallBack;
    }

    public static IJcallBack getPayCallback() {
        return payCallBack;
    }


    @Override
    public void init(final Activity activity, int orientation, final IJcallBack iJcallBack) {
        JYGLogicImp.getInstance().init(activity, new JYGCallback<String>() {
                    @Override
                    public void callback(int code, String result) {
                        Log.d("GalmerenModel", "init code = " + code + " response = " + result);
                        JSONObject response = null;
                        // If result is not valid JSON, the exception is only printed and response
                        // stays null, so the callback still fires with null data.
                        try {
                            response = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            case JYGStatusCode.SUCCESS: {
                                if (null != iJcallBack) {
                                    iJcallBack.onFinished(JConstants.RET.INIT_OK, response);
                                }
                            }
                            break;

                            case JYGStatusCode.FAILURE: {
                                if (null != iJcallBack) {
                                    iJcallBack.onFinished(JConstants.RET.INIT_FAIL, response);
                                }
                            }
                            break;

                            // Codes other than SUCCESS and FAILURE are dropped, so the caller gets
                            // no init result for them.
                            default:

                                break;
                        }
                    }
                }
        );
        // Runs as soon as the init request is handed to the SDK, without waiting for the init
        // callback.
        setAccountCallBack();

    }

    @Override
    public void initBugReport(Application application) {


    }

    @Override
    public void startSplash(Activity activity) {


    }

    @Override
    public void setSwitchingAccountCallBack(IJcallBack iJcallBack) {
        // Besides switchingAccount, AbilityModel.login reports here when it is called with
        // isSwitch true.
        switchingAccountCallBack = iJcallBack;

    }


    @Override
    public void setStartSwitchingAccountCallback(IJcallBack iJcallBack) {


    }

    @Override
    public void initUserInfo(String accessToken, String channelUid, String jchannelId) {


    }

    @Override
    public void initRoleInfo(HashMap<String, Object> value) {


    }

    @Override
    public void updateRoleInfo(Activity activity, HashMap<String, Object> value, IJcallBack iJcallBack) {


    }

    @Override
    public void invokeAction(final Activity activity, int type, final Bundle bundle, final IJcallBack iJcallBack) {
        switch (type) {
            case JConstants.ActionType.QUIT: {
                onBackPressed(activity);
            }
            break;

            case JConstants.ActionType.LOGIN: {
                // Stored before the request starts because the response is reported through the
                // static field, which AbilityModel and JsdkLoginActivity also use.
                GalmerenModel.loginCallBack = iJcallBack;
                JYGLogicImp.getInstance().login(activity, new JYGCallback<String>() {
                    @Override
                    public void callback(int code, String response) {
                        Log.d("GalmerenModel", "login code = " + code + " response = " + response);
                        // The response is enriched before dispatch: data.token is copied to
                        // authorize_code and the game id is added as j_game_id. For example,
                        // {"data":{"token":"t1"}} gains "authorize_code":"t1". If response is not
                        // JSON, jObject stays null. If "data" is missing, the getJSONObject call
                        // throws and the object is passed on without the added fields.
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response);
                            JSONObject data = jObject.getJSONObject("data");
                            // optString yields an empty string when token is absent, so
                            // authorize_code is then empty rather than missing.
                            String token = data.optString("token");
                            jObject.put("authorize_code", token);
                            jObject.put("j_game_id", AppInfo.getJGAMEID(activity));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only SUCCESS and FAILURE are reported; other codes leave the login
                        // callback unanswered.
                        switch (code) {
                            case JYGStatusCode.SUCCESS: {
                                if (null != GalmerenModel.loginCallBack) {
                                    GalmerenModel.loginCallBack.onFinished(JConstants.RET.LOGIN_SUCCESS, jObject);
                                }
                            }
                            break;

                            case JYGStatusCode.FAILURE: {
                                if (null != GalmerenModel.loginCallBack) {
                                    GalmerenModel.loginCallBack.onFinished(JConstants.RET.LOGIN_FAIL, jObject);
                                }
                            }
                            break;
                        }

                    }
                });
            }
            break;
            default:
                // Unknown action types are reported only through the toast.
                Utils.show(activity, "传入类型错误");
                break;
        }


    }


    @Override
    public void switchingAccount(final Activity activity) {
        if (switchingAccountCallBack == null) {
            return;
        }
        JYGLogicImp.getInstance().logout(activity, new JYGCallback<String>() {
            @Override
            public void callback(int code, String result) {
                if (code == JYGStatusCode.SUCCESS) {
                    JYGLogicImp.getInstance().login(activity, new JYGCallback<String>() {
                                @Override
                                public void callback(int code, String response) {
                                    Log.d("GalmerenModel", "login code = " + code + " response = " + response);
                                    JSONObject jObject = null;
                                    try {
                                        jObject = new JSONObject(response);
                                        JSONObject data = jObject.getJSONObject("data");
                                        String token = data.optString("token");
                                        jObject.put("authorize_code", token);
                                        jObject.put("j_game_id", AppInfo.getJGAMEID(activity));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    switch (code) {
                                        case JYGStatusCode.SUCCESS: {
                                            // Checked again here because onDestroy can clear the
                                            // field while the logout and login requests are
                                            // pending.
                                            if (null != switchingAccountCallBack) {
                                                switchingAccountCallBack.onFinished(JConstants.RET.LOGIN_SUCCESS, jObject);
                                            }
                                        }
                                        break;

                                        case JYGStatusCode.FAILURE: {
                                            if (null != switchingAccountCallBack) {
                                                switchingAccountCallBack.onFinished(JConstants.RET.LOGIN_FAIL, jObject);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                    );

                }
            }
        });
    }

    private void setAccountCallBack() {


    }


    @Override
    public void logReport(final Activity activity, int type, HashMap<String, String> value) {
        Log.i("GalmerenModel", " logReport HashMap<String, String> params" + value.toString());

        String sRoleID = (null == value.get("role_id") ? "unknown" : String.valueOf(value.get("role_id")));
        String sRoleName = (null == value.get("role_name") ? "unknown" : String.valueOf(value.get("role_name")));
        // A present level must be a decimal integer string: "12" becomes 12, while "" or "x" makes
        // Integer.parseInt throw NumberFormatException.
        int sRoleLevel = (null == value.get("level") ? 0 : Integer.parseInt(value.get("level")));
        String sServerID = (null == value.get("server_id") ? "unknown" : String.valueOf(value.get("server_id")));
        String sServerName = (null == value.get("server_name") ? "unknown" : String.valueOf(value.get("server_name")));
        // Unlike the other fields, the create time has no "unknown" default, so a missing value
        // stays null.
        String sRoleCreateTime = value.get("rolecreatetime");
        String sRoleLevelUpTime = null == value.get("roleleveltime") ? "unknown" : String.valueOf(value.get("roleleveltime"));

        JYRoleParam jyRoleParam = new JYRoleParam();
        jyRoleParam.setRoleId(sRoleID);
        jyRoleParam.setRoleName(sRoleName);
        jyRoleParam.setRoleLevel(sRoleLevel);
        jyRoleParam.setServerId(sServerID);
        jyRoleParam.setServerName(sServerName);

        jyRoleParam.setRoleLevelTime(sRoleLevelUpTime);

        // the channel accepts at most 10 characters (seconds timestamp)
        if (null != sRoleCreateTime && sRoleCreateTime.length() > 10) {
            // For example, a 13-character value keeps only its first 10 characters; a null value
            // or one of 10 characters or fewer takes the else branch unchanged.
            jyRoleParam.setRoleCreateTime(sRoleCreateTime.substring(0, 10));
        } else {
            // Reads the same map entry as sRoleCreateTime, so null passes through to the role
            // parameter as null.
            jyRoleParam.setRoleCreateTime(value.get("rolecreatetime"));
        }

        switch (type) {

            case JConstants.LogType.ROLE_CREATE_SUCCESS: {

                JYGLogicImp.getInstance().createRole(activity, jyRoleParam);

                Log.i("GalmerenModel", "logReport  ROLE_CREATE_SUCCESS " + jyRoleParam.toString());
            }
            break;

            case JConstants.LogType.ROLE_UPGRADE: {
                JYGLogicImp.getInstance().roleUpLevel(activity, jyRoleParam);

                Log.i("GalmerenModel", "logReport  ROLE_UPGRADE " + jyRoleParam.toString());
            }
            break;

            case JConstants.LogType.ENTER_GAME: {
                JYGLogicImp.getInstance().enterGame(activity, jyRoleParam);

                Log.i("GalmerenModel", "logReport  ENTER_GAME " + jyRoleParam.toString());
            }
            break;


        }


    }

    @Override
    public void onPay(final Activity activity, HashMap<String, Object> value, final IJcallBack iJcallBack) {
        Log.i("GalmerenModel", "onpay HashMap params" + value.toString());
        payCallBack = iJcallBack;


        //支付金额 ×100
        String sOrderID = (null == value.get("cp_trade_no") ? "unknown" : String.valueOf(value.get("cp_trade_no")));
        String sProductID = (null == value.get("product_id") ? "unknown" : String.valueOf(value.get("product_id")));

        String sProductName = (null == value.get("product") ? "unknown" : String.valueOf(value.get("product")));
        // Full-width equals signs are checked first, so a name containing both kinds loses only
        // those: "a＝b=c" becomes "ab=c".
        if (sProductName.contains("＝")) {
            sProductName = sProductName.replace("＝", "");
        } else if (sProductName.contains("=")) {
            sProductName = sProductName.replace("=", "");
        }
        Log.i("GalmerenModel", "onpay sProductName is " + sProductName);


        String sProductDesc = (null == value.get("product_desc") ? "unknown" : String.valueOf(value.get("product_desc")));
        String sServerID = (null == value.get("server_id") ? "unknown" : String.valueOf(value.get("server_id")));
        String sServerName = (null == value.get("server_name") ? "unknown" : String.valueOf(value.get("server_name")));
        String sRoleID = (null == value.get("app_role_id") ? "unknown" : String.valueOf(value.get("app_role_id")));
        String sRoleName = (null == value.get("app_role_name") ? "unknown" : String.valueOf(value.get("app_role_name")));
        // Accepts an Integer or a numeric String, since either is turned into text by
        // String.valueOf before parsing.
        int sRoleLevel = (null == value.get("app_role_level") ? 0 : Integer.parseInt(String.valueOf(value.get("app_role_level"))));
        String sCallbackInfo = (null == value.get("extra") ? "unknown" : String.valueOf(value.get("extra")));
        // total_fee must be present and numeric: a missing key becomes the text "null", which
        // parseDouble rejects. The value is in hundredths, so 600 becomes a price of 6.0.
        float price = (float) (Double.parseDouble(String.valueOf(value.get("total_fee"))) / 100);

        JYPayParam jyPayParam = new JYPayParam();
        jyPayParam.setCpBill(sOrderID);
        jyPayParam.setProductId(sProductID);
        jyPayParam.setProductName(sProductName);
        jyPayParam.setProductDesc(sProductDesc);
        jyPayParam.setServerId(sServerID);
        jyPayParam.setServerName(sServerName);
        jyPayParam.setRoleId(sRoleID);
        jyPayParam.setRoleName(sRoleName);
        jyPayParam.setRoleLevel(sRoleLevel);
        jyPayParam.setPrice(price);
        jyPayParam.setExtension(sCallbackInfo);

        // Hands the order to the SDK; this method does not deliver the outcome itself.
        JYGLogicImp.getInstance().pay(activity, jyPayParam);

        Log.i("GalmerenModel", "onpay jyPayParam.toString = " + jyPayParam.toString());
    }


    @Override
    public void onCreate(Activity activity, Bundle bundle) {

        // This and the lifecycle methods below pass the host Activity's event to the JYGLogicImp
        // method of the same name, then log it. They are meant to be called from the matching
        // Activity callbacks.
        JYGLogicImp.getInstance().onCreate(activity, bundle);

        Log.i("GalmerenModel", "onCreate");


    }

    @Override
    public void onShowFloatWidget(Activity activity) {


    }

    @Override
    public void onCloseFloatWidget() {


    }

    @Override
    public void onStart(Activity activity) {

        JYGLogicImp.getInstance().onStart(activity);

        Log.i("GalmerenModel", "onStart");


    }

    @Override
    public void onPause(Activity activity) {
        JYGLogicImp.getInstance().onPause(activity);

        Log.i("GalmerenModel", "onPause");


    }

    @Override
    public void onResume(Activity activity) {
        JYGLogicImp.getInstance().onResume(activity);
        Log.i("GalmerenModel", "onResume");


    }

    @Override
    public void onDestroy(Activity activity) {
        // Cleared before the SDK is torn down, so login or switch responses arriving afterwards
        // find null and notify no one; payCallBack is left as it is.
        switchingAccountCallBack = null;
        loginCallBack = null;
        JYGLogicImp.getInstance().onDestroy(activity);
        Log.i("GalmerenModel", "onDestroy");


    }

    @Override
    public void onStop(Activity activity) {
        JYGLogicImp.getInstance().onStop(activity);
        Log.i("GalmerenModel", "onStop");


    }

    @Override
    public void onRestart(Activity activity) {
        JYGLogicImp.getInstance().onRestart(activity);
        Log.i("GalmerenModel", "onRestart");

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        JYGLogicImp.getInstance().onNewIntent(activity, intent);
        Log.i("GalmerenModel", "onNewIntent");

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        JYGLogicImp.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Log.i("GalmerenModel", "onActivityResult");


    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        JYGLogicImp.getInstance().onSaveInstanceState(activity, outState);
        Log.i("GalmerenModel", "onSaveInstanceState");

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        JYGLogicImp.getInstance().onConfigurationChanged(activity, newConfig);
        Log.i("GalmerenModel", "onConfigurationChanged");

    }

    @Override
    public void onBackPressed(Activity activity) {
        // Also reached through invokeAction with the QUIT type.
        JYGLogicImp.getInstance().onBackPressed(activity);

        Log.i("GalmerenModel", "onBackPressed");


    }

}
