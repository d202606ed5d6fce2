/*
 * Shows a dialog-sized screen where the signed-in user binds a phone number to the account with an
 * SMS code. onCreate sizes the window and then runs initView, initData and initOnClick in that
 * order, because the later two read the views the first one looks up. The code button checks the
 * number, starts a 45-second countdown and asks UserAction for a "bind" code. The send button
 * checks both fields and calls bindTel, which finishes the activity with result 32 on success. The
 * countDownTimer field is shared by countDown, resetGetSMSCode and onDestroy.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.ForgetPwdFragment;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.json.JSONObject;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends Activity {

    /**
     * Set to this activity in onCreate; the listeners and network callbacks use it as the Toast
     * context.
     */
    private Activity mActivity;

    /**
     * 手机号输入框
     */
    private EditText etx_phone_number;
    /**
     * 验证码输入框
     */
    private EditText etx_code;

    /**
     * Shows the current account name, filled in once by initData.
     */
    private TextView tv_user_name;
    /**
     * 返回按钮
     */
    private Button btn_back;
    /**
     * 获取验证码按钮
     */
    private Button btn_code;
    /**
     * 绑定按钮
     */
    private Button btn_send;

    /**
     * 验证码倒计时
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // requestFeature has to run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "yw_activity_account_bind_phone"));
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();

        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Portrait keeps full width and takes two thirds of the screen height, so a 1080x1920
        // display gives a window 1280 pixels high. Any other orientation keeps full height and
        // takes two thirds of the width, so 1920 wide gives 1280.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = (int) (height / 1.5);
        } else {
            wl.width = (int) (width / 1.5);
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(wl);
        // Set before initView, which passes mActivity to UIManager.getID for every view lookup.
        mActivity = this;
        initView();
        initData();
        initOnClick();
    }

    public void initView() {
        tv_user_name = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_user_name"));
        btn_back = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_back"));
        btn_send = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_send"));
        btn_code = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_get_code"));
        etx_phone_number = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_number"));
        etx_code = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_code"));
    }

    public void initData() {
        // Reads the name from the user held by UserManager and puts a "your account:" label in
        // front of it; it is not refreshed later.
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
    }

    public void initOnClick() {
        //确认绑定
        btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only emptiness and an exact length of 11 characters are checked, so an entry
                // such as 12345678901 passes and its characters are not inspected further.
                if (TextUtils.isEmpty(etx_phone_number.getText())) {
                    Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (etx_phone_number.getText().length() != 11) {
                    Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etx_code.getText())) {
                    Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    bindTel(etx_phone_number.getText().toString(), etx_code.getText().toString());
                }
            }
        });

        //获取验证码
        btn_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Applies the same number checks as the send button but does not need the code
                // field, since the code has not been requested yet.
                if (TextUtils.isEmpty(etx_phone_number.getText())) {
                    Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (etx_phone_number.getText().length() != 11) {
                    Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
                } else {
                    sendSMSCode();
                }
            }
        });

        //点击返回
        btn_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求获取验证码
     */
    private void sendSMSCode() {
        String telNumber = etx_phone_number.getText().toString();
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
        // The countdown starts before the request so the button is disabled at once. The failure
        // branches below call resetGetSMSCode to stop it early, while success lets it run out.
        countDown();
        UserAction.getInstance().requestSMSCode(telNumber, "bind", new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
                // A return code not listed here shows nothing and leaves the countdown running.
                switch (retCode) {
                    case Constants.User.SEND_SMS_CODE_FAIL:
                        resetGetSMSCode();
                        // optString falls back to the given text when the response has no msg
                        // field.
                        Toast.makeText(mActivity, data.optString("msg", "木有拿到验证码~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.SEND_SMS_CODE_SUCCESS:
                        Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        resetGetSMSCode();
                        Toast.makeText(mActivity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        resetGetSMSCode();
                        Toast.makeText(mActivity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    /**
     * 请求绑定手机号
     * @param telNumber 手机号码
     * @param smsCode 短信验证码
     */
    public void bindTel(String telNumber, String smsCode) {
        Log.i("bind tel, telNumber: " + telNumber);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        // The bind request uses the stored user's name, not anything typed on this screen, along
        // with the entered number and code.
        UserAction.getInstance().bindTel(userInfo.getUserName(), telNumber, smsCode, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("bindTel, retCode: " + retCode + ", data: " + data);
                // Only success closes the screen; every other listed code leaves the form filled
                // so the user can try again.
                switch (retCode) {
                    case Constants.User.BIND_TEL_SUCCESS://绑定成功
                        Toast.makeText(mActivity, data.optString("msg", "绑定手机成功"), Toast.LENGTH_LONG).show();
                        // Result code 32 is handed back to the activity that started this one for
                        // a result.
                        setResult(32);
                        finish();
                        break;
                    case Constants.User.BIND_TEL_FAIL:
                        Toast.makeText(mActivity, data.optString("msg", "绑定手机失败"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(mActivity, data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(mActivity, data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * 倒计时45秒
     */
    private void countDown() {
        btn_code.setClickable(false);
        // Runs for 45000 ms with a tick every 1000 ms. onTick shows whole seconds by integer
        // division, so 12400 ms remaining displays 12.
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Makes the button clickable again only after the full period, undoing the
                // setClickable(false) done when the countdown started.
                btn_code.setClickable(true);
                btn_code.setText("重新发送");

            }
        };
        countDownTimer.start();
    }

    /**
     * 重置取验证码的状态
     */
    private void resetGetSMSCode() {
        // Cancelling the timer stops later ticks from overwriting the resend label set just below.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested. Cancelling the
        // timer keeps ticks from reaching the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
