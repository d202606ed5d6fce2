/*
 * Shows the demo login screen, looking up its layout and view ids by name at runtime, and prefills
 * it with the username last saved by AbilityModel.login. The login button hands the typed
 * credentials to AbilityModel.login, and the register button opens JsdkRegisterActivity. Both pass
 * on the isSwitch flag from the starting Intent, which decides whether success goes to the switch
 * callback or the login callback. Pressing back reports LOGIN_CANCEL.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norteria.jsdk.Model.ChannelImp.GalmerenModel;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.SharedPreferencesHelper;

public class JsdkLoginActivity extends Activity {
    Button bt_login;
    Button bt_register;
    EditText et_user_name;
    EditText et_password;
    private SharedPreferencesHelper helper;
    private boolean isSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the starting Intent has no "isSwitch" extra, which makes this a
        // plain login.
        isSwitch = getIntent().getBooleanExtra("isSwitch", false);
        // Resources are found by name instead of R constants; getIdentifier returns 0 when a name
        // is absent from the package.
        setContentView(getResources()
                .getIdentifier("jsdk_login", "layout", getPackageName()));

        bt_login = findViewById(getResources().getIdentifier("j_jh_login_btn_quick_login",
                "id", getPackageName()));
        bt_register = findViewById(
                getResources().getIdentifier("j_jh_login_btn_quick_sign_up",
                        "id", getPackageName()));
        et_user_name = findViewById(
                getResources().getIdentifier("j_jh_login_edit_text_user_name",
                        "id", getPackageName()));
        et_password = findViewById(
                getResources().getIdentifier("j_jh_login_edit_text_password",
                        "id", getPackageName()));
        // Both steps use the views found above, so they must run after the findViewById calls.
        initClick();
        initData();
    }

    private void initData() {
        helper = new SharedPreferencesHelper(this);
        String tempuser = helper.getString("temp_user_name");
        String temppassword = helper.getString("temp_password");
        // The password field is filled only when a username was saved.
        if (!TextUtils.isEmpty(tempuser)) {
            et_user_name.setText(tempuser);
            et_password.setText(temppassword);
        }

    }

    private void initClick() {
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JsdkLoginActivity.this, JsdkRegisterActivity.class);
                intent.putExtra("isSwitch", isSwitch);
                startActivity(intent);
            }
        });


        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_user_name.getText().toString();
                String password = et_password.getText().toString();
                AbilityModel.login(username, password, JsdkLoginActivity.this, isSwitch);

            }
        });
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity first. LOGIN_CANCEL with null data then goes to the login
        // callback, even when the screen was opened with isSwitch true.
        super.onBackPressed();
        if (null != GalmerenModel.getLogincallback()) {
            GalmerenModel.getLogincallback().onFinished(JConstants.RET.LOGIN_CANCEL, null);
        }
    }
}
