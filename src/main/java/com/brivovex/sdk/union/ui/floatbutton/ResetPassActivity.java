/*
 * Shows a dialog-sized screen where the signed-in user changes the account password. onCreate
 * sizes the window the same way as the bind-phone screen, reads an optional pass extra, then runs
 * initView, initData and initOnClick in that order. The confirm button checks the three fields in
 * a fixed sequence that ends with validateInput, and only then calls unionChangePassword. That
 * method passes both passwords through UserAction.generatePassword and sends them with the real
 * user name. On success it stores the new credentials and returns result 26 with the plain new
 * password under the key new.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ResetPassActivity extends Activity {
    private Activity mActivity;
    /**
     * Starts as an empty string so it stays non-null when the intent carries no extras.
     */
    private String oldPass = "";

    /**
     * 旧密码输入框
     */
    private EditText etx_old_pass;

    /**
     * 新密码输入框
     */
    private EditText etx_new_pass;

    /**
     * 确认新密码输入框
     */
    private EditText etx_new_pass_two;

    /**
     * 用户名
     */
    private TextView tv_user_name;
    /**
     * 返回按钮
     */
    private Button btn_back;
    /**
     * 确认修改按钮
     */
    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "yw_activity_account_reset_pass"));
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();

        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Same sizing as the bind-phone screen: in portrait a 1920-pixel-high display gives a
        // 1280-pixel-high window; otherwise a 1920-pixel-wide display gives a 1280-pixel-wide one.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = (int) (height / 1.5);
        } else {
            wl.width = (int) (width / 1.5);
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(wl);
        mActivity = this;

        // getExtras returns null when no extras were attached, which the check below guards
        // against.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oldPass = bundle.get("pass").toString();
        }
        initView();
        initData();
        initOnClick();
    }

    public void initView() {
        tv_user_name = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_user_name"));
        btn_back = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_back"));
        btn_send = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_send"));
        etx_old_pass = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_new_pass_two"));
    }

    public void initData() {
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
    }

    public void initOnClick() {
        //确认修改
        btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The chain stops at the first rule that fails, so each tap shows at most one
                // toast. A 5-character or 21-character new password stops at the length check.
                if (TextUtils.isEmpty(etx_old_pass.getText()) || TextUtils.isEmpty(etx_new_pass.getText())) {
                    Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6 || etx_old_pass.getText().length() > 20 || etx_new_pass.getText().length() > 20) {
                    Toast.makeText(mActivity, "密码 长度 必须为6-20位", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(etx_old_pass.getText(), etx_new_pass.getText())) {
                    Toast.makeText(mActivity, "新密码和旧密码不能相同", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(etx_new_pass.getText(), etx_new_pass_two.getText())) {
                    Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (etx_old_pass.getText().length() >= 6 && etx_new_pass.getText().length() >= 6 && validateInput()) {
                    unionChangePassword(etx_old_pass.getText().toString(), etx_new_pass.getText().toString());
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

    @JavascriptInterface
    public void unionChangePassword(String currentPassword, String newPassword) {
        Log.i("unionChangePassword");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        // Both passwords go through UserAction.generatePassword before sending. The plain new
        // password is still kept for storage and for the result intent.
        final String md5Password = UserAction.getInstance().generatePassword(currentPassword);
        final String md5NewPassword = UserAction.getInstance().generatePassword(newPassword);
        // Uses getRealUserName, while the label on screen shows getUserName.
        UserAction.getInstance().unionResetPassword(userInfo.getRealUserName(), md5Password, md5NewPassword, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("unionChangePassword, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.RESET_PASSWORD_FAIL:
                        // These toasts use the SDK init context instead of mActivity, so the
                        // success message is shown through that context even though the activity
                        // finishes right after.
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.User.RESET_PASSWORD_SUCCESS:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();
                        UserInfo newInfo = UserManager.getInstance().getUserInfo();
                        // The stored UserInfo gets the generated password, while storeUserInfo
                        // also receives the plain new one.
                        newInfo.setPassword(md5NewPassword);
                        UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), newInfo, newPassword);
                        Intent i = new Intent();
                        i.putExtra("new", newPassword);
                        // Result code 26 goes back, with the new password under the key new, to
                        // the activity that started this one for a result.
                        setResult(26, i);
                        finish();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private boolean validateInput() {
        String oldPass = etx_old_pass.getText().toString();
        String newPass = etx_new_pass.getText().toString();
        // trim rejects input made only of spaces, such as six spaces, which passes the earlier
        // isEmpty and length checks.
        if (oldPass == null || oldPass.trim().isEmpty() || newPass == null || newPass.trim().isEmpty()) {
            Toast.makeText(mActivity, "密码不能为空~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Validator.validatePassword(oldPass)) {
            Toast.makeText(mActivity, "旧密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Validator.validatePassword(newPass)) {
            Toast.makeText(mActivity, "新密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

}
