/*
 * Keeps the bulletin URL from the app config in a static field that every instance shares.
 * showBulletin opens the container only while that field is non-empty, and onCreateView loads
 * whatever URL the field holds at that moment in a JavaScript-enabled WebView.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norteria.sdkpubliclib.api.Constants;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 公告: the game's bulletin page. Its URL is fetched once init is done (getBulletinUrl);
 * showBulletin opens it in the ActivityContainer after login, sign-up or bind, where the
 * container's back button closes it. Without a URL nothing is shown.
 */
public class BulletinFragment extends BaseFragment {
	private static String bulletinUrl;

	public static void getBulletinUrl(Activity activity) {
		// The request is asynchronous. The field is set only when the response arrives, so a
		// showBulletin call before then does nothing.
		OkHttpUtils.get()
				.url(Constants.URL.GET_CONFIG)
				.addParams("appkey", SdkInfo.getInstance().getAppKey())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.w("getBulletinUrl error: " + e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object = new JSONObject(response);
							// Only ret equal to CODE_OK updates the field, and a missing
							// bulletin_url sets it to the empty string. Other codes, bad JSON or a
							// missing content object leave any earlier URL in place.
							if (object.getInt("ret") == Constants.Server.CODE_OK) {
								bulletinUrl = object.getJSONObject("content").optString("bulletin_url");
							}
						} catch (Exception e) {
							Log.w("getBulletinUrl error: " + e.getMessage());
						}
					}
				});
	}

	public static void showBulletin(Activity activity) {
		// TextUtils.isEmpty covers both null (never fetched) and an empty string.
		if (!TextUtils.isEmpty(bulletinUrl)) {
			// No arguments or callback are passed; the fragment reads the URL from the static
			// field instead.
			ActivityContainer.invokeAction(activity, ActionType.BULLETIN, null, null);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(UIManager.getLayout(activity, "yw_fragment_bulletin"), container, false);
		WebView webView = view.findViewById(UIManager.getID(activity, "yw_bulletin_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bulletinUrl);
		return view;
	}
}
