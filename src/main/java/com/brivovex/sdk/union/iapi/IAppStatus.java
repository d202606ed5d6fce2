/*
 * Contract for forwarding Activity lifecycle events, new intents and activity results to an
 * implementer, plus an init call taking the Activity, an orientation value and a completion
 * callback.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * function: game life
 */
public interface IAppStatus {
	public void init(Activity context, int orientation, ICallback callback);
	public void onCreate(Activity context);
	public void onResume(Activity context);
	public void onPause(Activity context);
	public void onStop(Activity context);
	public void onRestart(Activity context);
	public void onDestroy(Activity context);
	public void onNewIntent(Intent intent);
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
