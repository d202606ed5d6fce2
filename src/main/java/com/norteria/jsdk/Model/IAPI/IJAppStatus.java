/*
 * Lifecycle hooks that mirror the Activity callbacks of the same names, each taking the activity
 * it applies to, so an implementation can be driven from a host activity's own callbacks. init
 * also takes the screen orientation and a callback for its result.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 与activity对应的接口
 */
public interface IJAppStatus {

    void init(Activity activity, int orientation, IJcallBack initcallback);

    void onCreate(Activity activity, Bundle bundle);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);
}
