/*
 * Initializes with an Activity and callback, and exposes pay-sign and app-key strings.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

import com.norteria.sdkpubliclib.isdk.ICallback;

public interface ISDKManager {
	public void init(Activity context, ICallback callback);
	public String getPaySign();
	public String getAppKey();
}
