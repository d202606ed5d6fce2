/*
 * Binds a phone number to the signed-in account using the number and a six-digit SMS code, plus a
 * password when UserAccountManager.user_type is "5". startActivity stores the bind type and
 * token-login flag in static fields and passes the server result in the Intent. initData hands
 * that result to BindPresenterImp, and both presenters report back through the BindView and
 * VerificationCodeView callbacks. processClick matches clicks against view ids that initViews
 * looks up by name, so those ids must be filled before any click is handled. A successful bind, or
 * closing the page, can first hand the stored result to BaseCallbackManager's login callback.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.cons.SmsType;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

/**
 * class note：绑定手机页面
 */

public class JYSdkBindActivity extends SdkBaseActivity implements BindView, VerificationCodeView {

    private  EditText edt_passWord;
    private TextView text_bind_title_jy;
    private  EditText edt_phone;
    private  EditText edt_code;
    private  TextView btn_get_code;
    private LinearLayout ll_edt_password;
    private  TextView btn_bind;
    /**
     * Raw response passed in by the starter; it feeds BindPresenterImp and is reused as the login
     * response given to BaseCallbackManager.
     */
    private String result ="";
    /**
     * Static, so every instance sees the last value set by startActivity; an activity launched any
     * other way keeps whatever was set before.
     */
    private static String bindPhoneType ="";
    private  ImageView goback;
    private  ImageView close;
    /**
     * Outcomes of the last bindPhoneMethod check: the code must be exactly 6 characters, the phone
     * exactly 11 and the password 5 to 19.
     */
    protected boolean codeTag;
    protected boolean phoneTag;
    protected boolean passwordTag;
    private BindPresenterImp bindPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    /**
     * Also static and set only by startActivity; when true, neither closing nor a successful bind
     * runs the login callback.
     */
    private static  boolean isTokenLogin ;
    private  String mPhone;
    private  String mCode;
    private String mPassWord;

    @Override
    public void showAppInfo(String status,String message) {
        showToast(message);
    }

    /**
     * Both bounds are exclusive in bindPhoneMethod: a 4-character password fails, 5 to 19
     * characters pass, and 20 fails.
     */
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;

    private final String LOGIN_FORMERROR = "密码长度格式错误";

    private final String LENGTH_EMPTY = "请检查密码输入";

    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";

    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";

    /**
     * The result is passed in the Bundle, while bindType and isTokenLogin go into static fields
     * before the activity starts.
     */
    public static void startActivity(Activity activity, String result, String bindType, boolean isTokenLogin) {
        Intent intent = new Intent(activity, JYSdkBindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("result",result);
        intent.putExtras(bundle);
        bindPhoneType=bindType;
        JYSdkBindActivity.isTokenLogin =isTokenLogin;
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this,"jy_bind");
    }

    /**
     * Ids looked up by name in initViews; they stay 0 until then, and processClick compares each
     * clicked view against them.
     */
    int goback_id = 0;
    int close_id = 0;
    int edt_phone_id = 0;
    int edt_code_id = 0;
    int btn_get_code_id = 0;
    int ll_edt_password_id = 0;
    int edt_password_id = 0;
    int btn_bind_id = 0;

