/*
 * Hosts the SDK's dialog pages, one fragment at a time, in a single Activity. Callers go through
 * invokeAction, which parks the caller's callback in a static field chosen by action type and then
 * starts this Activity with the type in its extras. onCreate maps the type to a page id, and
 * onFragmentChange swaps the matching fragment into the main frame, handing callbacks and extras
 * over through static setters. All this state is static, so it outlives each Activity instance and
 * is shared with the fragments. The isLoginUIShowed flag blocks duplicate login requests and is
 * cleared again by back handling and onDestroy.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.IntenetUtil;

import org.json.JSONObject;

public class ActivityContainer extends Activity implements IFragmentChange,
        IBackPress, IShowFloatWidget {

    /**
     * Static handle to the newest instance, set in onCreate; the back-button listener passes it to
     * the bulletin display.
     */
    private static Activity mActivity;

    /**
     * Holds the type read by the latest onCreate; the back-button listener checks it so the
     * bulletin is shown only when leaving a bind-phone page.
     */
    private static int myType;
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    private static FragmentManager fragmentManager;
    private static FragmentTransaction fragmentTransaction;
    private static AutoLoginFragment autoLoginFragment;
    private static QuitFragment quitFragment;
    private static BindPhoneFragment bindPhoneFragment;
    private static SignUpPromptFragment screenShotsFragment;
    private static BulletinFragment bulletinFragment;
    private static StartSwitchFragment startSwitchFragment;
    /**
     * Callbacks are kept statically so the value stored by invokeAction is still there when the
     * newly started Activity builds its fragment; each one stays until the next call of the same
     * type overwrites it.
     */
    private static ICallback loginCallback;
    private static ICallback signUpCallback;
    private static ICallback forgetPwdCallback;
    private static ICallback quitCallback;
    private static ICallback destroyCallback;
    private static ICallback payCallback;
    private static ICallback buyCallback;
    private static ICallback startSwiCallback;
    private static ForgetPwdFragment forgetFragment;
    private static Fragment loginFragment;

    /**
     * Starts at 1008 * 10 = 10080 and is replaced as-is by setAutoLoginInterVal.
     */
    private static int autoLoginInterval = 1008 * 10;

    /**
     * True while the login page is up; while it is set, invokeAction drops LOGIN requests
     * entirely, so neither the callback nor the Activity is replaced. onBackPressed, onBackPress,
     * onDestroy and setLoginUIStatus clear it.
     */
    private static boolean isLoginUIShowed = false;

    private static boolean isFirstTimeShowed = true;

    /**
     * Set through setIsStartSwitch; onDestroy reports to the start-switch callback only while this
     * is true and then clears it, so the report is sent once.
     */
    private static boolean isStartSwitch = false;

    public static void setIsStartSwitch(boolean boo) {
        isStartSwitch = boo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name in the host app's package at run time.
        setContentView(this.getResources().getIdentifier("iyw_activity_container", "layout",
                this.getPackageName()));
        // The SDK's orientation is applied only below Android 8.0 (API 26); on newer versions the
        // requested orientation is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        }
        mActivity = this;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // With no extras at all, onCreate stops here: no page is added and the back button is not
        // configured.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing TYPE extra becomes INVALID_TYPE, which falls to the default case and adds
            // no page; SIGN_UP, PAY and DESTROY also have no case here.
            int type = bundle.getInt(ActionType.TYPE, ActionType.INVALID_TYPE);
            // Fragment ids passed to onFragmentChange
            switch (type) {
                case ActionType.LOGIN:
                    if (isFirstTimeShowed) {
                        isFirstTimeShowed = false;
                    }
                    // LOGIN routes to id 16, the login page. The flag blocks further LOGIN
                    // invocations until back or destroy clears it.
                    onFragmentChange(FragmentID.LOGIN_FRAGMENT, getLoginExtra());
                    isLoginUIShowed = true;
                    break;
                case ActionType.QUIT:
                    onFragmentChange(FragmentID.QUIT_FRAGMENT, null);
                    break;

                case ActionType.SCREEN_SHOTS:
                    // The screenshot page gets the whole extras bundle, including the TYPE code
                    // and the ACTION_PARAMS bundle that invokeAction put there.
                    onFragmentChange(FragmentID.SCREEN_SHOTS_FRAGMENT, bundle);
                    break;
                case ActionType.BULLETIN:
                    onFragmentChange(FragmentID.BULLETIN_FRAGMENT, null);
                    break;
                case ActionType.START_SWITCH:
                    onFragmentChange(FragmentID.START_SWI_FRAGMENT, null);
                    break;
                case ActionType.BIND_PHONE: {
                    onFragmentChange(FragmentID.BIND_PHONE_FRAGMENT, null);
                    break;
                }
                default:
                    break;
            }
            // The id is resolved by name and the view may be absent from the layout, so each use
            // below checks for null.
            Button btn_back = findViewById(UIManager.getID(this,
                    "yw_bind_phone_btn_back"));
            if (btn_back != null) {
                btn_back.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Leaving a bind-phone page shows the bulletin before this Activity
                        // closes.
                        if (myType == ActionType.BIND_PHONE) {
                            BulletinFragment.showBulletin(mActivity);
                        }
                        ActivityContainer.this.finish();
                    }
                });
            }
            // Only the bind-phone and bulletin pages show the back button; every other type,
            // including INVALID_TYPE, hides it. myType is stored in both branches.
            if (type == ActionType.BIND_PHONE
                    || type == ActionType.BULLETIN) {
                myType = type;
                if (btn_back != null) {
                    btn_back.setVisibility(View.VISIBLE);
                }
            } else {
                myType = type;
                if (btn_back != null) {
                    btn_back.setVisibility(View.GONE);
                }
            }


        }
    }


    /**
     * Gathers the app key, channel, device identifiers, IP, tablet flag, network, operator, screen
     * size, package, model, OS version and current time into local values.
     */
    private void sdkbeginInfoUpload() {
        SharedPreferences sp = getSharedPreferences("NorteriaConfig",
                MODE_PRIVATE);
        String appkey = SdkInfo.getInstance().getAppKey();
        String channel_id = SDKManager.getInstance().getChannelId();
        String imei = AndroidOSInfo.getIMEI(ActivityContainer.this);
        String ip = IntenetUtil.getLocalIpAddress();
        String pad = String.valueOf(AndroidOSInfo
                .isPad(ActivityContainer.this));
        String mac = SDKManager.getInstance()
                .getMACAddress();
        String network = IntenetUtil
                .getNetwork(ActivityContainer.this);
        String operator = AndroidOSInfo
                .getOperator(ActivityContainer.this);
        Point resPoi = ScreenUtils.getRealResolution(ActivityContainer.this);
        // Resolution is written as width*height; for example, a 1080 by 2340 screen gives
        // "1080*2340".
        String resolution = resPoi.x + "*"
                + resPoi.y;
        String appPkg = getPackageName();
        String deviceName = AndroidOSInfo.getSystemModel();
        String os = AndroidOSInfo.getAndroidVersion();
        String logintime = String.valueOf(System.currentTimeMillis());

        // Last user saved in the NorteriaConfig preferences; this is an empty string when none is
        // stored.
        String uid = sp.getString("last_user", "");
        String deviceid = SDKManager.getInstance()
                .getDeviceId();
        String android_id = AndroidOSInfo
                .getAndroidId(ActivityContainer.this);
    }

    /**
     * Stored user info passed to the login page; onFragmentChange substitutes a new Bundle when
     * this is null.
     */
    private Bundle getLoginExtra() {
        return UserManager.getInstance().getStoredUSerInfo(this);
    }

    /**
     * Entry point for showing a page. The callback must be stored before startActivity because the
     * new instance reads it from the static field when it builds its fragment. Types without a
     * case here, such as BULLETIN, SCREEN_SHOTS or BIND_PHONE, still launch the Activity, but
     * their callback is not kept.
     */
    public static void invokeAction(Activity context, int actionType,
                                    Bundle actionParams, ICallback callback) {

        switch (actionType) {

            case ActionType.LOGIN:
                // A second LOGIN while the login page is showing returns before any Intent is
                // built, so the first caller's callback stays in place and the new one is never
                // called.
                if (!isLoginUIShowed) {
                    loginCallback = callback;
                } else {
                    return;
                }
                break;
            case ActionType.SIGN_UP:
                signUpCallback = callback;
                break;
            case ActionType.QUIT:
                quitCallback = callback;
                break;
            case ActionType.DESTROY:
                destroyCallback = callback;
                break;
            case ActionType.PAY:
                payCallback = callback;
                break;
            case ActionType.START_SWITCH:
                startSwiCallback = callback;
                break;
            default:
                break;
        }

        // Starting from the caller's Activity needs no new-task flag; ACTION_PARAMS carries the
        // caller's bundle unchanged.
        Intent intent = new Intent();
        intent.setClass(context, ActivityContainer.class);
        intent.putExtra(ActionType.TYPE, actionType);
        intent.putExtra(ACTION_PARAMS, actionParams);
        context.startActivity(intent);

    }





    /**
     * Stores the value unchanged, with no range check.
     */
    public static void setAutoLoginInterVal(int minute) {

        autoLoginInterval = minute;
        switch (minute) {
            default:
                break;
        }

    }

    /**
     * Swaps the page shown in yw_container_layout_main_frame. Every case builds a new fragment,
     * replaces the frame's content, adds the change to the back stack and commits. Callbacks and
     * extras are set through the fragment class's static setters before the transaction commits,
     * so they must already be in the static fields. An unknown id commits nothing.
     */
    @SuppressLint("NewApi")
    @Override
    public void onFragmentChange(int toFragment, Bundle extra) {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (toFragment) {
            case FragmentID.LOGIN_FRAGMENT:
                loginFragment = new WebLoginFragment();
                WebLoginFragment.setCallback(loginCallback);
                // getLoginExtra can return null, in which case the URL and type go into a fresh
                // Bundle; otherwise they are written into the stored user-info bundle itself.
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString(WebLoginFragment.PARAM_URL, COMMON_URL.URL_LOGIN);
                extra.putInt(WebLoginFragment.TYPE, ActionType.LOGIN);
                WebLoginFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), loginFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.QUIT_FRAGMENT:
                Log.d("change to QuitFragment");
                QuitFragment.setCallback(quitCallback);
                quitFragment = new QuitFragment();
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), quitFragment);
                // Only the quit page's back-stack entry is named ("quit"); the others use null.
                fragmentTransaction.addToBackStack("quit");
                fragmentTransaction.commit();
                break;
            // onCreate never chooses the forget-password, protocol or auto-login pages; fragments
            // reach them by calling onFragmentChange through IFragmentChange.
            case FragmentID.FORGET_PWD_FRAGMENT:
                forgetFragment = new ForgetPwdFragment();
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), forgetFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.PROTOCOL_FRAGMENT:
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), new ProtocolFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.BIND_PHONE_FRAGMENT:
                bindPhoneFragment = new BindPhoneFragment();
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), bindPhoneFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.BULLETIN_FRAGMENT:
                bulletinFragment = new BulletinFragment();
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), bulletinFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.AUTOLOGIN_FRAGMENT:
                Log.d("change to AutoLoginFragment");
                autoLoginFragment = new AutoLoginFragment();
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), autoLoginFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.SCREEN_SHOTS_FRAGMENT:
                Log.d("change to ScreenShotsFragment");
                screenShotsFragment = new SignUpPromptFragment();
                SignUpPromptFragment.setExtra(extra);
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), screenShotsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case FragmentID.START_SWI_FRAGMENT:

                StartSwitchFragment.setCallback(startSwiCallback);
                startSwitchFragment = new StartSwitchFragment();
                fragmentTransaction.replace(UIManager.getID(this,
                        "yw_container_layout_main_frame"), startSwitchFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Edges count as outside: with a width of 800, x = 0 or x = 800 is consumed, while x = 799
        // goes to the normal handling.
        if ((x > 0) && (y > 0) && (x < width) && (y < height)) {

            return super.onTouchEvent(event);
        }
        // Touches outside the window are consumed so the dialog stays open
        return true;
    }

    /**
     * Back behaves differently per visible page. The login, quit, bind-phone and start-switch
     * pages close the whole Activity instead of popping one fragment. The auto-login page ignores
     * back until its switch button has set isClickSA. Any other page uses the default back-stack
     * pop.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        Log.e("ActivityContainer onBackPressed.......................");
        // The flag is cleared first, on every path, so the next LOGIN request is accepted even
        // when back is ignored below.
        isLoginUIShowed = false;
        Log.e("loginFragment != null && loginFragment.isVisible() = "
                + (loginFragment != null && loginFragment.isVisible()));
        Log.e("quitFragment != null && quitFragment.isVisible() = "
                + (quitFragment != null && quitFragment.isVisible()));
        Log.e("bindPhoneFragment != null && bindPhoneFragment.isVisible() = "
                + (bindPhoneFragment != null && bindPhoneFragment.isVisible()));
        if ((loginFragment != null && loginFragment.isVisible())
                || (quitFragment != null && quitFragment.isVisible())
                || (bindPhoneFragment != null && bindPhoneFragment.isVisible())
                || (startSwitchFragment != null && startSwitchFragment.isVisible())) {
            Log.e("loginCallback != null = "
                    + (loginCallback != null && loginFragment != null && loginFragment.isVisible()));

            // Only a visible login page reports LOGIN_CANCEL, with null data, and shows the cancel
            // toast; the other pages close silently.
            if (loginCallback != null && loginFragment != null && loginFragment.isVisible()) {
                loginCallback.onFinished(Constants.User.LOGIN_CANCEL,
                        null);
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
            }
            finish();
            return;
        } else if (autoLoginFragment != null && autoLoginFragment.isVisible()
                && !AutoLoginFragment.getIsClickSA()) {

            // Back is swallowed on the auto-login page unless its switch-account button was
            // pressed, which sets isClickSA before calling back.
            return;
        }
        super.onBackPressed();
    }

    /**
     * Clearing the flag here re-enables LOGIN however the Activity ends. The start-switch callback
     * gets code 1 with an empty JSONObject, once, and only when setIsStartSwitch(true) was called
     * beforehand.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoginUIShowed = false;
        if (startSwiCallback != null && isStartSwitch) {
            isStartSwitch = false;
            startSwiCallback.onFinished(1, new JSONObject());
        }
    }

    /**
     * IBackPress entry for fragments; it runs the same logic as the system back key.
     */
    @Override
    public void onBackPress() {
        isLoginUIShowed = false;
        onBackPressed();
    }

    /**
     * Returns the LOGIN callback that invokeAction stored last, or null if none was stored.
     */
    public static ICallback getLoginCallback() {
        return loginCallback;
    }



    /**
     * Hands this Activity to UnionSDK for showing the float widget.
     */
    @Override
    public void onShowFloatWidget() {
        UnionSDK.getInstance().onShowFloatWidget(this);
    }

    public static boolean isLoginUIShowed() {
        return isLoginUIShowed;
    }

    /**
     * Lets other code set or clear the login guard directly, which decides whether invokeAction
     * accepts the next LOGIN.
     */
    public static void setLoginUIStatus(boolean isLoginUIShowed) {
        ActivityContainer.isLoginUIShowed = isLoginUIShowed;
    }
}
