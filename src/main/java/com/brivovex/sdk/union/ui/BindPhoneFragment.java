/*
 * Bind-phone prompt with confirm and back buttons. Back closes the host, shows the bulletin and
 * calls saveBindPhone(1). Confirm also shows the bulletin. In debug builds it then offers a choice
 * between the web bind page and BindPhoneActivity; otherwise it closes the host and, only for SDK
 * type 0, opens the web bind page with the current user's name.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.floatbutton.BindPhoneActivity;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;

import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {
	/**
	 * Both buttons are set in onCreateView; the click listener tells them apart by comparing view
	 * ids.
	 */
	Button btn_ok, btn_back;

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			int id = v.getId();
			if (id == btn_back.getId()) {
				// finish() only schedules the close, so the same Activity can still be passed to
				// showBulletin right after.
				activity.finish();
				BulletinFragment.showBulletin(activity);
				saveBindPhone(1);
				return;
			}

			if (id == btn_ok.getId()) {
				BulletinFragment.showBulletin(activity);
				if (SdkInfo.getDebug()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					// Item 0 opens the web page and any other item opens BindPhoneActivity; the
					// host is finished only once a choice is made and the dialog is dismissed.
					builder.setItems(new String[]{"Web版","Activity版"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Bundle bundle = new Bundle();
								bundle.putString("user_name", UserManager.getInstance().getUserInfo().getUserName());
								// The empty callback ignores the web page's result.
								WebViewActivityManager.getInstance().startWebViewActivity(activity, ActionType.BIND_TEL, bundle, new ICallback() {
									@Override
									public void onFinished(int retCode, JSONObject data) {
									}
								});
							} else {
								Intent intent = new Intent(activity, BindPhoneActivity.class);
								activity.startActivity(intent);
							}
							dialog.dismiss();
							activity.finish();
						}
					}).show();
				} else {
					activity.finish();
					// Other SDK types just close the host without opening any bind page.
					if(SdkInfo.getSDKType() == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("user_name", UserManager.getInstance().getUserInfo().getUserName());
						WebViewActivityManager.getInstance().startWebViewActivity(activity, ActionType.BIND_TEL, bundle, new ICallback() {
							@Override
							public void onFinished(int retCode, JSONObject data) {
							}
						});
					}
				}
				return;
			}

		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getResources().getIdentifier(
				"yw_fragment_bind_phone", "layout", activity.getPackageName()),
				container, false);
		btn_ok = view.findViewById(getResources().getIdentifier(
				"yw_bind_phone_btn_ok", "id", activity.getPackageName()));
		btn_back = view.findViewById(getResources().getIdentifier(
				"yw_bind_phone_btn_back", "id", activity.getPackageName()));
		btn_ok.setOnClickListener(noDoubleClickListener);
		btn_back.setOnClickListener(noDoubleClickListener);

		return view;
	}

	public static void saveBindPhone(int mark) {
	}

	public static int readBindPhone() {
		return 1;
	}

}
