/*
 * Serves two screens from one layout, phone registration and password recovery, chosen by the
 * "pageType" Intent extra that switchPageStyle reads in initViews. Both flows check for an
 * 11-character phone, a 6-character SMS code and a 5-to-19-character password before calling
 * EditPwdPresenterImp. VerificationCodePresenterImp sends the SMS with a type that also depends on
 * pageType. Results come back through the EditPwdView, VerificationCodeView and MVPLoginView
 * callbacks, and several buttons hand over to SdkLoginActivity or SdkRegistActivity and finish
 * this page. The contact button opens a QQ chat with the configured service number and shows a
 * toast when QQ is not installed.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.mvp.Imp.EditPwdPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.cons.SmsType;
import com.galmeren.jysdklib.mvp.view.EditPwdView;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

import java.util.List;

/**
 * class note：修改密码页面
 */

public class JYSdkEditPasswordActivity extends SdkBaseActivity implements EditPwdView, VerificationCodeView, MVPLoginView {

    private TextView title;
    private ImageView goback;
    private  ImageView close;
    private  EditText edt_phone;
    private  EditText edt_code;
    private  TextView btn_get_code;
    private  TextView contact_customer_service;
    private  EditText edt_passWord;
    private LinearLayout ll_edt_password;
    private  TextView btn_phone_register;
    private  TextView btn_find_passwd;
    private  TextView switch_fast_register;
    private  TextView switch_account_login;

    /**
     * Outcomes of the last check in editPwdMethod or phoneRegister.
     */
    protected boolean codeTag;
    protected boolean phoneTag;
    protected boolean passwordTag;
    private EditPwdPresenterImp editPwdPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private  String mPhone;
    private  String mCode;
    private String mPassWord;

    /**
     * Both bounds are exclusive: 4 characters fail, 5 to 19 pass, and 20 fail.
     */
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;

    private final String LOGIN_FORMERROR = "密码长度格式错误";

    private final String LENGTH_EMPTY = "请检查密码输入";

    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";

    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";

    /**
     * Adds no "pageType" extra, so a page opened this way gets neither mode's set-up nor an SMS
     * type for the get-code button.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, JYSdkEditPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this,"jy_edit_pwd");
    }

    /**
     * Ids looked up by name in initViews; processClick compares each clicked view against them, so
     * they must be filled before clicks arrive.
     */
    int title_id = 0;
    int goback_id = 0;
    int close_id = 0;
    int edt_phone_id = 0;
    int edt_code_id = 0;
    int btn_get_code_id = 0;
    int contact_customer_service_id = 0;
    int ll_edt_password_id = 0;
    int edt_password_id = 0;
    int btn_phone_register_id = 0;
    int btn_find_passwd_id = 0;
    int switch_fast_register_id = 0;
    int switch_account_login_id = 0;
    /**
     * Chooses both the page style and the SMS type; it is read again on every get-code click.
     */
    String pageType = "";

    @Override
    public void initViews() {
        title_id = ResourcesUtil.getIdId(this,"title");
        goback_id = ResourcesUtil.getIdId(this,"goback");
        close_id = ResourcesUtil.getIdId(this,"close");
        edt_phone_id = ResourcesUtil.getIdId(this,"edt_phone");
        edt_code_id = ResourcesUtil.getIdId(this,"edt_code");
        btn_get_code_id = ResourcesUtil.getIdId(this,"btn_get_code");
        contact_customer_service_id = ResourcesUtil.getIdId(this,"contact_customer_service");
        ll_edt_password_id = ResourcesUtil.getIdId(this,"ll_edt_password");
        edt_password_id = ResourcesUtil.getIdId(this,"edt_password");
        btn_phone_register_id = ResourcesUtil.getIdId(this,"btn_phone_register");
        btn_find_passwd_id = ResourcesUtil.getIdId(this,"btn_find_passwd");
        switch_fast_register_id = ResourcesUtil.getIdId(this,"switch_fast_register");
        switch_account_login_id = ResourcesUtil.getIdId(this,"switch_account_login");

        title = $(title_id);
        goback = $(goback_id);
        close = $(close_id);
        ll_edt_password = $(ll_edt_password_id);
        edt_passWord = $(edt_password_id);
        edt_phone =$(edt_phone_id);
        edt_code =$(edt_code_id);
        btn_get_code =$(btn_get_code_id);
        contact_customer_service = $(contact_customer_service_id);
        btn_phone_register = $(btn_phone_register_id);
        btn_find_passwd = $(btn_find_passwd_id);
        switch_fast_register = $(switch_fast_register_id);
        switch_account_login = $(switch_account_login_id);

        // Null if the "pageType" extra is missing, as startActivity(Activity) adds no extra.
        pageType = getIntent().getStringExtra("pageType");
        switchPageStyle(pageType);
    }

