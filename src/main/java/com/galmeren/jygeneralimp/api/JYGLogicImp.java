/*
 * Process-wide facade that routes every ILogic call to one IPluginLogic chosen by name at startup
 * and sends the seven Activity lifecycle events to the StaPublic statistics fan-out as well.
 * JYGApplication calls instanceSdkLogic once. Afterwards getSdkLogic hands out that plugin, or, if
 * none was created, a lazily built plugin whose methods do nothing. init and getGameUrl reload the
 * SDK config before delegating, and init is also where the statistics plugins get created, so
 * StaPublic forwards nothing before it runs.
 */
package com.galmeren.jygeneralimp.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.base.ILogic;
import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.config.LoadConfig;
import com.galmeren.jygeneralimp.tools.JYFactory;

/**
 * 描述： 渠道逻辑处理类
 */
public class JYGLogicImp implements ILogic {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile JYGLogicImp instance = null;
    /**
     * Shared by all callers. instanceSdkLogic writes it, and getSdkLogic writes it too while it is
     * still null.
     */
    private IPluginLogic sdkLogic;

    private JYGLogicImp() {

    }

    /**
     * 单例
     */
    public static JYGLogicImp getInstance() {
        // Checked again inside the lock so that two threads racing here create only one instance.
        if (instance == null) {
            synchronized (JYGLogicImp.class) {
                if (instance == null) {
                    instance = new JYGLogicImp();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化插件实例
     */
    @SuppressWarnings("All")
    public void instanceSdkLogic(String sdkname) {
        // Replaces any plugin held before, including the empty fallback. The result is null when
        // the factory yields nothing, and getSdkLogic covers that case later.
        sdkLogic = (IPluginLogic) JYFactory.newPluginNoParam(sdkname);
    }

    /**
     * 获取插件实例
     */
    public IPluginLogic getSdkLogic() {
        // Same double-checked pattern on the class lock as getInstance, so concurrent first calls
        // build a single fallback.
        if (sdkLogic == null) {
            synchronized (JYGLogicImp.class) {
                if (sdkLogic == null) {
                    // Fallback with empty bodies: it never invokes the callbacks passed to init,
                    // login, logout or getGameUrl, so callers waiting on them get no reply.
                    sdkLogic = new IPluginLogic() {
                        @Override
                        public void onCreate(Context context, Bundle savedInstanceState) {

                        }

                        @Override
                        public void onStart(Context context) {

                        }

                        @Override
                        public void onRestart(Context context) {

                        }

                        @Override
                        public void onResume(Context context) {

                        }

                        @Override
                        public void onPause(Context context) {

                        }

                        @Override
                        public void onStop(Context context) {

                        }

                        @Override
                        public void onDestroy(Context context) {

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
                            // Returns false, which onBackPressed passes straight back to the
                            // caller.
                            return false;
                        }

                        @Override
                        public void init(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void login(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void logout(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void pay(Context context, JYPayParam param) {

                        }

                        @Override
                        public void createRole(Context context, JYRoleParam param) {

                        }

                        @Override
                        public void enterGame(Context context, JYRoleParam param) {

                        }

                        @Override
                        public void roleUpLevel(Context context, JYRoleParam param) {

                        }

                        @Override
                        public void getGameUrl(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void onApplicationCreate(Context context) {

                        }

                        @Override
                        public void initEnFloating(Context context) {

                        }

                        @Override
                        public void attachEnFloating(Context context) {

                        }

                        @Override
                        public void detachEnFloating(Context context) {

                        }

                    };
                }
            }
        }
        return sdkLogic;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // Plugin first, then statistics. StaPublic's list stays empty until init has run, so a
        // create forwarded earlier reaches no statistics plugin.
        getSdkLogic().onCreate(context, savedInstanceState);
        StaPublic.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onStart(Context context) {
        getSdkLogic().onStart(context);
        StaPublic.getInstance().onStart();
    }

    @Override
    public void onRestart(Context context) {
        getSdkLogic().onRestart(context);
        StaPublic.getInstance().onRestart();
    }

    @Override
    public void onResume(Context context) {
        getSdkLogic().onResume(context);
        StaPublic.getInstance().onResume();
    }

    @Override
    public void onPause(Context context) {
        getSdkLogic().onPause(context);
        StaPublic.getInstance().onPause();
    }

    @Override
    public void onStop(Context context) {
        getSdkLogic().onStop(context);
        StaPublic.getInstance().onStop();
    }

    @Override
    public void onDestroy(Context context) {
        getSdkLogic().onDestroy(context);
        StaPublic.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {
        // Unlike the lifecycle methods above, this one and the next three go to the plugin only,
        // not to StaPublic.
        getSdkLogic().onNewIntent(context, newIntent);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        getSdkLogic().onSaveInstanceState(context, outState);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        getSdkLogic().onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        getSdkLogic().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed(Context context) {
        return getSdkLogic().onBackPressed(context);
    }

    @Override
    public void init(Context context, JYGCallback callback) {
        // Config is reloaded on every init call, before the plugin's init and the statistics
        // setup.
        JYSDKConfig.getInstance().loadConfig(context);
        // Statistics start after the plugin's init returns, with LoadConfig.JY_STA_ID as key and
        // JYSDKConfig.AK_CHANNEL_ID as channel. Calling init again rebuilds StaPublic's plugin
        // list rather than adding to it.
        getSdkLogic().init(context, callback);
        //初始化统计
        StaPublic.getInstance().initWithKeyAndChannelId(context, LoadConfig.JY_STA_ID, JYSDKConfig.AK_CHANNEL_ID);
    }

    @Override
    public void login(Context context, final JYGCallback callback) {
        // Wraps the caller's callback and passes code and model through unchanged; a null callback
        // fails only when the plugin reports back.
        getSdkLogic().login(context, new JYGCallback() {
            @Override
            public void callback(int code, Object model) {
                callback.callback(code, model);
            }
        });
    }

    @Override
    public void logout(Context context, JYGCallback callback) {
        // Unlike login, the caller's callback goes to the plugin as is.
        getSdkLogic().logout(context, callback);
    }

    @Override
    public void pay(Context context, JYPayParam param) {
        getSdkLogic().pay(context, param);
    }

    @Override
    public void createRole(Context context, JYRoleParam param) {
        getSdkLogic().createRole(context, param);
    }

    @Override
    public void enterGame(Context context, JYRoleParam param) {
        getSdkLogic().enterGame(context, param);
    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam param) {
        getSdkLogic().roleUpLevel(context, param);
    }

    @Override
    public void getGameUrl(Context context, JYGCallback callback) {
        // Reloads config before delegating, as init does.
        JYSDKConfig.getInstance().loadConfig(context);
        getSdkLogic().getGameUrl(context, callback);
    }

}