    @Override
    public void initViews() {
        goback_id = ResourcesUtil.getIdId(this,"goback");
        close_id = ResourcesUtil.getIdId(this,"close");
        edt_phone_id = ResourcesUtil.getIdId(this,"edt_phone");
        edt_code_id = ResourcesUtil.getIdId(this,"edt_code");
        btn_get_code_id = ResourcesUtil.getIdId(this,"btn_get_code");
        ll_edt_password_id = ResourcesUtil.getIdId(this,"ll_edt_password");
        edt_password_id = ResourcesUtil.getIdId(this,"edt_password");
        btn_bind_id = ResourcesUtil.getIdId(this,"btn_bind");

        goback = $(goback_id);
        close = $(close_id);
        ll_edt_password = $(ll_edt_password_id);
        edt_passWord = $(edt_password_id);
        edt_phone =$(edt_phone_id);
        edt_code =$(edt_code_id);
        btn_get_code =$(btn_get_code_id);
        btn_bind = $(btn_bind_id);

        // The password row appears only for user_type "5", the same case in which bindPhoneMethod
        // reads it and calls guestBindPhoneV4.
        if (UserAccountManager.user_type.equals(("5"))) {
            ll_edt_password.setVisibility(View.VISIBLE);
        }else {
            ll_edt_password.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        setOnClick(goback);
        setOnClick(close);
        setOnClick(btn_bind);
        setOnClick(btn_get_code);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // A missing or empty result becomes "", so the presenter and the login callback never get
        // null from here.
        result =  TextUtils.isEmpty(bundle.getString("result")) ? "" : bundle.getString("result");
        bindPresenterImp = new BindPresenterImp(result);
        bindPresenterImp.attachView(this);
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        if(v.getId() == btn_bind_id){
            bindPhoneMethod();
        }else if(v.getId() == btn_get_code_id){
            getCodeMethod(btn_get_code);
        }else if(v.getId() == close_id){
            // Before finishing, closing may hand the stored result to the login callback as a
            // success, so the login still completes when the user skips binding.
            if(bindPhoneType==ConstData.BIND_AFTER_LOGIN && !isTokenLogin){
                BaseCallbackManager.loginStatus = JYGStatusCode.SUCCESS;
                BaseCallbackManager.loginResponse = result;
                BaseCallbackManager.execLoginCallback();
            }
            finish();
        }
    }

    @Override
    public void bindSuccess(String status, String response) {
        // After login the game still waits for its login result: deliver it as closing does.
        if(ConstData.BIND_AFTER_LOGIN.equals(bindPhoneType) && !isTokenLogin){
            BaseCallbackManager.loginStatus = JYGStatusCode.SUCCESS;
            BaseCallbackManager.loginResponse = result;
            BaseCallbackManager.execLoginCallback();
        }
        finish();
    }

    /**
     * On failure the page stays open with its inputs intact for another attempt.
     */
    @Override
    public void bindFailed(String status,String response) {
    }

    @Override
    public void getCodeSuccess(String status, String message) {
        showToast(message);
    }

    @Override
    public void getCodeFailed(String status,String message) {
        showToast(message);
    }

    private void bindPhoneMethod(){
        // Blocked only when both uid and token are empty; having either one lets input checks go
        // on.
        if(TextUtils.isEmpty(UserAccountManager.sUid)&& TextUtils.isEmpty(UserAccountManager.sToken)){
            ToastUtil.showLongHideSoftInput(GameSdkLogic.getInstance().getContext(),"登录异常！请重新登录！");
        }else{
            mPhone = edt_phone.getText().toString().trim();
            mCode = edt_code.getText().toString().trim();
            // Example: an 11-character phone and a 6-character code pass. If only one field is
            // empty, its length check fails and the format message shows, not the empty message.
            phoneTag = mPhone.length() == 11;
            codeTag = mCode.length() == 6;
            if(TextUtils.isEmpty(mPhone)&&TextUtils.isEmpty(mCode)){
                showToast(LENGTH_EMPTY_PHONE);
            }else if(phoneTag && codeTag) {
                if (UserAccountManager.user_type.equals(("5"))) {
                    mPassWord = edt_passWord.getText().toString().trim();
                    if(TextUtils.isEmpty(mPassWord)){
                        showToast(LENGTH_EMPTY);
                    }else{
                        passwordTag = (mPassWord.length() > PASSWORD_MIN_LENGTH && mPassWord.length() < PASSWORD_MAX_LENGTH);
                        if (passwordTag)
                            bindPresenterImp.guestBindPhoneV4(mPhone, mPassWord, mCode, GameSdkLogic.getInstance().getContext(),bindPhoneType);
                        else
                            showToast(LOGIN_FORMERROR);
                    }
                } else {
                    // Accounts other than user_type "5" bind with uid and sSdkToken and need no
                    // password.
                    bindPresenterImp.bindPhone(mPhone, mCode, UserAccountManager.sUid, UserAccountManager.sSdkToken, GameSdkLogic.getInstance().getContext(),bindPhoneType);
                }
            }else{
                showToast(LOGIN_FORMERROR_PHONE);
            }
        }
    }

    private void getCodeMethod(TextView btn_get_code){
        mPhone = edt_phone.getText().toString().trim();
        // The phone is trimmed but not length-checked here, unlike the bind path, and the button
        // goes to the presenter with it.
        verificationCodePresenterImp.getCode(btn_get_code,mPhone,SmsType.BIND,GameSdkLogic.getInstance().getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters attached in initData are detached together when the page is destroyed.
        bindPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
    }
}
