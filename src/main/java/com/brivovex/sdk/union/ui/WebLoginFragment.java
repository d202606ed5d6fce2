/*
 * Shows one SDK web page in a WebView inside the container's frame and turns the page's login
 * message into a login result. onCreateView takes the login callback from whichever container
 * hosts it, reads URL and action type from the static extras the container set, wires the web view
 * to the page loader, JS bridge and image chooser, shows a spinner and loads the URL. handle
 * parses the login JSON, stores the user name, reports LOGIN_SUCCESS and finishes the activity.
 * Static webView, mActivity and jsWebviewInterface track the latest created fragment, so loadJs
 * and the pause/resume hooks act on it.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.jsbrdige.JsWebviewInterface;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.webview.WebViewBase;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginFragment extends BaseFragment implements IPageLoader,JsHandle {

	/**
	 * Shared by all instances and overwritten on each attach; handle and loadJs use it.
	 */
	private static Activity mActivity;
	private static JsWebviewInterface jsWebviewInterface;
	ProgressDialog progressDialog;
	private String url;

	/**
	 * Replaced by each onCreateView, so loadJs always targets the most recently created page.
	 */
	private static WebViewBase webView;
    public static final String TYPE = "type";
	public static final String PARAM_URL = "PARAM_URL";
	
	private int height;
	private int width;
	
	/**
	 * Must be called before the view is created; the values go to setRadius with a 20.0F corner
	 * radius.
	 */
	public void setHAndW(int hei , int wid){
		height = hei;
		width = wid;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Every attach marks the login UI as shown, whatever screen this fragment displays.
		ActivityContainer.setLoginUIStatus(true);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("onCreateView, " + getClass().getSimpleName());
        Log.i("savedInstanceState: " + savedInstanceState);
		// Read at view creation, so it sees whatever callback the hosting container held at that
		// moment.
		callback = activity instanceof ActivityContainer ? ActivityContainer.getLoginCallback()
				: WebActivityContainer.getLoginCallback();
		View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_web_login", "layout", packageName), container, false);
		webView = view.findViewById(getResources().getIdentifier("yw_login_webview", "id", activity.getPackageName()));
		webView.initClient(WebActivityContainer.getIimageChosser(),mActivity);
		webView.setRadius(width,height,20.0F);

		webView.setPageLoader(this);
		// the page's android.loginSuccessMessage reaches this fragment's handle
		WebViewBase.getJavaInterface().setWebLoginFragment(this);
		
		
		// getExtra returns the bundle the container set last; the type decides whether the pay
		// path is set up below.
		int type = getExtra().getInt(TYPE);
		
		jsWebviewInterface = new JsWebviewInterface(type, this,this, webView);
		
		// Only when ThirdPartySDKImpl reports isYYBSDK; pay screens additionally call initPayYsdk.
		if(ThirdPartySDKImpl.getInstance().isYYBSDK()){
			initYsdk(mActivity);
			if(type == ActionType.PAY)  {
				jsWebviewInterface.initPayYsdk();
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// On API 11 to 16 the bridge objects older WebView versions register on their own are
			// removed; a failure is only logged.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					webView.removeJavascriptInterface("searchBoxJavaBridge_");
					webView.removeJavascriptInterface("accessibility");
					webView.removeJavascriptInterface("accessibilityTraversal");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		// From Lollipop on, mixed content runs in compatibility mode and third-party cookies are
		// accepted for this web view.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			 webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	         CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);

		}
		
		url = getExtra().getString(PARAM_URL);
		// Shown before loading starts; onProgressChanged or onDestroy dismisses it.
		progressDialog = new ProgressDialog(mActivity,ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("努力加载中...");
		progressDialog.show();
		webView.loadUrl(url);
		return view;
	}

	@Override
	public void onProgressChanged(int progress) {
		// Progress runs 0 to 100; every report above 60 calls dismiss, and later calls on a
		// dismissed dialog do nothing. Exceptions are caught and logged.
		if(progress > 60){
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Log.i("dismiss error"+e.getMessage());
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onPageFinished() {
		
		
	}

	/**
	 * Posts the script to the UI thread; does nothing when no web view has been created yet.
	 */
	public static void loadJs(final String js) {
		if(webView != null ){
			try {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.getUrl();
						
					     // The javascript: scheme runs the code in the currently loaded page
					     // instead of navigating.
					     webView.loadUrl("javascript:" + js);
					}

				});
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
	}

	@Override
	public void handle(String message) {
		// user_id is required: without it getString throws, the exception is printed and neither
		// the callback nor finish runs. Missing optional fields become empty strings.
		try {
			JSONObject obj = new JSONObject(message);
			String authorizeCode = obj.optString("session_id");
			String userName = obj.optString("user_name");
			obj.optString("access_token");
			String userId = obj.getString("user_id");
			obj.optInt("login_flag");
			obj.optInt("bind_flag");
			String bindStatus = obj.optString("bind_status");
	        COMMON_URL.bindStatus = bindStatus;
	        
	        if (ThirdSdkInfo.TTinfo.isTtUp()){
	        }

			UserInfo info = new UserInfo();
			info.setUserName(userName);

			UserManager.getInstance().storeUserInfo(activity, info, null);
			// The session id is reported as the authorize code together with user id and name.
			callback.onFinished(Constants.User.LOGIN_SUCCESS, UserInfo.makeLoginResponse(userId, userName, authorizeCode));
			
			mActivity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so the spinner does not outlive the fragment.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Called from the container's onResume and onPause; does nothing before any view has been
	 * created.
	 */
	public static void onGameResume(){
		if(jsWebviewInterface != null)
			jsWebviewInterface.onGameResume();
	}
	
	public static void onGamePause(){
		if(jsWebviewInterface != null)
			jsWebviewInterface.onGamePause();
	}
	
	private void initYsdk(Activity activity){
		
		// When the SDK answers, its user_name and pass go to the JS bridge's third-party login; a
		// missing key throws JSONException, which is printed, and no login happens.
		ThirdPartySDKImpl.getInstance().initYSDK(activity, new ICallback() {
			
			@Override
			public void onFinished(int retCode, JSONObject data) {
				try {
					jsWebviewInterface.ysdkthirdPartyLogins(data.getString("user_name"), data.getString("pass"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void ysdkLogin(String openId,String mPassword) {
		BasePreference spf = new BasePreference(mActivity);
		boolean canYsdkLogin = spf.getBoolean("canYsdkLogin");
		if(canYsdkLogin){
			JSONObject obj = new JSONObject();
			try {
				obj.put("user_name", openId);
				obj.put("pass", mPassword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsWebviewInterface.ysdkthirdPartyLogins(openId,mPassword);
		}
		
	}
    
    private void autoLogin() {
    	if(ThirdPartySDKImpl.getInstance().isYYBSDK()){
    		BasePreference spf = new BasePreference(mActivity);
    		boolean canYsdkLogin = spf.getBoolean("canYsdkLogin");
    		if(canYsdkLogin){
    			String openId = spf.getString("autoOpenId");
    			String mPassword = UserAction.getInstance().generatePassword(openId);
    			ysdkLogin(openId, mPassword);
    		}
    	}
	}
   
}
