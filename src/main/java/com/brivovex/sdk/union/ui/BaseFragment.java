/*
 * Base class for the SDK pages. On attach it keeps the host Activity and casts it to the
 * page-change, back and float-widget interfaces, so any host must implement all three or attach
 * fails with ClassCastException.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	protected static final String TAG = "YOUYUN";
	protected IBackPress backPress;
	protected IFragmentChange fragmentChange;
	protected IShowFloatWidget floatWidget;
	/**
	 * This field is static, so every fragment shares the most recently attached host.
	 */
	protected static Activity activity;
	protected String packageName;
	/**
	 * callback and extra are single static slots shared by all subclasses that don't declare their
	 * own; the host sets them just before showing a page, and the last value set wins.
	 */
	protected static ICallback callback;
	
	private static Bundle extra;

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			BaseFragment.activity = activity;
			fragmentChange = (IFragmentChange) activity;
			backPress = (IBackPress) activity;
			packageName= activity.getPackageName();
			floatWidget = (IShowFloatWidget)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFragmentChange and IBackPress");

		}
	}

	public static void setCallback(ICallback callbackIn) {
		callback = callbackIn;
	}

	public static Bundle getExtra() {
		return extra;
	}

	public static void setExtra(Bundle extraIn) {
		extra = extraIn;
	}

	
}
