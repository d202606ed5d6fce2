/*
 * Routes a game's SDK calls to a channel-specific implementation, chosen by a channel number that
 * AppInfo reads from the app. The number lives in a static field that starts at 6 and is re-read
 * by initBuglyReport and init; each method then switches on it, and only channel 6 forwards, to
 * the GalmerenModel singleton. Call init with a non-null Activity first, since it stores the
 * Activity used for error toasts, and call initUserInfo before onPay, which refuses to run without
 * a user id. Lifecycle callbacks ignore unknown channels quietly, while account, payment and role
 * methods show an error toast instead.
 */
package com.norteria.jsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.ChannelImp.GalmerenModel;
import com.norteria.jsdk.Model.IAPI.IJAppStatus;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.UserInfo;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 统一渠道的sdk
 */
public class UnionJSDK implements IJAppStatus {
    /**
     * Eagerly built singleton; the private constructor below makes getInstance the only access
     * point.
     */
    private static final UnionJSDK instance = new UnionJSDK();
    /**
     * Fetched at class setup so lifecycle forwarding works even if initBuglyReport was never
     * called; modelInit fetches it again if it is null.
     */
    private GalmerenModel galmerenModel = GalmerenModel.getInstance();
    // 6 为信信游戏中心渠道
    private static int channel = 6;

    /**
     * Set only by init with a non-null Activity; alertInitWrong and the payment error paths show
     * their toasts on it, so before init they receive null.
     */
    private Activity mActivity;

    public Activity getInitContext() {
        return mActivity;
    }

    private UnionJSDK() {

    }

    public static UnionJSDK getInstance() {
        return instance;
    }

    /**
     * 读取渠道号并准备渠道实现
     */
    public void initBuglyReport(Application application) {
        // Overwrites the static channel for the whole process before preparing the channel model.
        channel = AppInfo.getJCHANNEL(application);
        initChannelBugReport(application);
    }
    /**
     * 读取渠道号并准备渠道实现
     */
    public void initBuglyReport(Context context) {
        channel = AppInfo.getJCHANNEL(context);
        // Only an Application context prepares the model; any other Context just updates the
        // channel number.
        if(context instanceof Application) initChannelBugReport((Application) context);
    }

    /**
     * Reads the channel a second time and, for channel 6, makes sure galmerenModel holds the
     * singleton; other channels leave it untouched.
     */
    private void initChannelBugReport(Application application) {
        //  信信游戏中心框架集成
        channel = AppInfo.getJCHANNEL(application);
        if (channel == 6) {
            galmerenModel = GalmerenModel.getInstance();
        }
    }

    /**
     * 统一渠道初始化
     */
    @Override
    public void init(Activity activity, int orientation, IJcallBack back) {
        // The channel is refreshed on every init, so a later init can switch routing for all
        // following calls.
        channel = AppInfo.getJCHANNEL(activity);


        // A null Activity ends init with FAIL and leaves mActivity and the model as they were.
        if (activity == null) {
            back.onFinished(JConstants.RET.FAIL, Utils.getJsonObj("传入上下文为空"));
            return;
        }
        mActivity = activity;
        modelInit(activity, orientation, back);
    }

