/*
 * Adapts the base Project contract to the UnionJSDK singleton. Game-facing calls (init, login,
 * account switching, payment, role reporting, quit) become SDK calls, and the SDK's integer result
 * codes are turned back into LWCallBackListener onSuccess/onFailure calls. Login and
 * account-switch results both go to one stored account listener, so setAccountCallBackLister has
 * to run before a login result arrives. Activity lifecycle callbacks are passed straight to the
 * SDK, and several Project hooks are left as no-ops or return null. The class is a lazily created,
 * process-wide singleton.
 */
package com.prinodor.jiyouzhuanfusdklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.baselibrary.utils.LogUtils;
import com.prinodor.baselibrary.utils.Utils;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JYZFSDKProjectImpl extends Project {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to an object whose construction has not finished.
     */
    private static volatile JYZFSDKProjectImpl INSTANCE = null;
    /**
     * Per-instance logcat tag, taken from the runtime class, used by the LogUtils calls in pay and
     * reportData.
     */
    private final String TAG = this.getClass().getCanonicalName();
    /**
     * Shared receiver for both login and account-switch results. The SDK callbacks call it without
     * a null check, so it must be set through setAccountCallBackLister before either flow
     * completes.
     */
    private LWCallBackListener accountCallBackLister;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private JYZFSDKProjectImpl() {
    }

    public static JYZFSDKProjectImpl getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (JYZFSDKProjectImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JYZFSDKProjectImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(Activity activity, final LWCallBackListener initCallBackListener) {
        // Initialises the SDK in landscape mode. The outcome arrives later on the anonymous
        // callback, not when init returns.
        UnionJSDK.getInstance().init(activity, JConstants.LANDSCAPE, new IJcallBack() {
            @Override
            public void onFinished(int result, JSONObject data) {
                // Only INIT_OK counts as success; any other code is reported as INIT_FAILURE. A
                // null listener is tolerated on both paths.
                if (JConstants.RET.INIT_OK == result) {
                    if (initCallBackListener != null) {
                        initCallBackListener.onSuccess("初始化成功");
                    }
                } else {
                    //初始化失败
                    if (initCallBackListener != null) {
                        initCallBackListener.onFailure(LWCallBackListener.INIT_FAILURE, "初始化失败");
                    }
                }
            }
        });
    }

    @Override
    public void initApplication(Application context) {

    }

    @Override
    public void setAccountCallBackLister(final Activity activity, LWCallBackListener accountCallBackLister) {
        // Stored before the switch callback is registered, and also used by login, so calling this
        // again replaces the receiver for both flows.
        this.accountCallBackLister = accountCallBackLister;

        // Registers a long-lived callback that the SDK calls whenever the user finishes a switch,
        // whether it was started by switchAccount or from inside the SDK.
        UnionJSDK.getInstance().setSwitchingAccountCallBack(new IJcallBack() {
            @Override
            public void onFinished(int result, JSONObject data) {
                // Result codes other than success, fail and cancel are ignored, so the listener
                // gets no callback for them.
                if (result == JConstants.RET.LOGIN_SUCCESS) {
                    // The float widget is shown again on each successful switch, before the
                    // account payload is built.
                    UnionJSDK.getInstance().onShowFloatWidget(activity);

                    // These three values come from the application's manifest meta-data, not from
                    // the SDK response, so they must be declared there for the payload to carry
                    // them.
                    String xxGameId = Utils.getMetaData(activity, "XX_GAME_ID");
                    String xxGameSecret = Utils.getMetaData(activity, "XX_GAME_SECRET");
                    String channel = Utils.getMetaData(activity, "J_CHANNEL_ID");
                    try {
                        // optString returns an empty string rather than throwing when a key is
                        // absent, so a response missing j_game_id still yields a payload with
                        // ext_info set to "".
                        String ext_info = data.optString("j_game_id");
                        String authorize_code = data.optString("authorize_code");

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("authorize_code", authorize_code);
                        jsonObject.put("ext_info", ext_info);
                        jsonObject.put("xx_game_id", xxGameId);
                        jsonObject.put("xx_game_secret", xxGameSecret);
                        jsonObject.put("channel", channel);
                        // The payload combines the SDK's authorize code and game id with the
                        // manifest values, in the same shape that login produces.
                        JYZFSDKProjectImpl.this.accountCallBackLister.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JYZFSDKProjectImpl.this.accountCallBackLister.onFailure(LWCallBackListener.SWITCH_ACCOUNT_FAILURE, "切换账号失败:" + e.getMessage());

                    }
                } else if (result == JConstants.RET.LOGIN_FAIL) {
                    JYZFSDKProjectImpl.this.accountCallBackLister.onFailure(LWCallBackListener.SWITCH_ACCOUNT_FAILURE, "切换账号失败");
                } else if (result == JConstants.RET.LOGIN_CANCEL) {
                    JYZFSDKProjectImpl.this.accountCallBackLister.onFailure(LWCallBackListener.SWITCH_ACCOUNT_CANCEL, "切换账号取消");
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final HashMap<String, Object> loginMap) {
        //调用登录接口
        try {
            // Login takes no extra parameters, and loginMap is not passed on. The outer catch only
            // covers exceptions thrown while invokeAction runs, not those raised later inside the
            // callback.
            UnionJSDK.getInstance().invokeAction(activity, JConstants.ActionType.LOGIN, null, new IJcallBack() {
                @Override
                public void onFinished(int code, JSONObject obj) {
                    if (code == JConstants.RET.LOGIN_SUCCESS) {
                        JSONObject jsonObject;
                        String xxGameId = Utils.getMetaData(activity, "XX_GAME_ID");
                        String xxGameSecret = Utils.getMetaData(activity, "XX_GAME_SECRET");
                        String channel = Utils.getMetaData(activity, "J_CHANNEL_ID");
                        try {
                            // Same field mapping as the account-switch path: j_game_id becomes
                            // ext_info and authorize_code is passed through unchanged.
                            String ext_info = obj.optString("j_game_id");
                            String authorize_code = obj.optString("authorize_code");

                            jsonObject = new JSONObject();
                            jsonObject.put("authorize_code", authorize_code);
                            jsonObject.put("ext_info", ext_info);
                            jsonObject.put("xx_game_id", xxGameId);
                            jsonObject.put("xx_game_secret", xxGameSecret);
                            jsonObject.put("channel", channel);
                            // The login result goes to the listener stored by
                            // setAccountCallBackLister, not to a listener passed with this call.
                            accountCallBackLister.onSuccess(jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            accountCallBackLister.onFailure(LWCallBackListener.LOGIN_FAILURE, "登录失败:" + e.getMessage());
                        }
                    } else if (code == JConstants.RET.LOGIN_FAIL) {
                        accountCallBackLister.onFailure(LWCallBackListener.LOGIN_FAILURE, "登录失败");
                    } else if (code == JConstants.RET.LOGIN_CANCEL) {
                        accountCallBackLister.onFailure(LWCallBackListener.LOGIN_CANCEL, "登录取消");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void switchRoles(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity) {
        // Only starts the switch; the outcome is delivered to the callback registered in
        // setAccountCallBackLister.
        UnionJSDK.getInstance().switchingAccount(activity);
    }

    @Override
    public void initUserInfo(String userID, String userName, String userToken) {
        // Hands the game's user identity straight to the SDK without checking or changing it.
        UnionJSDK.getInstance().initUserInfo(userID, userName, userToken);
    }

    @Override
    public void startSplashFragment(Activity activity, boolean isSystemScreenPortrait) {

    }

    @Override
    public void pay(final Activity activity, HashMap<String, Object> payMap, final LWCallBackListener payCallBackListener) {
        // Returns silently, so the pay listener gets no callback when activity or payMap is null.
        if (activity == null || payMap == null) {
            return;
        }

        LogUtils.d(TAG, "pay>>>>原数据payMap：" + payMap.toString());

        try {
            HashMap<String, Object> extra = new HashMap<String, Object>();
            // String.valueOf on a missing key yields the text "null" rather than a null value, so
            // absent fields reach the SDK as that string.
            extra.put("cp_trade_no", String.valueOf(payMap.get("cp_trade_no")));
            extra.put("server_id", String.valueOf(payMap.get("server_id")));
            extra.put("server_name", String.valueOf(payMap.get("server_name")));
            extra.put("app_role_id", String.valueOf(payMap.get("app_role_id")));
            extra.put("app_role_name", String.valueOf(payMap.get("app_role_name")));
            // Only the role level is converted to a number. A missing or non-numeric value (for
            // example "null" or "12a") throws NumberFormatException, which the catch below reports
            // as PAY_FAILURE; "12" becomes 12.
            extra.put("app_role_level", Integer.parseInt(String.valueOf(payMap.get("app_role_level"))));
            extra.put("total_fee", String.valueOf(payMap.get("total_fee")));
            extra.put("exchange_rate", String.valueOf(payMap.get("exchange_rate")));
            extra.put("body", String.valueOf(payMap.get("body")));
            extra.put("product_id", String.valueOf(payMap.get("product_id")));
            extra.put("product", String.valueOf(payMap.get("product")));
            extra.put("notify_url", String.valueOf(payMap.get("notify_url")));

            UnionJSDK.getInstance().onPay(
                    activity,
                    extra,
                    new IJcallBack() {
                        @Override
                        public void onFinished(int result, JSONObject data) {
                            // Results other than success, fail and cancel produce no listener
                            // call.
                            if (result == JConstants.RET.PAY_SUCCESS) {
                                payCallBackListener.onSuccess("支付成功");
                            } else if (result == JConstants.RET.PAY_FAIL) {
                                payCallBackListener
                                        .onFailure(LWCallBackListener.PAY_FAILURE, "支付失败");
                            } else if (result == JConstants.RET.PAY_CANCEL) {
                                payCallBackListener
                                        .onFailure(LWCallBackListener.PAY_CANCEL, "支付取消");
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception while building the extra map or calling onPay is reported to the
            // caller as a payment failure, not passed up.
            e.printStackTrace();
            payCallBackListener
                    .onFailure(LWCallBackListener.PAY_FAILURE, "支付失败");
            LogUtils.d(TAG, "pay>>>>JSONException" + e.getMessage());
        }
    }

    @Override
    public void reportData(Activity activity, HashMap<String, String> dataMap) {
        // Null inputs return silently; reportData has no listener to notify.
        if (activity == null || dataMap == null) {
            return;
        }

        LogUtils.d(TAG, "reportData>>>>原始数据dataMap：" + dataMap.toString());

        try {
            String report_type = dataMap.get("report_type");
            // A missing or empty report_type stops the report before any SDK call, and this is
            // only logged.
            if (TextUtils.isEmpty(report_type)) {
                LogUtils.d(TAG, "reportData>>>>传入的report_type为null");
                return;
            }

            // Keys missing from dataMap are stored with null values, not skipped.
            HashMap roleParam = new HashMap<>();
            roleParam.put("role_id", dataMap.get("role_id"));
            roleParam.put("role_name", dataMap.get("role_name"));
            roleParam.put("server_id", dataMap.get("server_id"));
            roleParam.put("server_name", dataMap.get("server_name"));
            // The two time fields are renamed to the SDK's key names: role_create_time becomes
            // rolecreatetime and role_up_level_time becomes roleleveltime.
            roleParam.put("rolecreatetime", dataMap.get("role_create_time"));
            roleParam.put("roleleveltime", dataMap.get("role_up_level_time"));
            roleParam.put("level", dataMap.get("level"));
            roleParam.put("balance", dataMap.get("balance"));
            roleParam.put("guild", dataMap.get("guild"));
            roleParam.put("vip_level", dataMap.get("vip_level"));

            LogUtils.d(TAG, "reportData>>>>传给济游SDK的参数roleParam: " + roleParam.toString());

            // report_type selects the SDK event: "1" server page, "2" role-create page, "3" role
            // created, "4" enter game, "5" role upgrade. Any other value, such as "6", sends
            // nothing and logs nothing further.
            if (report_type.equals("1")) {
                UnionJSDK.getInstance().logReport(activity, JConstants.LogType.SERVER_PAGE, roleParam);
            } else if (report_type.equals("2")) {
                UnionJSDK.getInstance().logReport(activity, JConstants.LogType.ROLE_CREATE_PAGE, roleParam);
            } else if (report_type.equals("3")) {
                UnionJSDK.getInstance().logReport(activity, JConstants.LogType.ROLE_CREATE_SUCCESS, roleParam);
            } else if (report_type.equals("4")) {
                UnionJSDK.getInstance().logReport(activity, JConstants.LogType.ENTER_GAME, roleParam);
            } else if (report_type.equals("5")) {
                UnionJSDK.getInstance().logReport(activity, JConstants.LogType.ROLE_UPGRADE, roleParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void dismissFloatView(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {
        // Exit shares the quit flow with the back button, so both can end the process.
        onBackPressed(activity);
    }

    @Override
    public String getChannelName() {
        // The channel and project getters all return null, so callers must handle a missing value.
        return null;
    }

    @Override
    public String getChannelID() {
        return null;
    }

    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    public String getProjectID() {
        return null;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle method forwards to the SDK method of the same name, so the host Activity
        // must call it from its matching callback for the SDK to track the Activity's state.
        UnionJSDK.getInstance().onCreate(activity, savedInstanceState);
        Log.d(TAG, "济游SDK.onCreate(activity)");

    }

    @Override
    public void onStart(Activity activity) {
        UnionJSDK.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionJSDK.getInstance().onResume(activity);
        Log.d(TAG, "济游SDK.onResume(activity)");
    }

    @Override
    public void onPause(Activity activity) {
        UnionJSDK.getInstance().onPause(activity);
        Log.d(TAG, "济游SDK.onPause(activity)");
    }

    @Override
    public void onStop(Activity activity) {
        UnionJSDK.getInstance().onStop(activity);
        Log.d(TAG, "济游SDK.onStop(activity)");

    }

    @Override
    public void onRestart(Activity activity) {
        UnionJSDK.getInstance().onRestart(activity);
        Log.d(TAG, "济游SDK.onRestart(activity)");
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionJSDK.getInstance().onDestroy(activity);
        Log.d(TAG, "济游SDK.onDestroy(activity)");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionJSDK.getInstance().onNewIntent(activity, intent);
        Log.d(TAG, "济游SDK.onNewIntent(activity,intent)");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionJSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Log.d(TAG, "济游SDK.onActivityResult(activity, requestCode, resultCode, intent)");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        UnionJSDK.getInstance().onSaveInstanceState(activity, outState);
        Log.d(TAG, "济游SDK.onSaveInstanceState(activity, bundle)");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        UnionJSDK.getInstance().onConfigurationChanged(activity, newConfig);
        Log.d(TAG, "济游SDK.onConfigurationChanged(activity, configuration)");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(final Activity activity) {
        // Back press is not handled here directly. The SDK runs its quit action, and the process
        // ends only if the callback reports QUIT.
        UnionJSDK.getInstance().invokeAction(activity, JConstants.ActionType.QUIT, null,
                new IJcallBack() {
                    @Override
                    public void onFinished(int result, JSONObject obj) {
                        // Any result other than QUIT leaves the activity and process running.
                        if (result == JConstants.RET.QUIT) {
                            activity.finish();
                            // The activity is finished first, then the app's own process is killed
                            // through its pid; the pid check guards the killProcess call.
                            int pid = android.os.Process.myPid();
                            if (pid != 0) {
                                android.os.Process.killProcess(pid);
                            }
                        }
                    }
                });
        Log.d(TAG, "济游SDK.onBackPressed(activity)");
    }
}
