/*
 * Contract a channel plugin fulfils: the same calls as ILogic, which JYGLogicImp forwards one to
 * one, plus four application-level hooks. JYGApplication calls onApplicationCreate and then
 * initEnFloating during Application.onCreate, and later calls attachEnFloating or detachEnFloating
 * as the app returns to or leaves the foreground.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 描述： 插件SDK接口
 */
public interface IPluginLogic {

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent newIntent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    boolean onBackPressed(Context context);

    void init(Context context, JYGCallback callback);

    void login(Context context, JYGCallback callback);

    void logout(Context context, JYGCallback callback);

    void pay(Context context, JYPayParam param);

    void createRole(Context context, JYRoleParam param);

    void enterGame(Context context, JYRoleParam param);

    void roleUpLevel(Context context, JYRoleParam param);

    void getGameUrl(Context context, JYGCallback callback);

    /**
     * Called from JYGApplication.onCreate with the application context, right after the plugin is
     * created.
     */
    void onApplicationCreate(Context context);

    void initEnFloating(Context context);

    /**
     * Receives the first Activity started after the app went to the background; detachEnFloating
     * receives the Activity whose stop left none started.
     */
    void attachEnFloating(Context context);

    void detachEnFloating(Context context);

}
