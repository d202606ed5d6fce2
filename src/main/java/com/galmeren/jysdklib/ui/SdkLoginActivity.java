/*
 * Runs a login screen for account-and-password or phone-and-SMS-code sign-in, passing valid input
 * to a LoginPresenterImp and code requests to a VerificationCodePresenterImp. View ids are
 * resolved by resource name in initViews and kept in int fields, which processClick compares with
 * the clicked view's id. initData fills the account field from locally stored users, newest first,
 * and wires a dropdown whose select and delete callbacks keep the text fields, the name list and a
 * name-to-password map in step. Both presenters are attached in initData and detached in
 * onDestroy.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.callback.DropdownAdapterCallback;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.adapter.JYLoginDropdownAdapter;
import com.galmeren.jysdklib.mvp.cons.SmsType;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both view interfaces, so this one activity receives login results and
 * verification-code results.
 */
public class SdkLoginActivity extends SdkBaseActivity implements MVPLoginView, VerificationCodeView {
    private String sdk_token;
    private String user_id;
    private LinearLayout ll_account_login, ll_phone_login;//切换界面
    private TextView switch_fast_register, speedRegister, switch_account_login; //切换账号登陆界面
    private TextView token_login;
    private EditText edt_passWord; //账号密码
    private TextView btn_account_login; // 账号密码登陆
    private TextView guest_login;//游客登陆界面
    /**
     * Account input field. Its trimmed text is the username sent to login and the key used to look
     * up userpassMap.
     */
    private AutoCompleteTextView repeateMode;//账号下拉菜单栏
    private JYLoginDropdownAdapter repeateModeAdapter;
    private ImageView repeateModeBtn;
    private TextView forgetpassword; //忘记密码
    private EditText edt_phone, edt_code;//手机登陆界面
    private TextView btn_get_code, btn_loginV4;
    private TextView title;
    private ImageView goback;
    private String mUserName, mPassWord;
    private String mPhone, mCode;

    /**
     * Results of the latest validation in loginMethod or loginV4Method, recomputed on every
     * attempt.
     */
    protected boolean accountTag, passwordTag, phoneTag, codeTag;
    /**
     * Account and password lengths are accepted from 4 to 20 characters inclusive, counted after
     * trimming.
     */
    private final int ACCOUNT_MAX_LENGTH = 20;
    private final int ACCOUNT_MIN_LENGTH = 4;
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;

    private final String LOGIN_FORMERROR = "帐号/密码长度格式错误";
    private final String LENGTH_EMPTY = "请检查帐号/密码输入";
    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";
    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";
    private final String LENGTH_CANT_NOT_TOKEN_LOGIN = "不能自动登录";

    private LoginPresenterImp loginPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;

    String Login_type = "switch_account_login";


