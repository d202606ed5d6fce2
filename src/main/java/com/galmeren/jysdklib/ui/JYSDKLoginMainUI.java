/*
 * Login entry screen of the SDK, which sends the user to account login, quick registration or
 * phone registration. Its layout and view ids are looked up by name through ResourcesUtil in
 * initViews and kept in fields. processClick compares the clicked view's id against them. Each
 * choice starts the next screen and finishes this one, so going back from there does not return
 * here.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.tools.ResourcesUtil;

/**
 * 登录主界面：帐号登录、一键注册、手机注册
 */
public class JYSDKLoginMainUI extends SdkBaseActivity {

    private TextView switch_account_login, switch_fast_register, switch_phone_register;
    /**
     * These ids are resolved at runtime because the layout is looked up by name. processClick
     * needs them since they are not compile-time constants.
     */
    int switch_account_login_id = 0, switch_fast_register_id = 0, switch_phone_register_id = 0;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, JYSDKLoginMainUI.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_login_main");
    }

    @Override
    public void initViews() {
        switch_account_login_id = ResourcesUtil.getIdId(this, "switch_account_login");
        switch_fast_register_id = ResourcesUtil.getIdId(this, "switch_fast_register");
        switch_phone_register_id = ResourcesUtil.getIdId(this, "switch_phone_register");
        switch_account_login = $(switch_account_login_id);
        switch_fast_register = $(switch_fast_register_id);
        switch_phone_register = $(switch_phone_register_id);
    }

    @Override
    public void initListener() {
        setOnClick(switch_account_login);
        setOnClick(switch_fast_register);
        setOnClick(switch_phone_register);
    }

    @Override
    public void initData() {
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == switch_account_login_id) {
            SdkLoginActivity.startActivity(this);
            finish();
        } else if (id == switch_fast_register_id) {
            startActivity(new Intent(this, SdkRegistActivity.class));
            finish();
        } else if (id == switch_phone_register_id) {
            Intent intent = new Intent(this, JYSdkEditPasswordActivity.class);
            // Passes EDITPWD_FOR_PHONE_REGISTER as pageType, the same extra that SdkRegistActivity
            // sends for its phone register link.
            intent.putExtra("pageType", ConstData.EDITPWD_FOR_PHONE_REGISTER);
            startActivity(intent);
            finish();
        }
    }
}
