/*
 * Adapts the Project lifecycle and its account, payment and reporting interface onto UnionSDK as a
 * lazily created singleton. Login and switchAccount add the game id, game secret, channel and app
 * key to the SDK's JSON. They read these from the SDKInfo singleton, which init initialises only
 * after UnionSDK reports INIT_OK. Login and switch results go to the listener stored by
 * setAccountCallBackLister, and both callbacks use it without a null check, so it must be set
 * first. Payments report to their own listener, and Activity lifecycle calls are mostly forwarded
 * to UnionSDK unchanged.
 */
package com.prinodor.norteria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.norteria.info.SDKInfo;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.ActionType;
import com.brivovex.sdk.union.ui.SplashScreenActivity;
import com.brivovex.sdk.union.util.CrashHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YWSDKProjectImpl extends Project {
    /**
     * Keeps only the most recent listener; each call to setAccountCallBackLister replaces the one
     * before.
     */
    private LWCallBackListener accountCallBackLister;
    private final String TAG = getClass().getCanonicalName();
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have a Looper. onDestroy clears this handler's queue.
     */
    private Handler mHandler = new Handler();

    private YWSDKProjectImpl() {
    }

    private static volatile YWSDKProjectImpl INSTANCE;

    /**
     * Double-checked locking. The volatile INSTANCE makes sure other threads see a fully
     * constructed object, and the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static YWSDKProjectImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (YWSDKProjectImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YWSDKProjectImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void startSplashFragment(Activity mActivity, boolean isCanStart) {
        // The result comes back under Constants.SplashCode through the host's onActivityResult,
        // which this class passes on to UnionSDK.
        final Intent splash = new Intent(mActivity, SplashScreenActivity.class);
        mActivity.startActivityForResult(splash, Constants.SplashCode);

    }

    @Override
    public void initApplication(Application mApplication) {
        CrashHandler.getInstance().init(mApplication);
    }

    @Override
    public void init(final Activity activity, final LWCallBackListener initCallBackListener) {
        // Starts UnionSDK in landscape mode. On INIT_OK, SDKInfo is initialised with the activity
        // before success is reported, so later login callbacks can read its values. Any other code
        // reports INIT_FAILURE. A null listener is allowed on both paths.
        UnionSDK.getInstance().init(activity, SdkInfo.LANDSCAPE, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (Constants.Init.INIT_OK == code) {
                    /* 处理 初始化 成功的逻辑*/
                    SDKInfo sdkInfo = SDKInfo.getInstance();
                    sdkInfo.init(activity);
                    if (null != initCallBackListener) {
                        initCallBackListener.onSuccess("初始化成功");
                    }

                } else {
                    /* 处理 初始化 失败的逻辑*/
                    if (null != initCallBackListener) {
                        initCallBackListener.onFailure(LWCallBackListener.INIT_FAILURE, "初始化失败");
                    }
                }
            }
        });
    }

    @Override
    public void setAccountCallBackLister(Activity activity, LWCallBackListener callBackLister) {
        this.accountCallBackLister = callBackLister;
    }

    @Override
    public void login(final Activity activity, HashMap<String, Object> loginMap) {

        // On LOGIN_SUCCESS with data, four SDKInfo values are added to the SDK's JSON, which is
        // then passed on as a string; ext_info carries the app key. Null data and a JSONException
        // both report LOGIN_FAILURE. LOGIN_FAIL and LOGIN_CANCEL map to their own codes, and any
        // other code produces no callback.
        UnionSDK.getInstance().invokeAction(activity, ActionType.LOGIN, null, new ICallback() {
            @Override
            public void onFinished(int errorCode, JSONObject jObject) {
                if (errorCode == Constants.User.LOGIN_SUCCESS) {
                    if (jObject != null) {

                        try {
                            jObject.put("xx_game_id", SDKInfo.getInstance().getJGameId());
                            jObject.put("xx_game_secret", SDKInfo.getInstance().getJGameSecret());
                            jObject.put("channel", SDKInfo.getInstance().getJChannelId());
                            jObject.put("ext_info", SDKInfo.getInstance().getAppKey());
                            accountCallBackLister.onSuccess(jObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            accountCallBackLister.onFailure(LWCallBackListener.LOGIN_FAILURE, e.getMessage());
                        }
                    } else {
                        accountCallBackLister.onFailure(LWCallBackListener.LOGIN_FAILURE, "用户数据获取失败");
                    }
                } else if (errorCode == Constants.User.LOGIN_FAIL) {
                    accountCallBackLister.onFailure(LWCallBackListener.LOGIN_FAILURE, "用户登录失败");
                } else if (errorCode == Constants.User.LOGIN_CANCEL) {
                    accountCallBackLister.onFailure(LWCallBackListener.LOGIN_CANCEL, "用户取消登录");
                }
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {
        // The switch callback is registered before switchingAccount runs, so the result has a
        // receiver. On success it adds app_key as well as the login fields and passes the
        // JSONObject itself, not a string. Null data on success produces no callback. A
        // JSONException reports LOGIN_FAILURE, while a failed or cancelled switch uses the
        // SWITCH_ACCOUNT codes.
        UnionSDK.getInstance().setSwitchingAccountCallBack(new ICallback() {
            @Override
            public void onFinished(int errorCode, JSONObject jObject) {
                if (errorCode == Constants.User.LOGIN_SUCCESS) {
                    if (jObject != null) {

                        try {
                            jObject.put("xx_game_id", SDKInfo.getInstance().getJGameId());
                            jObject.put("xx_game_secret", SDKInfo.getInstance().getJGameSecret());
                            jObject.put("channel", SDKInfo.getInstance().getJChannelId());
                            jObject.put("ext_info", SDKInfo.getInstance().getAppKey());
                            jObject.put("app_key", SDKInfo.getInstance().getAppKey());
                            accountCallBackLister.onSuccess(jObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            accountCallBackLister.onFailure(LWCallBackListener.LOGIN_FAILURE, e.getMessage());
                        }
                    }
                } else if (errorCode == Constants.User.LOGIN_FAIL) {
                    accountCallBackLister.onFailure(LWCallBackListener.SWITCH_ACCOUNT_FAILURE, "切换账号失败");
                } else if (errorCode == Constants.User.LOGIN_CANCEL) {
                    accountCallBackLister.onFailure(LWCallBackListener.SWITCH_ACCOUNT_CANCEL, "切换账号取消");
                }
            }
        });
        UnionSDK.getInstance().switchingAccount(activity);
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void initUserInfo(String token, String userID, String userName) {
        UnionSDK.getInstance().initUserInfo(token, userID, userName);
    }

    @Override
    public void showFloatView(Activity activity) {
        UnionSDK.getInstance().onShowFloatWidget(activity);
    }

    @Override
    public void dismissFloatView(Activity activity) {
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Override
    public void pay(Activity activity, HashMap<String, Object> payMap, final LWCallBackListener payCallBackListener) {

        // payMap goes to UnionSDK unchanged. Success passes the result JSON as a string, PAY_FAIL
        // and PAY_CANCEL map to their own codes, and any other code produces no callback.
        UnionSDK.getInstance().onPay(activity, payMap, new ICallback() {
            @Override
            public void onFinished(int errorCode, JSONObject obj) {
                if (errorCode == Constants.Pay.PAY_SUCCESS) {
                    payCallBackListener.onSuccess(obj.toString());
                } else if (errorCode == Constants.Pay.PAY_FAIL) {
                    payCallBackListener.onFailure(LWCallBackListener.PAY_FAILURE, "支付失败");
                } else if (errorCode == Constants.Pay.PAY_CANCEL) {
                    payCallBackListener.onFailure(LWCallBackListener.PAY_CANCEL, "支付取消");
                }
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        // Only QUIT_GAME ends the game. It finishes the activity, then kills this app's own
        // process. Any other result leaves the game running.
        UnionSDK.getInstance().invokeAction(activity, ActionType.QUIT, null, new ICallback() {
            @Override
            public void onFinished(int errorCode, JSONObject obj) {
                if (errorCode == Constants.User.QUIT_GAME) {
                    activity.finish();
                    int myPid = Process.myPid();
                    if (myPid != 0) {
                        Process.killProcess(myPid);
                    }
                }
            }
        });
    }

    /**
     * Reports type "3", "4" and "5" each map to one log type, and any other value sends nothing.
     * dataMap must contain report_type, because equals is called on the looked-up value.
     */
    @Override
    public void reportData(Activity activity, HashMap<String, String> dataMap) {
        // report_type selects the event code passed to the SDK
        if (dataMap.get("report_type").equals("3")) {
            UnionSDK.getInstance().logReport(Constants.LogType.ROLE_CREATE_SUCCESS, dataMap);

        } else if (dataMap.get("report_type").equals("4")) {
            UnionSDK.getInstance().logReport(Constants.LogType.ENTER_GAME, dataMap);
        } else if (dataMap.get("report_type").equals("5")) {
            UnionSDK.getInstance().logReport(Constants.LogType.LEVEL_UPGRADE, dataMap);
        }
    }

    /**
     * This and the other three id/name getters below return null.
     */
    @Override
    public String getProjectID() {
        return null;
    }

    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    public String getChannelID() {
        return null;
    }

    @Override
    public String getChannelName() {
        return null;
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        UnionSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Drops every pending message and callback on mHandler before UnionSDK is torn down.
        mHandler.removeCallbacksAndMessages(null);
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(Activity activity) {
        // A back press starts the same QUIT action as exit, so the game closes only when UnionSDK
        // answers with QUIT_GAME.
        exit(activity);
    }
}