    /**
     * Only channel 6 is initialised; for example, a channel value of 3 falls to default and shows
     * the init-error toast, and back is not called.
     */
    private void modelInit(Activity activity, int orientation, IJcallBack back) {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                if (galmerenModel == null) {
                    galmerenModel = GalmerenModel.getInstance();
                }

                galmerenModel.init(activity, orientation, back);
                break;
            default:
                alertInitWrong();
                break;
        }
    }



    /**
     * In this and each lifecycle method below, case 3 does nothing and any channel other than 3 or
     * 6 matches no case, so nothing happens and no toast is shown. The log line dereferences
     * activity, so a null Activity throws before the switch.
     */
    @Override
    public void onPause(Activity activity) {
        Log.i("test4j", "onPause:" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onPause(activity);
                break;
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("test4j", "onresume::" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onResume(activity);
                break;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("test4j", "onDestroy:" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onDestroy(activity);
                break;
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.i("test4j", "onStop:" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onStop(activity);
                break;
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i("test4j", "onCreate:" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onCreate(activity, savedInstanceState);
                break;
        }
    }

    @Override
    public void onStart(Activity activity) {
        // onStart logs only a fixed message, so the Activity is not dereferenced here before it
        // reaches the model.
        Log.i("test4j", "onStart");
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onStart(activity);
                break;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("test4j", "onRestart:" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onRestart(activity);
                break;
        }
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i("test4j", "onNewIntent");
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onNewIntent(activity, intent);
                break;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("test4j", "onActivityResult:" + activity.getClass().getName());
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onActivityResult(activity, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.i("test4j", "onSaveInstanceState:");
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onSaveInstanceState(activity, outState);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i("test4j", "onConfigurationChanged:");
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onConfigurationChanged(activity, newConfig);
                break;
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i("test4j", "onBackPressed:");
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onBackPressed(activity);
                break;
        }
    }


    /**
     * 账号切换监听接口
     */
    public void setSwitchingAccountCallBack(IJcallBack iJcallBack) {
        // Account, action and widget methods share one shape: channel 6 forwards, and any other
        // channel shows the init-error toast without calling the callback.
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.setSwitchingAccountCallBack(iJcallBack);
                break;
            default:
                alertInitWrong();
                break;
        }
    }

    public void setStartSwitchingAccountCallback(IJcallBack callback) {

        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.setStartSwitchingAccountCallback(callback);
                break;
            default:
                alertInitWrong();
                break;
        }
    }


    /**
     * action and bundle are passed through unchanged to the channel 6 model.
     */
    public void invokeAction(Activity activity, int action, Bundle bundle, IJcallBack callBack) {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.invokeAction(activity, action, bundle, callBack);
                break;
            default:
                alertInitWrong();
                break;
        }
    }

    /**
     * 切换账号
     */
    public void switchingAccount(Activity activity) {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.switchingAccount(activity);
                break;
            default:
                alertInitWrong();
                break;
        }

    }

    /**
     * 显示悬浮框
     */
    public void onShowFloatWidget(Activity activity) {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onShowFloatWidget(activity);
                break;
            default:
                alertInitWrong();
                break;
        }
    }

    /**
     *  信信游戏中心支付接口
     * @param activity  上下文
     * @param map   支付参数
     * @param iJcallBack    回调
     */
    public void onPay(final Activity activity, final HashMap<String, Object> map, final IJcallBack iJcallBack) {
        Log.i("test4j", map.toString());
        // Requires initUserInfo to have run first; without a stored user id, the call shows a
        // toast and returns without calling iJcallBack.
        if (UserInfo.userId == null) {
            Utils.show(activity, "未初始化用户信息");
            return;
        }
        // Registers the order with the platform server before the channel pays. String.valueOf
        // turns a missing map key into the text null, and the game's cp_trade_no is sent as
        // app_order_id.
        OkHttpUtils.post().url(JConstants.URL.PAY_URL)
                .addParams("user_id", UserInfo.userId)
                .addParams("j_game_id", AppInfo.getJGAMEID(activity))
                .addParams("notify_url", String.valueOf(map.get("notify_url")))
                .addParams("product_id", String.valueOf(map.get("product_id")))
                .addParams("total_fee", String.valueOf(map.get("total_fee")))
                .addParams("app_role_id", String.valueOf(map.get("app_role_id")))
                .addParams("app_order_id", String.valueOf(map.get("cp_trade_no")))
                .addParams("server_id", String.valueOf(map.get("server_id")))
                .addParams("app_role_name", String.valueOf(map.get("app_role_name")))
                .addParams("j_channel_id", String.valueOf(channel))
                .build().execute(new StringCallback() {
            // A network failure reports PAY_FAIL with the exception message; the toast uses
            // mActivity, not the activity passed to onPay.
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Utils.show(mActivity, e.getMessage());
                iJcallBack.onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with no ret field defaults to 1 and is treated as success; any other
                    // value takes the failure branch.
                    int ret = jsonObject.optInt("ret", 1);
                    if (ret == 1) {
                        // getJSONObject and getString throw if content or notify_url is missing,
                        // which lands in the catch below as PAY_FAIL.
                        JSONObject contentObject = jsonObject.getJSONObject("content");
                        String notify_url = contentObject.getString("notify_url");
                        // The server's notify_url replaces the caller's value in the same map
                        // object that the channel model receives.
                        map.put("notify_url", notify_url);
                        // extra joins the game id and the game's order number; for game id 100 and
                        // cp_trade_no A7, it becomes 100_jsdk_A7.
                        String extra = AppInfo.getJGAMEID(activity) + "_jsdk_" + String.valueOf(map.get("cp_trade_no"));
                        map.put("extra", extra);
                        switch (channel) {
                            //  信信游戏中心框架集成
                            case 6:
                                galmerenModel.onPay(activity, map, iJcallBack);
                                break;
                            default:
                                alertInitWrong();
                                break;
                        }


                    } else {
                        // getString throws if msg is absent, so such a reply reaches the catch and
                        // is reported with the exception text rather than a server message.
                        Utils.show(mActivity, jsonObject.getString("msg"));
                        iJcallBack.onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj(jsonObject.optString("msg")));
                    }
                } catch (Exception e) {
                    // Covers unparseable JSON and missing fields, reporting each as PAY_FAIL.
                    e.printStackTrace();
                    Utils.show(mActivity, e.getMessage());
                    iJcallBack.onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj(e.getMessage()));
                }
            }
        });


    }

    /**
     * 初始化用户数据
     */
    public void initUserInfo(String accessToken, String userId, String sign) {

        // UserInfo keeps the userId exactly as given; only the copy handed to the channel model is
        // shortened below.
        UserInfo.userId = userId;
        UserInfo.accessToken = accessToken;
        // 渠道 1 以外去掉 userId 中第一个 "_" 及其之前的前缀
        if (channel != 1) {
            // Drops everything up to and including the first underscore: abc_123_x becomes 123_x,
            // and an id without an underscore is passed on unchanged.
            if (userId.contains("_")) {
                userId = userId.substring(userId.indexOf("_") + 1);
            }
        }

        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.initUserInfo(accessToken, userId, sign);
                break;
            default:
                alertInitWrong();
                break;
        }

    }


    /**
     * 关闭悬浮窗
     */
    public void onCloseFloatWidget() {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.onCloseFloatWidget();
                break;
            default:
                alertInitWrong();
                break;
        }
    }

    /**
     * Shows the error on mActivity, which is null until init succeeds.
     */
    private void alertInitWrong() {
        Utils.show(mActivity, "初始化错误");
    }

    /**
     * Forwards the map as is; updateRoleInfo below also passes the Activity and a callback.
     */
    @Deprecated
    public void initRoleInfo(HashMap<String, Object> roleInfo) {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.initRoleInfo(roleInfo);
                break;
            default:
                alertInitWrong();
                break;
        }
    }

    /*
    角色上报
     */
    public void updateRoleInfo(Activity activity, HashMap<String, Object> map, IJcallBack iJcallBack) {
        switch (channel) {
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.updateRoleInfo(activity, map, iJcallBack);
                break;
            default:
                alertInitWrong();
                break;
        }
    }


    /**
     * Validates first and returns false with a toast when a role log lacks fields; otherwise it
     * returns true, even for channels that do nothing with the report.
     */
    public boolean logReport(Activity activity, int logType, HashMap<String, String> logReportMap) {
        if (!checkLogParams(logReportMap, logType)) {
            Utils.show(mActivity, "日志参数有误，请检查参数");
            return false;
        }
        // A null map gets past the check only for non-role log types, which skip validation; it is
        // swapped for an empty map so the model does not receive null.
        if (logReportMap == null) {
            logReportMap = new HashMap<>();
        }
        switch (channel) {
            case 3:
                break;
            //  信信游戏中心框架集成
            case 6:
                galmerenModel.logReport(activity, logType, logReportMap);
                break;
        }
        return true;
    }


    /**
     * Role creation, entering the game and level-up require all eight role and server keys; any
     * other log type passes unchecked.
     */
    private boolean checkLogParams(HashMap<String, String> logReportMap, int logType) {
        switch (logType) {
            // 角色相关日志类型需校验角色参数是否齐全
            case JConstants.LogType.ROLE_UPGRADE:
            case JConstants.LogType.ENTER_GAME:
            case JConstants.LogType.ROLE_CREATE_SUCCESS:
                // Runs before the key check so that null values become the text null; a present
                // key with a null value therefore still counts as supplied.
                handleParams(logReportMap);
                if (logReportMap.containsKey("role_id")
                        && logReportMap.containsKey("role_name")
                        && logReportMap.containsKey("server_id")
                        && logReportMap.containsKey("server_name")
                        && logReportMap.containsKey("level")
                        && logReportMap.containsKey("balance")
                        && logReportMap.containsKey("vip_level")
                        && logReportMap.containsKey("guild")
                        ) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * Replaces null values with the string null in place, so the caller's map is changed.
     */
    private void handleParams(HashMap<String, String> logReportMap) {
        Set<String> set = logReportMap.keySet();
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String key = it.next();
            // Putting a new value for an existing key is not a structural change to a HashMap, so
            // this loop does not throw ConcurrentModificationException.
            if (logReportMap.get(key) == null) {
                logReportMap.put(key, "null");
            }
        }

    }
}