    private void switchPageStyle(String pageType){
        // Only "phoneRegister" and "findPasswd" set up the page. Any other value, or none, leaves
        // the layout's default visibility and title.
        if(ConstData.EDITPWD_FOR_PHONE_REGISTER.equals(pageType)){
            title.setText("手机注册");
            // Register mode hides the service link with INVISIBLE, which keeps its space, and
            // shows the register button in place of the recovery button.
            contact_customer_service.setVisibility(View.INVISIBLE);
            switch_fast_register.setVisibility(View.VISIBLE);
            switch_account_login.setVisibility(View.VISIBLE);
            btn_phone_register.setVisibility(View.VISIBLE);
            btn_find_passwd.setVisibility(View.GONE);
        }else if(ConstData.EDITPWD_FOR_FIND_PASSWD.equals(pageType)){
            title.setText("忘记密码");
            contact_customer_service.setVisibility(View.VISIBLE);
            // Recovery mode does the reverse: the one-tap register link goes INVISIBLE and the
            // recovery button replaces the register button.
            switch_fast_register.setVisibility(View.INVISIBLE);
            switch_account_login.setVisibility(View.VISIBLE);
            btn_phone_register.setVisibility(View.GONE);
            btn_find_passwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        setOnClick(goback);
        setOnClick(close);
        setOnClick(btn_phone_register);
        setOnClick(btn_find_passwd);
        setOnClick(btn_get_code);
        setOnClick(contact_customer_service);
        setOnClick(switch_fast_register);
        setOnClick(switch_account_login);
    }

    @Override
    public void initData() {
        editPwdPresenterImp = new EditPwdPresenterImp();
        editPwdPresenterImp.attachView(this);
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        // Back opens the login page rather than returning to the previous screen, while close only
        // finishes.
        if(v.getId() == goback_id){
            SdkLoginActivity.startActivity(this);
            finish();
        }else if(v.getId() == btn_phone_register_id){
            phoneRegister();
        }else if(v.getId() == btn_find_passwd_id){
            editPwdMethod();
        }else if(v.getId() == btn_get_code_id){
            // When pageType matches neither mode, no SMS request is made and tapping get-code does
            // nothing.
            if(ConstData.EDITPWD_FOR_PHONE_REGISTER.equals(pageType)){
                getCodeMethod(btn_get_code,SmsType.REG);
            }else if(ConstData.EDITPWD_FOR_FIND_PASSWD.equals(pageType)){
                getCodeMethod(btn_get_code,SmsType.EDITPWD);
            }
        }else if(v.getId() == contact_customer_service_id){
            jumpToQQ(GlobalVariable.getInstance().getServiceQQNumber());
        }else if(v.getId() == close_id){
            finish();
        }else if(v.getId() == switch_fast_register_id){
            //一键注册
            startActivity(new Intent(this,SdkRegistActivity.class));
            finish();
        }else if(v.getId() == switch_account_login_id){
            //账号登录
            SdkLoginActivity.startActivity(this);
            finish();
        }
    }

    @Override
    public void editSuccess(String message, String data) {
        // After a password change the user goes back to SdkLoginActivity to sign in with the new
        // password.
        SdkLoginActivity.startActivity(this);
        finish();
    }

    @Override
    public void editFailed(String message, String data) {
    }

    @Override
    public void loginSuccess(String message, String data) {
        // Only finishes; no navigation follows a login reported through MVPLoginView.
        finish();
    }

    @Override
    public void loginFailed(String message, String data) {
    }

    @Override
    public void getCodeSuccess(String message, String data) {
        showToast(data);
    }

    @Override
    public void getCodeFailed(String message, String data) {
        showToast(data);
    }

    @Override
    public void showAppInfo(String status, String message) {
        showToast(message);
    }

    private void jumpToQQ(String qqNum){
        try {
            // If no app handles the mqqwpa scheme, startActivity throws ActivityNotFoundException,
            // which the catch below handles.
            String url="mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;//uin是发送过去的qq号码
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            // The toast shows only when the package scan finds no QQ; any other failure is only
            // logged.
            if (!isQQInstall(this)) {
                ToastUtil.showLongHideSoftInput(this,"请安装QQ客户端");
            }
        }
    }

    private boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic package info; the list is scanned in order for the QQ package
        // name, and a null list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void editPwdMethod(){
        mPhone = edt_phone.getText().toString().trim();
        mCode = edt_code.getText().toString().trim();
        phoneTag = mPhone.length() == 11;
        codeTag = mCode.length() == 6;
        // Both fields empty gives the empty message; a single empty field fails its length check
        // and gives the format message. Example: an 11-character phone with a 5-character code
        // gets the format message.
        if(TextUtils.isEmpty(mPhone)&&TextUtils.isEmpty(mCode)){
            showToast(LENGTH_EMPTY_PHONE);
        }else if(phoneTag && codeTag){
            // The password is trimmed before it is measured, so leading and trailing spaces don't
            // count toward the 5-to-19 range.
            mPassWord = edt_passWord.getText().toString().trim();
            if(TextUtils.isEmpty(mPassWord)){
                showToast(LENGTH_EMPTY);
            }else{
                passwordTag = (mPassWord.length() > PASSWORD_MIN_LENGTH && mPassWord.length() < PASSWORD_MAX_LENGTH);
                if(passwordTag) {
                    editPwdPresenterImp.editPwd( mPhone, mPassWord, mCode, GameSdkLogic.getInstance().getContext());
                }else {
                    showToast(LOGIN_FORMERROR);
                }
            }
        }else{
            showToast(LOGIN_FORMERROR_PHONE);
        }
    }

