/*
 * Acts as the single entry point a game calls into: the first init stores the calling Activity as
 * initContext, sets orientation and logging, and hands the rest of setup to SDKManager. Later
 * calls are mostly gated on initContext being non-null. Login and account switching open
 * WebActivityContainer screens and keep the authorize code and user name from a successful result.
 * initUserInfo then spreads the logged-in user to preferences, UserManager, tracking, purchase
 * setup and anti-addiction polling. Lifecycle callbacks fan out to ThirdPartySDKImpl, the plugins
 * and the float window, sharing static state across all callers.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.IAppStatus;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.GalmeRenCpsPlugin;
import com.brivovex.sdk.union.ui.ActionType;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.AntiAddiction;
import com.brivovex.sdk.union.util.IntenetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK implements IAppStatus {

    /**
     * Eagerly created singleton; the private constructor means every caller shares this one object
     * and the static fields below.
     */
    private static final UnionSDK instance = new UnionSDK();
    private String accessToken;
    private String uid;
    /**
     * Overwritten on every LOGIN action with the Activity that asked, even when the login UI is
     * already showing.
     */
    private static Activity loginContext;
    /**
     * First Activity passed to init; its being non-null is the "initialized" test used by
     * normalLogin, onPay and onShowFloatWidget, and it supplies the Context for preferences and
     * device queries. Nothing in this class resets it.
     */
    private static Activity initContext;
    /**
     * Activity that last showed the float window, written only when the window is actually shown.
     */
    private static Activity floatContext;
    private String userID;
    private String userName;
    private TTSDK ttInstance;
    /**
     * Read with optLong, so it becomes 0 when the login result has no "authorize_code".
     */
    private long authorizeCode;
    /**
     * Static listeners set through the setters; when saStartCallback is set it takes precedence in
     * switchingAccount.
     */
    private static ICallback saCallBack;
    private static ICallback saStartCallback;

    private UnionSDK() {

    }

    public static UnionSDK getInstance() {
        return instance;
    }

    public Activity getInitContext() {
        return initContext;
    }

    public Activity getLoginContext() {
        return loginContext;
    }

    public TTSDK getTTSDK() {
        return ttInstance;
    }

    // 浮窗是否已显示
    private static boolean isFloatWidgetShowed = false;

    /**
     *
     * @param activity
     * @param orientation 6、7、4 原样使用，其它值按 6 处理
     * @param initCallBack 回调初始化结果
     */
    @Override
    public void init(Activity activity, int orientation, ICallback initCallBack) {

        // Adapter that forwards tracking calls to TeaAgent, AppLogNewUtils and EventUtils. It is
        // rebuilt on every init call, including ignored repeat calls, so getTTSDK returns the
        // newest instance.
        this.ttInstance = new TTSDK() {
            @Override
            public void init(String appName, String channel, int aid, Activity activity) {
                // The config is built from the Activity passed to this method, not from
                // initContext.
                TeaAgent.init(TeaConfigBuilder.create(activity)
                        .setAppName(appName)
                        .setChannel(channel)
                        .setAid(aid)
                        .createTeaConfig());
            }

            @Override
            public void onPause(Context context) {
                TeaAgent.onPause(context);
            }

            @Override
            public void onResume(Context context) {
                TeaAgent.onResume(context);
            }

            @Override
            public void setUserUniqueID(String userUniqueID) {
                TeaAgent.setUserUniqueID(userUniqueID);
            }

            @Override
            public void clearUserUniqueId() {
                // Clearing the user is done by setting a null unique ID.
                TeaAgent.setUserUniqueID(null);
            }
            @Override
            public void createRole(String roleId) {
                // If put throws, the error is printed and the event is still sent with whatever
                // params holds.
                JSONObject params = new JSONObject();
                try {
                    params.put("gamerole_id",roleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLogNewUtils.onEventV3("create_gamerole",params);
            }
            @Override
            public void updateRole(int update_level) {
                JSONObject params = new JSONObject();
                try {
                    params.put("level",update_level);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLogNewUtils.onEventV3("update_level",params);
            }
            @Override
            public void login(String login_channel, boolean is_success) {
                // login and register pass their channel and success flag straight through.
                EventUtils.setLogin(login_channel,is_success);
            }

            @Override
            public void register(String register_channel, boolean is_success) {
                EventUtils.setRegister(register_channel,is_success);
            }

            @Override
            public void purchase(String content_type,
                                 String content_name,
                                 String content_id,
                                 int content_num,
                                 String payment_channel,
                                 String currency,
                                 boolean is_success,
                                 int currency_amount) {

                // Arguments are forwarded in the same order they arrive, with no checks or
                // conversion.
                EventUtils.setPurchase(content_type,
                        content_name,
                        content_id,
                        content_num,
                        payment_channel,
                        currency,
                        is_success,
                        currency_amount);

            }
        };

        // 防止接入方多次初始化
        if (initContext == null) {
            Log.d("UnionSDK init");
            // The first Activity wins; later init calls change nothing but ttInstance.
            initContext = activity;
            // Only the three SdkInfo constants are stored as given; any other value falls back to
            // LANDSCAPE.
            if(orientation == SdkInfo.LANDSCAPE || orientation == SdkInfo.PORTRAIT || orientation == SdkInfo.SENSOR){ //添加对横屏竖屏的判断
                SdkInfo.getInstance().setOrientation(orientation);
            }else {
                SdkInfo.getInstance().setOrientation(SdkInfo.LANDSCAPE);
            }
            // 初始化Log

            if (SDKManager.isDebugEnble(activity)) {
                // Logging is switched on or off before SDKManager.init runs, so its messages
                // follow the debug setting.
                Log.enableLog();
            } else {
                Log.disableLog();
            }


            // 初始化SDK
            SDKManager.getInstance().init(activity, initCallBack);
        } else {
            Log.d("UnionSDK init， 忽略重复初始化");
        }
    }


    /**
     * 设置账号切换监听
     *
     * @param saCallBack
     */
    public void setSwitchingAccountCallBack(ICallback saCallBack) {
        // Written through the instance reference but stored in a static field, so there is one
        // listener for all callers.
        this.saCallBack = saCallBack;
    }

    public void setStartSwitchingAccountCallback(ICallback callback){
        this.saStartCallback =callback;
    }


    /**
     * 账号切换调用
     *
     * @param activity
     */
    public void switchingAccount(Activity activity) {
        // With a start callback set, the START_SWITCH screen handles the switch and the return
        // skips the saCallBack path entirely.
        if (saStartCallback != null){
            ActivityContainer.invokeAction(activity, ActionType.START_SWITCH, null, new ICallback() {
                @Override
                public void onFinished(int code, JSONObject extra) {
                    //退出账号，清除账号相关数据
                    ThirdPartySDKImpl.getInstance().logout();
                    // Whatever code the screen returns, the third-party account is logged out and
                    // the flag reset before the code and extra are passed on unchanged.
                    Util.YYB_LOGIN_FIRST=true;
                    saStartCallback.onFinished(code, extra);
                }
            });
            return;
        }

        // Without a start callback, saCallBack is required; otherwise only a toast is shown.
        if (saCallBack != null) {
            // 登录页面没有被调用
            if (!WebActivityContainer.isLoginUIShowed()) {
                //关闭YSDK立即登录
                BasePreference pr = new BasePreference(activity);
                // The "canYsdkLogin" preference is turned off before the login screen opens.
                pr.setBoolean("canYsdkLogin", false);
                WebActivityContainer.invokeAction(activity, ActionType.LOGIN, null, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject extra) {
                        // Only on LOGIN_SUCCESS is the third-party account logged out and the
                        // result captured. getString throws on a missing key, so userName may be
                        // updated while userID keeps its old value. saCallBack is called for every
                        // code.
                        if (code==Constants.User.LOGIN_SUCCESS){
                            //退出账号，清除账号相关数据
                            ThirdPartySDKImpl.getInstance().logout();
                            Util.YYB_LOGIN_FIRST=true;
                            try {
                                authorizeCode = extra.optLong("authorize_code");
                                userName = extra.getString("user_name");
                                userID = extra.getString("uid");
                                Log.i("user_id:" + userID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        saCallBack.onFinished(code, extra);
                    }
                });
                // Marked right after opening, so a second call while the screen is up only logs;
                // clearing the flag is left to WebActivityContainer.
                WebActivityContainer.setLoginUIStatus(true);
            } else {
                Log.d("invoke Login, not show ui");
            }
        } else {
            Toast.makeText(activity, "调用登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化用户信息
     *
     * @param token
     * @param userID
     * @param userName
     */
    public void initUserInfo(final String token, final String userID, String userName) {
        // Needs init to have run, because initContext supplies the preferences. "last_user" is
        // written with apply (asynchronous) from API 9 up, and with commit (synchronous) below
        // that.
        SharedPreferences sp = initContext.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("last_user", userID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
        // The shared UserInfo from UserManager is changed in place, so every holder of it sees the
        // new token and uid.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.setRealUserName(userName);
        userInfo.setAccessToken(token);
        userInfo.setUid(userID);

        //退出游戏公告
        SDKManager.getInstance().getExitNotice(initContext, userID);

        //设置登录用户唯一表示
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            // Only when isTtUp reports true: the user ID becomes the tracking unique ID, then an
            // "account" login is recorded as successful.
            UnionSDK.getInstance().getTTSDK().setUserUniqueID(userID);
            UnionSDK.getInstance().getTTSDK().login("account", true);
        }

        //判断是否为应用宝SDK
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
            //如果是，初始化应用宝支付接口
            HashMap<String, String> params = new HashMap<>();
            // For the channel reported by isYYBSDK, user_id, plain_id (channel ID) and imei are
            // set before innerPurchase, which runs with initContext.
            params.put("user_id", userID);
            params.put("plain_id", SDKManager.getInstance().getChannelId());
            params.put("imei", AndroidOSInfo.getIMEI(initContext));
            ThirdPartySDKImpl.getInstance().setParams(params);
            ThirdPartySDKImpl.getInstance().innerPurchase(initContext);
        }
        //防沉迷
        AntiAddiction.getInstance().startPolling(initContext, userID, token);
    }

    /**
     * 读取登录上报所需的设备信息
     *
     * @param uid
     */
    private void loginInfoUpload(String uid) {
        /** 渠道分配给cp的appkey */
        String appKey = SdkInfo.getInstance().getAppKey();

        /** 渠道ID */
        String channelName = SDKManager.getInstance().getChannelId();

        /** android系统的IMEI */
        String deviceId = AndroidOSInfo.getIMEI(initContext);

        /** android系统的局域网IP */
        String ip = IntenetUtil.getLocalIpAddress();

        /** 是否为平板电脑 */
        String isTablet = String.valueOf(AndroidOSInfo.isPad(initContext));

        /** android系统的mac地址 */
        String mac = SDKManager.getInstance().getMACAddress();

        /** android系统的网络状态 */
        String network = IntenetUtil.getNetwork(initContext);

        /** 移动运营商 */
        String operator = AndroidOSInfo.getOperator(initContext);

        /** 手机的屏幕分辨率* */
        Point resolution = ScreenUtils.getRealResolution(initContext);
        // Resolution is joined as width*height, e.g. x=1080, y=1920 gives "1080*1920".
        String resolutionStr = resolution.x + "*" + resolution.y;

        /** 整个游戏包的Package Name* */
        String packageName = initContext.getPackageName();

        /** android手机型号 */
        String phoneType = AndroidOSInfo.getSystemModel();

        /** android手机操作系统 */
        String platform = AndroidOSInfo.getAndroidVersion();

        /** 游戏客户端时间戳（毫秒） */
        String tms = String.valueOf(System.currentTimeMillis());

        String token = SDKManager.getInstance().getDeviceId();

        String android_id = AndroidOSInfo.getAndroidId(initContext);
    }

    /**
     * 按 actionType 分发操作，params 为各操作的参数
     */

    public void invokeAction(Activity activity, int actionType, Bundle params, ICallback callback) {
        // Every action type goes through normalLogin, despite the name.
        normalLogin(activity, actionType, params, callback);
    }

    private void normalLogin(final Activity activity, int actionType, Bundle params, final ICallback callback) {
        // QUIT is allowed before init; every other action only shows a toast until initContext is
        // set.
        if (initContext == null && actionType!=ActionType.QUIT) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
        } else {
            switch (actionType) {
                case ActionType.LOGIN: {
                    // 登录页面没有被调用
                    loginContext = activity;
                    Log.d("invoke Login");
                    if (!WebActivityContainer.isLoginUIShowed()) {
                        Log.d("invoke Login, show ui");
                        WebActivityContainer.invokeAction(activity, actionType, params, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject extra) {
                                try {
                                    // On success the authorize code and user name are kept. Unlike
                                    // switchingAccount, uid is not read here. callback is reached
                                    // even if getString throws.
                                    if (code==Constants.User.LOGIN_SUCCESS){
                                        authorizeCode = extra.optLong("authorize_code");
                                        userName = extra.getString("user_name");
                                        Log.i("login sucess");
                                        Log.i("username:" + userName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onFinished(code, extra);
                            }
                        });
                        // Set right after opening so a repeat LOGIN while the screen is up does
                        // nothing.
                        WebActivityContainer.setLoginUIStatus(true);
                    } else {
                        Log.d("invoke Login, not show ui");
                    }
                    break;
                }
                case ActionType.SIGN_UP: {
                    // SIGN_UP and QUIT wrap the caller's callback but pass code and extra through
                    // unchanged.
                    ActivityContainer.invokeAction(activity, actionType, params, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject extra) {
                            callback.onFinished(code, extra);
                        }
                    });
                    break;
                }
                case ActionType.QUIT: {
                    ActivityContainer.invokeAction(activity, actionType, params, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject extra) {
                            callback.onFinished(code, extra);
                        }
                    });
                    break;
                }
                // These four actions open web screens and get the caller's callback directly.
                case ActionType.USER_CENTER:
                case ActionType.GIFT:
                case ActionType.CUSTOMER_CENTER:
                case ActionType.NEWGAME_CENTER:
                    // user centre, gift, customer service and new games are web pages
                    WebActivityContainer.invokeAction(activity, actionType, params, callback);
                    break;

                default:
                    // Any other action type opens a native ActivityContainer screen.
                    ActivityContainer.invokeAction(activity, actionType, params, callback);
                    break;
            }
        }
    }

    public void onPay(final Activity activity, final HashMap<String, Object> params, final ICallback callback) {
        Log.d("UnionSDK onPay");

        // In debug mode a chooser lets the tester pick: index 0 ("WEB版") or 1 ("Activity版") is
        // passed to invokePay as the mode. Outside debug, mode 0 is always used.
        if (SdkInfo.getDebug()) {
            String[] item = {"WEB版", "Activity版"};
            // Both branches require init first; without it only a toast appears.
            if (initContext != null) {
                new AlertDialog.Builder(activity)
                        .setItems(item, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PayManager.getInstance().invokePay(activity, params, callback, which);
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (initContext != null) {
                PayManager.getInstance().invokePay(activity, params, callback, 0);
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 浮窗管理,显示&链接控制
     */
    public void onShowFloatWidget(final Activity activity) {

        Log.i("onShowFloatWidget");
        //应用宝、华为、小米渠道不启用浮窗功能
        if (ThirdPartySDKImpl.getInstance().isYYBSDK() || ThirdPartySDKImpl.getInstance().isHuaWeiSDK() || ThirdPartySDKImpl.getInstance().isMIUISDK()) {
            return;
        }
        try {
            if (initContext != null) {
                if (!isFloatWidgetShowed) {
                    floatContext = activity;
                    // The flag is set before showFloatWindow, so any exception it throws reaches
                    // the catch below.
                    isFloatWidgetShowed = true;

                    // 防止重复显示
                    FloatWindowSmallView.showFloatWindow(activity);
                }
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failed show clears the flag, so the next call can try again.
            isFloatWidgetShowed = false;
            Log.w("UnionSDK.java, Floatwidget Load Fail\n" + e.getMessage());
        }
    }

    public void onCloseFloatWidget() {
        //应用宝、华为、小米渠道不启用浮窗功能
        if (ThirdPartySDKImpl.getInstance().isYYBSDK() || ThirdPartySDKImpl.getInstance().isHuaWeiSDK() || ThirdPartySDKImpl.getInstance().isMIUISDK()) {
            return;
        }
        // The flag is cleared before destroying the window, so even if onDestroy throws, a later
        // onShowFloatWidget can show it again.
        isFloatWidgetShowed = false;
        try {
            FloatWindowSmallView.onDestroy();
        } catch (Exception e) {
            Log.w("UnionSDK.java, Floatwidget Close Fail\n" + e.getMessage());
        }
    }

    private void updateStartGame(Activity mActivity) {
    }

    /**
     * 上传角色数据-已废弃，不做任何处理
     */
    @Deprecated
    public void initRoleInfo(HashMap<String, Object> params) {
       // Kept only for callers; it ignores params and does nothing.
       return;
    }

    /**
     * 上传角色数据
     *
     * @param params
     */
    public void updateRoleInfo(HashMap<String, Object> params, ICallback callback) {
        // Role data and the callback go straight to SDKManager.
        SDKManager.getInstance().updateRoleInfo(params, callback);
    }

    @Override
    public void onCreate(Activity context) {
        // The third-party SDK is created before it gets the Intent that launched this Activity;
        // onNewIntent later feeds new Intents through the same handleIntent.
        ThirdPartySDKImpl.getInstance().onCreate(context);
        Intent intent = context.getIntent();
        ThirdPartySDKImpl.getInstance().handleIntent(intent);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("UnionSDK onResume");
        // On resume, the float window resumes first, then the third-party SDK and both plugins,
        // then tracking when isTtUp reports true.
        FloatWindowSmallView.onResume();
        ThirdPartySDKImpl.getInstance().onResume(activity);
        DaLanSDKPlugin.getInstance().onResume(activity);
        GalmeRenCpsPlugin.getInstance().onEveryResume(activity);
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            ttInstance.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("UnionSDK onPause");
        FloatWindowSmallView.onPause();
        // Pausing also closes any popup opened from the float window.
        FloatWindowSmallView.onClosePopupWindow();
        ThirdPartySDKImpl.getInstance().onPause(activity);
        DaLanSDKPlugin.getInstance().onPause(activity);
        GalmeRenCpsPlugin.getInstance().onEveryPause(activity);
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            ttInstance.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("UnionSDK onStop");
        // Stop handles the float window the same way as pause but forwards only to
        // ThirdPartySDKImpl.
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();
        ThirdPartySDKImpl.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ThirdPartySDKImpl.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("UnionSDK onDestroy");
        // The float window is destroyed, so it may be shown again.
        isFloatWidgetShowed = false;
        // The window is destroyed before its popup is closed, then the third-party SDK is told.
        FloatWindowSmallView.onDestroy();
        FloatWindowSmallView.onClosePopupWindow();
        ThirdPartySDKImpl.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("UnionSDK onActivityResult");
        // Only the request code, result code and data are forwarded; the Activity is not.
        ThirdPartySDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ThirdPartySDKImpl.getInstance().handleIntent(intent);
    }

    public void logReport(int reportType, HashMap<String, String> params) {

        //应用宝角色上传
        if (reportType == Constants.LogType.LEVEL_UPGRADE || reportType == Constants.LogType.ENTER_GAME) {
            ThirdPartySDKImpl.getInstance().savePlayerInfo(params);
        }
        LogModel.logReport(reportType, params, initContext);
    }

}
