/*
 * Contract the game calls into the SDK through: Activity lifecycle events to forward, account
 * setup (init, login, logout), payment, role milestones and a game URL request. Results come back
 * through JYGCallback, and JYGLogicImp implements it by forwarding each call to the loaded
 * IPluginLogic.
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
 * 描述： SDK接口实现
 */
public interface ILogic {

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

    /**
     * JYGLogicImp returns the plugin's answer here, and its built-in fallback plugin answers
     * false.
     */
    boolean onBackPressed(Context context);

    /**
     * JYGLogicImp reloads the SDK config before passing this on, then starts the statistics
     * plugins.
     */
    void init(Context context, JYGCallback callback);

    void login(Context context, JYGCallback callback);

    void logout(Context context, JYGCallback callback);

    void pay(Context context, JYPayParam param);

    void createRole(Context context, JYRoleParam param);

    void enterGame(Context context, JYRoleParam param);

    void roleUpLevel(Context context, JYRoleParam param);

    void getGameUrl(Context context, JYGCallback callback);

}