    /**
     * Runs the same checks in the same order as editPwdMethod; only the presenter call at the end
     * differs.
     */
    private void phoneRegister(){
        mPhone = edt_phone.getText().toString().trim();
        mCode = edt_code.getText().toString().trim();
        phoneTag = mPhone.length() == 11;
        codeTag = mCode.length() == 6;
        if(TextUtils.isEmpty(mPhone)&&TextUtils.isEmpty(mCode)){
            showToast(LENGTH_EMPTY_PHONE);
        }else if(phoneTag && codeTag){
            mPassWord = edt_passWord.getText().toString().trim();
            if(TextUtils.isEmpty(mPassWord)){
                showToast(LENGTH_EMPTY);
            }else{
                passwordTag = (mPassWord.length() > PASSWORD_MIN_LENGTH && mPassWord.length() < PASSWORD_MAX_LENGTH);
                if(passwordTag) {
                    editPwdPresenterImp.phoneRegister(mPhone, mPassWord, mCode, GameSdkLogic.getInstance().getContext());
                }else {
                    showToast(LOGIN_FORMERROR);
                }
            }
        }else{
            showToast(LOGIN_FORMERROR_PHONE);
        }
    }

    private void getCodeMethod(TextView btn_get_code, String msgtype){
        // The phone is sent trimmed but with no length check, unlike the submit paths.
        mPhone = edt_phone.getText().toString().trim();
        verificationCodePresenterImp.getCode(btn_get_code,mPhone,msgtype,GameSdkLogic.getInstance().getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters attached in initData are detached together when the page is destroyed.
        editPwdPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
    }
}