    /**
     * Launches with no extras. All prefilled state comes from local storage in initData.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SdkLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * All start at 0 and get real values in initViews, which looks each one up by resource name.
     */
    int title_id = 0, goback_id = 0, ll_account_login_id = 0,
            ll_phone_login_id = 0, switch_fast_register_id = 0,
            switch_account_login_id = 0, edt_loginpassword_id = 0,
            btn_account_login_id = 0, guest_login_id = 0, repeateMode_id = 0,
            repeateModeBtn_id = 0, forget_password_id = 0,
            edt_phone_id = 0, edt_code_id = 0, btn_get_code_id = 0, btn_loginV4_id = 0;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_login");
    }

    @Override
    public void initViews() {
        title_id = ResourcesUtil.getIdId(this, "title");
        goback_id = ResourcesUtil.getIdId(this, "goback");
        ll_account_login_id = ResourcesUtil.getIdId(this, "ll_account_login");
        ll_phone_login_id = ResourcesUtil.getIdId(this, "ll_phone_login");
        switch_fast_register_id = ResourcesUtil.getIdId(this, "switch_fast_register");
        switch_account_login_id = ResourcesUtil.getIdId(this, "switch_account_login");
        edt_loginpassword_id = ResourcesUtil.getIdId(this, "edt_loginpassword");
        btn_account_login_id = ResourcesUtil.getIdId(this, "btn_account_login");
        guest_login_id = ResourcesUtil.getIdId(this, "guest_login");
        repeateMode_id = ResourcesUtil.getIdId(this, "repeateMode");
        repeateModeBtn_id = ResourcesUtil.getIdId(this, "repeateModeBtn");
        forget_password_id = ResourcesUtil.getIdId(this, "forget_password");
        edt_phone_id = ResourcesUtil.getIdId(this, "edt_phone");
        edt_code_id = ResourcesUtil.getIdId(this, "edt_code");
        btn_get_code_id = ResourcesUtil.getIdId(this, "btn_get_code");
        btn_loginV4_id = ResourcesUtil.getIdId(this, "btn_loginV4");

        title = $(title_id);
        goback = $(goback_id);
        ll_account_login = $(ll_account_login_id);
        ll_phone_login = $(ll_phone_login_id);
        switch_fast_register = $(switch_fast_register_id);
        switch_account_login = $(switch_account_login_id);
        edt_passWord = $(edt_loginpassword_id);
        btn_account_login = $(btn_account_login_id);
        guest_login = $(guest_login_id);
        repeateMode = $(repeateMode_id);
        repeateModeBtn = $(repeateModeBtn_id);
        forgetpassword = $(forget_password_id);
        edt_phone = $(edt_phone_id);
        edt_code = $(edt_code_id);
        btn_get_code = $(btn_get_code_id);
        btn_loginV4 = $(btn_loginV4_id);


        // Initial state: the account panel, its login button, the register link and
        // forgot-password are shown. The phone panel, the phone login button, the
        // switch-to-account link and the guest button are hidden.
        title.setText("登录");
        ll_phone_login.setVisibility(View.GONE);
        ll_account_login.setVisibility(View.VISIBLE);
        btn_account_login.setVisibility(View.VISIBLE);
        btn_loginV4.setVisibility(View.GONE);
        switch_account_login.setVisibility(View.GONE);
        switch_fast_register.setVisibility(View.VISIBLE);
        guest_login.setVisibility(View.GONE);
        forgetpassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        setOnClick(goback);
        setOnClick(switch_account_login);
        setOnClick(switch_fast_register);
        setOnClick(btn_account_login);
        setOnClick(guest_login);
        setOnClick(repeateModeBtn);
        setOnClick(forgetpassword);
        setOnClick(btn_get_code);
        setOnClick(btn_loginV4);
    }

    /**
     * Replaced in initData by the stored user list. Each entry is a map read by the keys
     * "username", "passwd" and "updatetime".
     */
    List<Map<String, String>> allUsers = new ArrayList<>();

    @Override
    public void initData() {


        allUsers = LocalDataStore.getAllLocalUsers();
        // 最近登录的用户名
        String lastLoginUserName = LocalDataStore.getLastLoginUser().getUserName();

        // 判断用户是否存在 若不存在则新建集合，否则按更新时间从新到旧排序
        if (allUsers == null || allUsers.size() == 0) {
            // A null or empty store gives an empty list, so the name list, the map and the
            // dropdown are empty and both fields stay blank.
            allUsers = new ArrayList<>();
        } else {
            // Sorts newest first. If o1 has updatetime 100 and o2 has 200, 200.compareTo(100) is
            // positive, so o2 is placed before o1. Every entry needs a numeric updatetime, because
            // Long.parseLong throws on a missing or non-numeric value.
            Collections.sort(allUsers, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> o1, Map<String, String> o2) {
                    Long time1 = Long.parseLong(o1.get("updatetime"));
                    Long time2 = Long.parseLong(o2.get("updatetime"));
                    return time2.compareTo(time1);
                }
            });
        }

        // 只有集合中用户名的集合
        List<String> usernameList = new ArrayList<>();
        // Rebuilt on each initData call. If two entries share a username, the name is listed twice
        // and the map keeps the password of the later, older entry.
        userpassMap = new HashMap<>();
        for (int i = 0; i < allUsers.size(); i++) {
            Map<String, String> userItem = allUsers.get(i);
            usernameList.add(userItem.get("username"));
            userpassMap.put(userItem.get("username"), userItem.get("passwd"));
        }

        // 选择最近登录的用户，如果没有，选择列表中的第一个用户
        if (TextUtils.isEmpty(lastLoginUserName) == false && usernameList.size() > 0) {
            // 设置最后一个登录的用户
            String password = userpassMap.get(lastLoginUserName);
            // The stored last-login name is shown even if it is not among the local users. In that
            // case its password comes from a map lookup that finds no entry.
            repeateMode.setText(lastLoginUserName);
            edt_passWord.setText(password);
        } else if (usernameList.size() > 0) {
            // 设置用户列表中的第一个用户
            String name = usernameList.get(0);
            // Because of the earlier sort, index 0 is the most recently updated user.
            String password = userpassMap.get(name);
            repeateMode.setText(name);
            edt_passWord.setText(password);
        }

        // 创建账号下拉菜单的适配器
        repeateModeAdapter = new JYLoginDropdownAdapter(
                this, ResourcesUtil.getLayoutId(this, "jy_login_dropdown_item"), usernameList, new DropdownAdapterCallback() {
            @Override
            public void clickItem(String item) {
                // Picking a name fills in the password stored for it and closes the dropdown.
                repeateMode.setText(item);
                edt_passWord.setText((userpassMap.get(item)));
                repeateMode.dismissDropDown();
            }

            @Override
            public void deleteItem(String item) {
                // Removes the user from local storage and from the last-login record, then from
                // the list given to the adapter and from the map, so a later pick cannot bring
                // back the removed password.
                LocalDataStore.removeLocalUser(item);
                LocalDataStore.removeLastLoginUser(item);
                // 删除适配器中的数据
                usernameList.remove(item);
                userpassMap.remove(item);
                // 如果账号下拉菜单项和删除对应，则清空账号与密码
                if (repeateMode.getText().toString().trim().equals(item)) {
                    // The fields are cleared only when the deleted name matches the currently
                    // typed name, compared after trimming.
                    repeateMode.setText("");
                    edt_passWord.setText("");
                }

            }
        });

        repeateMode.setAdapter(repeateModeAdapter);


        // 手机号登录
        String lastPhoneNumber = LocalDataStore.getLastLoginPhoneNum();
        // A stored phone number is prefilled only if it is non-null and non-empty.
        if (lastPhoneNumber != null && !lastPhoneNumber.isEmpty()) {
            edt_phone.setText(lastPhoneNumber);
        }


        // Each presenter attaches this activity as its view, so results come back through the
        // MVPLoginView and VerificationCodeView callbacks below.
        loginPresenterImp = new LoginPresenterImp();
        loginPresenterImp.attachView(this);
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
    }

    /**
     * This initializer is replaced in initData. The dropdown callbacks read the field, so they see
     * the map built there.
     */
    HashMap<String, String> userpassMap = new HashMap<>();

    @Override
    public void processClick(View v) {
        int viewId = v.getId();
        // Registration, and the password-recovery page opened with the find-password page type,
        // both finish this screen after the next one starts.
        if (viewId == switch_fast_register_id) {
            startActivity(new Intent(SdkLoginActivity.this, SdkRegistActivity.class));
            finish();
        } else if (viewId == btn_account_login_id) {//普通登录
            loginMethod();
        } else if (viewId == guest_login_id) {//游客登录
            guestLoginMethod();
        } else if (viewId == forget_password_id) {
            // 跳转到找回密码页面
            Intent intent = new Intent(SdkLoginActivity.this, JYSdkEditPasswordActivity.class);
            // 设置页面为忘记密码页面
            intent.putExtra("pageType", ConstData.EDITPWD_FOR_FIND_PASSWD);
            startActivity(intent);
            finish();
        } else if (viewId == repeateModeBtn_id) {//账号下拉菜单
            // Opens the account suggestion list backed by repeateModeAdapter.
            repeateMode.showDropDown();
        } else if (viewId == btn_loginV4_id) {//手机登录
            loginV4Method();
        } else if (viewId == btn_get_code_id) { //验证码
            getCodeMethod(btn_get_code);
        } else if (viewId == goback_id) {//返回
            goBackMainUI();
        }
    }

    /**
     * finish is called first, but the main login screen is still started from this activity right
     * after.
     */
    private void goBackMainUI() {
        finish();
        JYSDKLoginMainUI.startActivity(SdkLoginActivity.this);
    }

    /**
     * 普通登录
     */
    private void loginMethod() {
        // 获取输入框中的账号与密码
        mUserName = repeateMode.getText().toString().trim();
        mPassWord = edt_passWord.getText().toString().trim();

        // 检验输入框的数据是否合法
        accountTag = mUserName.length() >= ACCOUNT_MIN_LENGTH
                && mUserName.length() <= ACCOUNT_MAX_LENGTH;
        // Example: name "abc" (3 chars) with password "abcd" fails accountTag and shows the format
        // error. Only two empty fields give the empty-input message. A single empty field fails
        // the length check instead.
        passwordTag = mPassWord.length() >= PASSWORD_MIN_LENGTH
                && mPassWord.length() <= PASSWORD_MAX_LENGTH;

        // 账号密码为空
        if (TextUtils.isEmpty(mUserName) && TextUtils.isEmpty(mPassWord)) {
            showToast(LENGTH_EMPTY);
        }
        // 账号与密码不合法
        else if (!accountTag || !passwordTag) {
            showToast(LOGIN_FORMERROR);
        } else {
            // 进行登录操作
            JYSdkLoginRequestData bean = new JYSdkLoginRequestData()
                    .setUserName(mUserName)
                    .setPassWord(mPassWord);
            // The request carries the trimmed name and password, and the presenter receives the
            // context from GameSdkLogic rather than this activity.
            loginPresenterImp.login(bean,
                    GameSdkLogic.getInstance().getContext());
        }
    }

    /**
     * 游客登录
     */
    private void guestLoginMethod() {
        // No input is read. Guest login is handed straight to the presenter.
        loginPresenterImp.guestLogin(GameSdkLogic.getInstance().getContext());
    }

    /**
     * 手机号登录
     */
    private void loginV4Method() {
        mPhone = edt_phone.getText().toString().trim();
        mCode = edt_code.getText().toString().trim();

        // Only lengths are checked, 11 for the phone and 6 for the code, not whether they are
        // digits. For example, "1380000" (7 chars) with any code shows the format error.
        phoneTag = mPhone.length() == 11;
        codeTag = mCode.length() == 6;

        // 手机号与验证码为空
        if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mCode)) {
            showToast(LENGTH_EMPTY_PHONE);
        } else if (phoneTag
                && codeTag
        ) { //手机验证码登录
            loginPresenterImp.loginV4(mPhone, mCode, GameSdkLogic.getInstance().getContext());
        } else {
            showToast(LOGIN_FORMERROR_PHONE);
        }
    }

    /**
     * 获取验证码
     *
     * @param btn_get_code
     */
    private void getCodeMethod(TextView btn_get_code) {
        // The phone number goes to the presenter with no local length check, unlike loginV4Method,
        // and the button is passed along with it.
        mPhone = edt_phone.getText().toString().trim();
        verificationCodePresenterImp.getCode(btn_get_code, mPhone, SmsType.GENERAL, GameSdkLogic.getInstance().getContext());
    }


    @Override
    public void showAppInfo(String msg, String data) {
        // Shows the data argument, not msg, as the toast text. The code callbacks below do the
        // same.
        showToast(data);
    }

    @Override
    public void loginSuccess(String msg, String data) {
        // Only closes this screen. On a login failure the screen stays open and nothing is shown
        // here.
        finish();
    }

    @Override
    public void loginFailed(String msg, String data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters attached in initData are released here.
        loginPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
    }



    @Override
    public void getCodeSuccess(String msg, String data) {
        showToast(data);
    }

    @Override
    public void getCodeFailed(String msg, String data) {
        showToast(data);
    }

}
