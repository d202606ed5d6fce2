/*
 * Hosts the SDK's web screens (login, user center, customer center, pay, gift, new game) in a
 * dialog-sized activity. A caller goes through invokeAction, which stores the login or pay
 * callback in static fields and starts the activity with the action type. onCreate sizes the
 * window from orientation and type, then onFragmentChange swaps in a WebLoginFragment configured
 * with the matching URL. Static fields hold the latest activity, fragments and callbacks so
 * fragments and other classes can reach them, and isLoginUIShowed keeps a second login screen from
 * opening. Back presses report cancellation before finishing, and lifecycle events, intents and
 * activity results are forwarded to ThirdPartySDKImpl.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.iapi.IimageChosser;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.AndroidBug5497Workaround;
import com.brivovex.sdk.union.util.FuncUtils;
import com.brivovex.sdk.union.util.IntenetUtil;

public class WebActivityContainer extends Activity implements IFragmentChange, IBackPress, IShowFloatWidget,IimageChosser {

	/**
	 * Intent extra key under which invokeAction attaches the caller's params bundle.
	 */
	private static final String ACTION_PARAMS = "ACTION_PARAMS";

	/**
	 * Action type read from the intent in onCreate; each fragment also receives it in its extras
	 * under WebLoginFragment.TYPE.
	 */
	private int type;

	private static FragmentManager fragmentManager;
	private static FragmentTransaction fragmentTransaction;

	/**
	 * Static so they outlive a single instance; onBackPressed checks which one is visible to
	 * decide whether to report a login or pay cancel before finishing.
	 */
	private static WebLoginFragment useCenFragment;
	private static WebLoginFragment cusCenFragment;
	private static AutoLoginFragment autoLoginFragment;
	private static WebLoginFragment loginFragment;
	private static BindPhoneFragment bindPhoneFragment;
	private static ForgetPwdFragment forgetFragment;
	private static WebLoginFragment giftFragment;
	private static WebLoginFragment newGameFragment;
	private static QuitFragment quitFragment;
	private static SignUpPromptFragment screenShotsFragment;
	private static BulletinFragment bulletinFragment;
	private static StartSwitchFragment startSwitchFragment;
	private static WebLoginFragment payFragment;
	
	/**
	 * Pending file-chooser callbacks from the web view, in single-Uri and Uri-array form; each is
	 * set to null after it gets a result, so it is answered at most once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageAboveL;
	
	/**
	 * True while a login screen is up; invokeAction refuses to start another login while it is
	 * set, and back presses and onDestroy clear it.
	 */
	private static boolean isLoginUIShowed = false;
	private static boolean isFirstTimeShowed = true;
	
	/**
	 * Points at the running container, set in onCreate; WebLoginFragment passes it to its web view
	 * so file-chooser results come back to this activity's onActivityResult.
	 */
	private static  IimageChosser iimageChosser;
	
	/**
	 * Stored by invokeAction before the activity starts, so they are already in place when
	 * onCreate builds the fragment.
	 */
	private static ICallback loginCallback, payCallback;

	/**
	 * Most recent instance whose intent carried extras; finshActivity finishes it.
	 */
	private static Activity mActivity;

	/**
	 * Window size in pixels computed in onCreate; each fragment gets the same numbers through
	 * setHAndW.
	 */
	private int height;
	private int width;
	
	
	public static void setPayCallback(ICallback payCallback) {
		WebActivityContainer.payCallback = payCallback;
	}

	public static IimageChosser getIimageChosser(){
		return iimageChosser;
	}
	
	
	/**
	 * Does nothing if no container with extras has been created yet.
	 */
	public static void finshActivity(){
		if(mActivity != null)
			mActivity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		// requestFeature must run before setContentView, otherwise the framework throws at
		// runtime.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// The layout is looked up by name at runtime; getIdentifier returns 0 when no such
		// resource exists.
		int layoutResID = getResources().getIdentifier("iyw_activity_web_container", "layout", getPackageName());

		Log.d("WebActivityContainer layoutResID is " + layoutResID);
		setContentView(getResources().getIdentifier("iyw_activity_web_container", "layout", getPackageName()));

		// Below API 26 the orientation is forced from SdkInfo; from API 26 on it is left as
		// declared.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(SdkInfo.getInstance().getOrientation());
		}
		
		AndroidBug5497Workaround.assistActivity(this);

		Bundle actionParams = getIntent().getExtras();

		// Without extras the window is not resized, no fragment is shown and the static mActivity
		// and iimageChosser keep their previous values.
		if (actionParams != null) {
			type = actionParams.getInt(ActionType.TYPE, ActionType.INVALID_TYPE);
			mActivity = this;
			iimageChosser = this;
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();

			// Customer center fills the screen; other screens are a fraction of it. Portrait
			// 1080x1920 gives height 1920/2.5 = 768 and width 1080/1.3 = 830; landscape 1920x1080
			// gives height 1080/1.3 = 830 and width 1920/1.8 = 1066.
			if(SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
				
				if(type == ActionType.CUSTOMER_CENTER){
					lp.height = screenHeight;
					height = screenHeight;
					lp.width = screenWidth;
					width = screenWidth;
				}else{
					lp.height = (int) (screenHeight / 2.5);
					height = (int) (screenHeight / 2.5);
					lp.width = (int) (screenWidth / 1.3);
					width = (int) (screenWidth / 1.3);
				}
				
			}else{
				
				if(type == ActionType.CUSTOMER_CENTER){
					lp.height = screenHeight;
					height = screenHeight;
					lp.width = screenWidth;
					width = screenWidth;
				}else{
					lp.height = (int) (screenHeight / 1.3);
					height = (int) (screenHeight / 1.3);
					lp.width = (int) (screenWidth / 1.8);
					width = (int) (screenWidth / 1.8);
				}
				
			}
			// The window gets the size through lp, while height and width keep the same numbers
			// for the fragments.
			window.setAttributes(lp);

			switch (type) {
			case ActionType.LOGIN:
				if (isFirstTimeShowed) {
					isFirstTimeShowed = false;
				}

				// The stored user bundle becomes the fragment's extras; onFragmentChange adds the
				// URL and type to it.
				onFragmentChange(FragmentID.LOGIN_FRAGMENT, getLoginExtra());
				// Set only after the fragment is committed, so later invokeAction calls for LOGIN
				// return early.
				isLoginUIShowed = true;
				break;
			case ActionType.CUSTOMER_CENTER:
				onFragmentChange(FragmentID.CUSTOMER_FRAGMENT, null);
				break;
			case ActionType.USER_CENTER:
				onFragmentChange(FragmentID.PERSON_FRAGMENT, null);
				break;
			case ActionType.PAY:
				onFragmentChange(FragmentID.PAY_FRAGMENT, null);
				break;
			case ActionType.GIFT:
				onFragmentChange(FragmentID.GIFT_FRAGMENT, null);
				break;
			case ActionType.NEWGAME_CENTER:
				onFragmentChange(FragmentID.NEWGAME_FRAGMENT, null);
				break;
			// Unknown types show no fragment, but the window is still sized and the third-party
			// SDK still gets onCreate.
			default:
				break;
			}
			
			ThirdPartySDKImpl.getInstance().onCreate(this);
			ThirdPartySDKImpl.getInstance().handleIntent(getIntent());
		}
	}

	private void sdkbeginInfoUpload() {
		SharedPreferences sp = getSharedPreferences("NorteriaConfig", MODE_PRIVATE);
		SdkInfo.getInstance().getAppKey();
		SDKManager.getInstance().getChannelId();
		AndroidOSInfo.getIMEI(this);
		IntenetUtil.getLocalIpAddress();
		String.valueOf(AndroidOSInfo.isPad(this));
		SDKManager.getInstance().getMACAddress();
		IntenetUtil.getNetwork(this);
		AndroidOSInfo.getOperator(this);
		Point resPoi = ScreenUtils.getRealResolution(this);
		String screen = resPoi.x + "*" + resPoi.y;
		getPackageName();
		AndroidOSInfo.getSystemModel();
		AndroidOSInfo.getAndroidVersion();
		String.valueOf(System.currentTimeMillis());
		sp.getString("last_user", "");
		SDKManager.getInstance().getDeviceId();
		AndroidOSInfo.getAndroidId(this);
	}

	private Bundle getLoginExtra() {
		return UserManager.getInstance().getStoredUSerInfo(this);
	}

	/**
	 * Starts the container for the given action. A LOGIN call while the login UI is showing
	 * returns without starting anything and keeps the earlier callback. PAY replaces the pay
	 * callback, and other types start with the stored callbacks unchanged.
	 */
	public static void invokeAction(Activity context, int actionType, Bundle params, ICallback callback) {
		switch (actionType) {
		case ActionType.LOGIN:
			if (!isLoginUIShowed()) {
				loginCallback = callback;
			} else {
				return;
			}
			break;
		case ActionType.PAY:
			payCallback = callback;
			break;
		default:
			break;
		}
		Intent intent = new Intent();
		intent.setClass(context, WebActivityContainer.class);
		intent.putExtra(ActionType.TYPE, actionType);
		intent.putExtra(ACTION_PARAMS, params);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFragmentChange(int toFragment, Bundle extra) {
		// Every case builds a fresh WebLoginFragment, gives it the window size, adds URL and type
		// to the extras (creating a bundle when null) and replaces the main frame's content. An
		// unknown id begins a transaction but never commits it.
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		switch (toFragment) {
		case FragmentID.LOGIN_FRAGMENT:
			Log.d("change to LoginFragment");
			loginFragment = new WebLoginFragment();
			loginFragment.setHAndW(height,width);
			// Only the login case hands over the login callback, and it is static, so it applies
			// to whichever WebLoginFragment reads it next.
			WebLoginFragment.setCallback(loginCallback);
			if(extra == null){
			    extra = new Bundle();
			}
			extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.URL_LOGIN);
			extra.putInt(WebLoginFragment.TYPE, type);
			// setExtra is static, so the fragment reads whichever bundle was set last, not one
			// tied to this instance.
			WebLoginFragment.setExtra(extra);
			fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), loginFragment);
			// Kept on the back stack so the default back handling can pop it when none of the
			// known fragments is visible.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.PERSON_FRAGMENT:
			useCenFragment = new WebLoginFragment();
			useCenFragment.setHAndW(height,width);
			if(extra == null){
			    extra = new Bundle();
			}
			extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.getUserCenter());
			extra.putInt(WebLoginFragment.TYPE, type);
			WebLoginFragment.setExtra(extra);
			fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), useCenFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.CUSTOMER_FRAGMENT:
			cusCenFragment = new WebLoginFragment();
			cusCenFragment.setHAndW(height,width);
			if(extra == null){
			    extra = new Bundle();
			}
			extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.URL_CUSTOMER);
			extra.putInt(WebLoginFragment.TYPE, type);
			WebLoginFragment.setExtra(extra);
			fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), cusCenFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.PAY_FRAGMENT:
			payFragment = new WebLoginFragment();
			payFragment.setHAndW(height,width);
			if(extra == null){
			    extra = new Bundle();
			}
			extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.URL_PAY);
			extra.putInt(WebLoginFragment.TYPE, type);
			WebLoginFragment.setExtra(extra);
			fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), payFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.GIFT_FRAGMENT:
			giftFragment = new WebLoginFragment();
			giftFragment.setHAndW(height,width);
			if(extra == null){
			    extra = new Bundle();
			}
			extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.URL_GIFT);
			extra.putInt(WebLoginFragment.TYPE, type);
			WebLoginFragment.setExtra(extra);
			fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), giftFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.NEWGAME_FRAGMENT:
			newGameFragment = new WebLoginFragment();
			newGameFragment.setHAndW(height,width);
			if(extra == null){
			    extra = new Bundle();
			}
			extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.URL_NEWGAME);
			extra.putInt(WebLoginFragment.TYPE, type);
			WebLoginFragment.setExtra(extra);
			fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), newGameFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}
	

	// Touches outside the window's decor view are consumed
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The bounds test is strict, so a touch at x = 0 or y = 0, or at x = W, counts as outside
		// and is consumed.
		int W = getWindow().getDecorView().getWidth();
		int H = getWindow().getDecorView().getHeight();
		int mXPx  = (int) event.getX();
		int mYPx  = (int) event.getY();
		if (mXPx > 0 && mYPx > 0 &&  mXPx< W&& mYPx < H) {
			return super.onTouchEvent(event);
		}
		return true;
	}

	

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		Log.e("WebActivityContainer onBackPressed.......................");
		// Cleared before any branch, so a later invokeAction can open login again whichever screen
		// was shown.
		isLoginUIShowed = false;
		Log.e("loginFragment != null && loginFragment.isVisible() = " + (loginFragment != null && loginFragment.isVisible()));
		Log.e("quitFragment != null && quitFragment.isVisible() = " + (quitFragment != null && quitFragment.isVisible()));
		Log.e("bindPhoneFragment != null && bindPhoneFragment.isVisible() = " + (bindPhoneFragment != null && bindPhoneFragment.isVisible()));

		// finish() only schedules teardown, so the fragment is still visible when the callback
		// check below runs and LOGIN_CANCEL is reported.
		if ((loginFragment != null && loginFragment.isVisible())) {
			Log.e("loginCallback != null = " + (loginCallback != null && loginFragment.isVisible()));
			finish();
			if (loginCallback != null && loginFragment.isVisible()) {
				Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
				loginCallback.onFinished(Constants.User.LOGIN_CANCEL, null);
			}
		} else if (useCenFragment != null && useCenFragment.isVisible() || cusCenFragment != null && cusCenFragment.isVisible() || giftFragment != null
				&& giftFragment.isVisible() || newGameFragment != null && newGameFragment.isVisible()) {
			finish();
		} else if(payFragment != null && payFragment.isAdded()){
			if(PayManager.getInstance().getPayCallback() != null)
				PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_CANCEL, FuncUtils.jsonData("取消支付"));
			finish();
		}else {
			// No known fragment matched, so the default handling pops the back stack or finishes.
			super.onBackPressed();
		}
		
	}

	@Override
	public void onBackPress() {
		// Entry point used through IBackPress; runs the same branches as a hardware back press.
		isLoginUIShowed = false;
		onBackPressed();
	}

	public static ICallback getLoginCallback() {
		return loginCallback;
	}

	@Override
	public void onShowFloatWidget() {
		UnionSDK.getInstance().onShowFloatWidget(this);
	}

	public static boolean isLoginUIShowed() {
		return isLoginUIShowed;
	}

	public static void setLoginUIStatus(boolean isShowed) {
		isLoginUIShowed = isShowed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset so a destroyed container cannot keep blocking later login requests.
		isLoginUIShowed = false;
		ThirdPartySDKImpl.getInstance().onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// WebLoginFragment's pause and resume hooks act on the interface of the most recently
		// created fragment.
		WebLoginFragment.onGamePause();
		ThirdPartySDKImpl.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebLoginFragment.onGameResume();
		ThirdPartySDKImpl.getInstance().onResume(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents reach only the third-party SDK; the shown fragment and type stay as they
		// are.
		ThirdPartySDKImpl.getInstance().handleIntent(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ThirdPartySDKImpl.getInstance().onStop(this);

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		ThirdPartySDKImpl.getInstance().onRestart(this);
	}

	@Override
	public ValueCallback<Uri> getUploadMessage() {
		return mUploadMessage;
		
	}

	@Override
	public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
		
		this.mUploadMessage = mUploadMessage;
	}

	@Override
	public ValueCallback<Uri[]> getUploadMessageAboveL() {
		return mUploadMessageAboveL;
	}

	@Override
	public void setUploadMessageAboveL(ValueCallback<Uri[]> mUploadMessageAboveL) {
		
		this.mUploadMessageAboveL = mUploadMessageAboveL;
		
	}
	
	/**
	 * Multi-select results arrive as ClipData and become one Uri per item; a data string replaces
	 * that with a one-element array. A cancelled or empty result delivers null, which WebView
	 * treats as a cancelled chooser.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
	    if (requestCode != JsWebviewBase.FILE_CHOOSER_REQUEST || mUploadMessageAboveL == null)
	        return;
	    Uri[] results = null;
	    if (resultCode == Activity.RESULT_OK && intent != null) {
	        String dataString = intent.getDataString();
	        ClipData clipData = null;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	clipData = intent.getClipData();
	        }
	        
	        if (clipData != null) {
	            results = new Uri[clipData.getItemCount()];
	            for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					Uri fileUri = item.getUri();
					results[i] = fileUri;
	            	
	            }
	        }
	        // When both are present, the single data string wins over the clip list.
	        if (dataString != null)
	            results = new Uri[]{Uri.parse(dataString)};
	    }
	    mUploadMessageAboveL.onReceiveValue(results);
	    mUploadMessageAboveL = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ThirdPartySDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);
		
		// The third-party SDK sees every result first; for the file chooser the array callback
		// takes priority over the single-Uri one.
		if(requestCode==JsWebviewBase.FILE_CHOOSER_REQUEST)  
	    {  
	        if (null == mUploadMessage && null == mUploadMessageAboveL) return;  
	        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();  
	        if (mUploadMessageAboveL != null) {  
	        	onActivityResultAboveL(requestCode, resultCode, data);  
	        } else if (mUploadMessage != null) {  
	            mUploadMessage.onReceiveValue(result);  
	            mUploadMessage = null;  
	        }  
	    }  
	}
}
