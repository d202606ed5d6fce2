/*
 * Shows the auto-login progress text with the user's name and a switch-account button. Pressing
 * the button sets isClickSA and sends back to the host, and ActivityContainer.onBackPressed lets
 * back through on this page only while that flag is true. State lives in static fields, so outside
 * code can press the button, or queue a press, before the view exists.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AutoLoginFragment extends BaseFragment {
	/**
	 * Static and replaced by each onCreateView; switchingAccounts and setSwitchFocusable need a
	 * view to have been created first.
	 */
	private static Button btn_as;
	private TextView tv_text;

	private static String name;
	private static boolean isClickSA = false;
	public static boolean isClickbtn = false;
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {


		@Override
		public void onNoDoubleClick(View v) {

			int id = v.getId();
			if (id == btn_as.getId()) {
				isClickSA = true;
				activity.onBackPressed();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getResources().getIdentifier(
				"yw_fragment_auto_login", "layout", activity
						.getPackageName()), container, false);

		btn_as = view.findViewById(getResources()
				.getIdentifier("yw_auto_login_btn_as", "id",
						activity.getPackageName()));
		tv_text = view.findViewById(getResources().getIdentifier(
				"yw_auto_login_text", "id", activity.getPackageName()));
		btn_as.setOnClickListener(noDoubleClickListener);
		// A switch requested through requestSwitchClick before the view existed is replayed here once,
		// then the request flag is cleared.
		if (isClickbtn) {
			isClickbtn = false;
			btn_as.performClick();

		}
		// Shows the name stored by setUserName on a second line, so setUserName must be called
		// before the view is built.
		tv_text.setText("正在登录\n" + name);
		// Every new view starts with the flag down, which blocks back until the button is used.
		isClickSA = false;
		return view;

	}


	@SuppressLint("NewApi")
	public static void switchingAccounts() {

		btn_as.performClick();
	}

	public static void setUserName(String userName) {
		name=userName;
	}

	/**
	 * A true value takes effect at once; false is applied 1700 ms later on the calling thread's
	 * Looper.
	 */
	public static void setSwitchFocusable(Boolean isClick) {
		if (isClick) {
			btn_as.setFocusable(isClick);
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					btn_as.setFocusable(isClick);
				}
			}, 1700);
		}

	}

	public static Boolean getIsClickSA() {
		return isClickSA;

	}

	public static void setIsClickSA(Boolean isClick) {
		isClickSA = isClick;

	}
	
	public static void requestSwitchClick() {
		isClickbtn= true;
		
	}
}
