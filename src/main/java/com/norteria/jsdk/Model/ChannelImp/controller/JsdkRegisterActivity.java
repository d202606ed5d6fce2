/*
 * Shows a username and password form and passes the entered values, together with the isSwitch
 * flag from the launching intent, to AbilityModel.register. Layout and views are found by resource
 * name at run time, so the host package must supply these names.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norteria.jsdk.Model.ChannelImp.GalmerenModel;
import com.norteria.jsdk.Model.JConstants;

public class JsdkRegisterActivity extends Activity{

    Button bt_register;
    Button bt_back;
    EditText et_user_name;
    EditText et_password;
    private boolean isSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSwitch = getIntent().getBooleanExtra("isSwitch", false);
        // getIdentifier returns 0 when a name is missing, which leaves the matching view null and
        // makes initClick fail.
        setContentView(getResources().getIdentifier("jsdk_register", "layout", getPackageName()));
        bt_register = findViewById(getResources().getIdentifier("j_jh_sign_up_btn_ok", "id", getPackageName()));
        bt_back = findViewById(getResources().getIdentifier("j_jh_sign_up_btn_back", "id", getPackageName()));
        et_user_name = findViewById(getResources().getIdentifier("j_jh_sign_up_edit_text_user_name", "id", getPackageName()));
        et_password = findViewById(getResources().getIdentifier("j_jh_sign_up_edit_text_password", "id", getPackageName()));
        initClick();
    }

    private void initClick(){
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button only finishes; unlike the system back key, it sends no
                // cancel callback.
                JsdkRegisterActivity.this.finish();
            }
        });
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = et_user_name.getText().toString();
                String password = et_password.getText().toString();
                AbilityModel.register(username,password,JsdkRegisterActivity.this, isSwitch);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The login callback is optional, so it is checked for null; when set, it receives
        // LOGIN_CANCEL with no data after the screen begins finishing.
        super.onBackPressed();
        if (null != GalmerenModel.getLogincallback()) {
            GalmerenModel.getLogincallback().onFinished(JConstants.RET.LOGIN_CANCEL, null);
        }
    }
}
