/*
 * Adapts the IPluginLogic plugin interface onto GameSdkLogic and the DKM SDK: lifecycle hooks and
 * account, payment and role calls arrive here and are mostly forwarded with the same arguments.
 * Init and login results travel through BaseCallbackManager's static fields. init stores the
 * game's callback there, and GameSdkLogic's init listener fills status and response and then fires
 * it; login stores its callback the same way. Most lifecycle hooks do nothing. Several methods
 * cast the Context to Activity or Application, so callers must pass those types.
 */
package com.galmeren.jypluginlib.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cc.dkmproxy.framework.AkSDKConfig;
import cc.dkmproxy.framework.utils.x;
import cc.dkmpsdk.dkm.DKMSDK;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.enfloatview.FloatingView;
import com.galmeren.jysdklib.floatview.FloatViewManager;
import com.galmeren.jysdklib.mvp.model.JYSdkInitBean;
import com.galmeren.jysdklib.mvp.user.UserData;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.PermissionUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

public class JYPluginLogic implements IPluginLogic {

    /**
     * volatile, so the double-checked getInstance below publishes a fully built instance to other
     * threads.
     */
    private static volatile JYPluginLogic sdkLogic;

    public static JYPluginLogic getInstance() {

        if (sdkLogic == null) {

            synchronized (JYPluginLogic.class) {

                if (sdkLogic == null) {
                    sdkLogic = new JYPluginLogic();
                }
            }
        }

        return sdkLogic;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // Requests storage permission as soon as the host activity is created; because of the
        // cast, context must be an Activity.
        PermissionUtil.verifyStoragePermissions((Activity) context);
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onResume(Context context) {
        // DKM's resume hook runs only while a user is logged in, as judged by JYSDKConfig.isLogin
        // through GameSdkLogic.
        if (GameSdkLogic.getInstance().isLogin()) {
            DKMSDK.getInstance().onResume();
        }
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
        // Tears down the floating view manager tied to this context when the host activity is
        // destroyed.
        FloatViewManager.getInstance(context).destroy();
    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed(Context context) {

        // Always returns false after showing the exit dialog; that dialog's confirm button
        // finishes the activity and ends the process.
        GameSdkLogic.getInstance().showExitDialog(context);

        return false;
    }

    @Override
    public void init(Context context, JYGCallback callback) {
		System.out.println("==============7yol init");
		// Stored before GameSdkLogic.init so the listener below can fire it through
		// execInitCallback; a null callback makes that call throw NullPointerException.
		BaseCallbackManager.initCallback = callback;
		GameSdkLogic.getInstance().init(context, new SdkCallbackListener<String>() {
			@Override
			public void callback(int status, String msg) {
                // Channel SDK init runs on every init result, whatever its status. It runs before
                // the status and response are copied into BaseCallbackManager and the game's
                // callback fires.
                DKMSDK.getInstance().initChannelSDK();
				BaseCallbackManager.initStatus = status;
				BaseCallbackManager.initResponse = msg;
				BaseCallbackManager.execInitCallback();
			}
        });
	}

    public void setLogoutCallback(JYGCallback callback) {

    }
    
    

    @Override
    public void login(Context context, final JYGCallback callback) {
        // A stored previous user whose uid and sdk token are both non-empty goes straight to token
        // login; otherwise the login activity opens. In both cases the callback is kept in
        // BaseCallbackManager.loginCallback, which execLoginCallback and execYybLoginCallback
        // invoke.
        UserData userData = LocalDataStore.getLastLoginUser();
        BaseCallbackManager.loginCallback = callback;
        if (userData != null && !TextUtils.isEmpty(userData.getUid()) && !TextUtils.isEmpty(userData.getSdkToken())) {
            GameSdkLogic.getInstance().tokenLogin(context, userData.getUid(), userData.getSdkToken());
        } else {
            GameSdkLogic.getInstance().login(context);
        }

    }

    @Override
    public void logout(Context context, JYGCallback callback) {

        // Hides the floating button on the activity last given to GameSdkLogic, which need not be
        // the context passed here, before the account is cleared.
        FloatingView.get().detach((Activity) GameSdkLogic.getInstance().getContext());
        GameSdkLogic.getInstance().logout(context, callback);
    }

    @Override
    public void pay(Context context, JYPayParam payParam) {
        GameSdkLogic.getInstance().pay(context, payParam);
    }

    @Override
    public void createRole(Context context, JYRoleParam param) {
        GameSdkLogic.getInstance().createRole(context, param);
    }

    @Override
    public void enterGame(Context context, JYRoleParam param) {
        GameSdkLogic.getInstance().enterGame(context, param);
    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam param) {
        GameSdkLogic.getInstance().roleUpLevel(context, param);
    }

    @Override
    public void getGameUrl(final Context context, final JYGCallback callback) {

        // Runs the full SDK init again. The init response is parsed into JYSdkInitBean, and only
        // getData().getH5_url() is passed back to the game, together with the init status.
        GameSdkLogic.getInstance().init(context, new SdkCallbackListener<String>() {
            @Override
            public void callback(int status, String msg) {

                JYSdkInitBean initBean = GsonUtils.GsonToBean(msg, JYSdkInitBean.class);
                callback.callback(status, initBean.getData().getH5_url());
            }
        });
    }

    @Override
    public void onApplicationCreate(Context context) {

        // Runs at application start: it installs the crash handler, then initialises x.Ext with
        // the Application (so context must be one), then loads AkSDKConfig.
        GameSdkLogic.getInstance().initCrashHandler(context);
        x.Ext.init((Application) context);
        AkSDKConfig.getInstance().loadConfig(context);

    }

    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void initEnFloating(Context context) {
        // Builds the floating button and its click listener through GameSdkLogic. attachEnFloating
        // and detachEnFloating below only print; the real attach happens in execLoginCallback and
        // in the pay callback.
        GameSdkLogic.getInstance().initEnFloatview(context);
        System.out.println("init floating================");
    }

    @Override
    public void attachEnFloating(Context context) {
        System.out.println("attach floating================");
    }

    @Override
    public void detachEnFloating(Context context) {

        System.out.println("detach floating================");
    }

    


}
