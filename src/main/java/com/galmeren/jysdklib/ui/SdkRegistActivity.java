/*
 * Quick registration screen. On opening, it asks the server through RegistPresenterImp for a
 * random account and password and fills them into the two fields, which the user may edit.
 * Pressing register trims and checks both values and hands them to the presenter, which reports
 * back through registSuccess or registFailed. The other links open the login screens, the user
 * agreement or phone registration, and each one finishes this screen. The presenter is attached in
 * initData and detached in onDestroy.
 */
package com.galmeren.jysdklib.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.mvp.Imp.RegistPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkRegisterRequestData;
import com.galmeren.jysdklib.mvp.view.MVPRegistView;
import com.galmeren.jysdklib.tools.ResourcesUtil;

/**
 * 一键注册页面：服务器分配的帐号密码（可修改），注册后直接登录
 */
public class SdkRegistActivity extends SdkBaseActivity implements MVPRegistView {

    private ImageView goback;
    private EditText edt_account, edt_passWord;
    private TextView user_agreement, btn_regist, switch_account_login, switch_phone_register;
    private String mUserName, mPassWord;
    private RegistPresenterImp registPresenterImp;

    /**
     * registMethod uses these as exclusive bounds, so accepted lengths are 5 to 19 characters.
     */
    private final int ACCOUNT_MAX_LENGTH = 20;
    private final int ACCOUNT_MIN_LENGTH = 4;
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;

    private final String LOGIN_FORMERROR = "帐号/密码长度格式错误";
    private final String LENGTH_EMPTY = "请检查帐号/密码输入";

    /**
     * Resource ids looked up by name in initViews; processClick matches the clicked view against
     * them.
     */
    int goback_id = 0, edt_account_id = 0, edt_password_id = 0, user_agreement_id = 0,
            btn_regist_id = 0, switch_account_login_id = 0, switch_phone_register_id = 0;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_regist");
    }

    @Override
    public void initViews() {
        goback_id = ResourcesUtil.getIdId(this, "goback");
        edt_account_id = ResourcesUtil.getIdId(this, "edt_account");
        edt_password_id = ResourcesUtil.getIdId(this, "edt_password");
        user_agreement_id = ResourcesUtil.getIdId(this, "user_agreement");
        btn_regist_id = ResourcesUtil.getIdId(this, "btn_regist");
        switch_account_login_id = ResourcesUtil.getIdId(this, "switch_account_login");
        switch_phone_register_id = ResourcesUtil.getIdId(this, "switch_phone_register");

        goback = $(goback_id);
        edt_account = $(edt_account_id);
        edt_passWord = $(edt_password_id);
        user_agreement = $(user_agreement_id);
        btn_regist = $(btn_regist_id);
        switch_account_login = $(switch_account_login_id);
        switch_phone_register = $(switch_phone_register_id);
    }

    @Override
    public void initListener() {
        setOnClick(goback);
        setOnClick(user_agreement);
        setOnClick(btn_regist);
        setOnClick(switch_account_login);
        setOnClick(switch_phone_register);
    }

    @Override
    public void initData() {
        registPresenterImp = new RegistPresenterImp();
        registPresenterImp.attachView(this);
        // 服务器分配随机帐号密码
        registPresenterImp.getRandomUserPasswd(new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                // The random values are copied only when the request reported code 0 and the
                // account field is still empty, so anything the user typed before the answer
                // arrived is kept.
                if (code == 0 && TextUtils.isEmpty(edt_account.getText())) {
                    // The values are read from the GlobalVariable singleton, not from msg.
                    edt_account.setText(GlobalVariable.getInstance().getGlobalRandomAccount());
                    edt_passWord.setText(GlobalVariable.getInstance().getGlobalRandomPasswd());
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == btn_regist_id) {
            registMethod();
        } else if (id == user_agreement_id) {
            // This screen is finished here as well, so the values typed into it are not kept.
            startActivity(new Intent(this, JYSdkUserAgreementActivity.class));
            finish();
        } else if (id == goback_id) {
            JYSDKLoginMainUI.startActivity(this);
            finish();
        } else if (id == switch_account_login_id) {
            SdkLoginActivity.startActivity(this);
            finish();
        } else if (id == switch_phone_register_id) {
            Intent intent = new Intent(this, JYSdkEditPasswordActivity.class);
            intent.putExtra("pageType", ConstData.EDITPWD_FOR_PHONE_REGISTER);
            startActivity(intent);
            finish();
        }
    }

    private void registMethod() {
        mUserName = edt_account.getText().toString().trim();
        mPassWord = edt_passWord.getText().toString().trim();
        // Lengths are measured after trim. For example "abcd" (4) and a 20-character name both
        // fail, while "abcde" (5) passes.
        boolean accountTag = mUserName.length() > ACCOUNT_MIN_LENGTH && mUserName.length() < ACCOUNT_MAX_LENGTH;
        boolean passwordTag = mPassWord.length() > PASSWORD_MIN_LENGTH && mPassWord.length() < PASSWORD_MAX_LENGTH;
        // The empty check comes first, so an empty field gets LENGTH_EMPTY rather than the format
        // error its zero length would also trigger.
        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPassWord)) {
            showToast(LENGTH_EMPTY);
        } else if (!accountTag || !passwordTag) {
            showToast(LOGIN_FORMERROR);
        } else {
            JYSdkRegisterRequestData bean = new JYSdkRegisterRequestData()
                    .setUserName(mUserName)
                    .setPassWord(mPassWord);
            // The request uses the game's context from GameSdkLogic, not this activity.
            registPresenterImp.regist(bean, GameSdkLogic.getInstance().getContext());
        }
    }

    @Override
    public void registSuccess(String code, String msg) {
        // Success closes this screen and shows nothing itself.
        finish();
    }

    @Override
    public void registFailed(String code, String msg) {
        // The failure message is shown as given.
        showToast(msg);
    }

    @Override
    public void showAppInfo(String status, String message) {
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registPresenterImp.detachView();
    }
}
