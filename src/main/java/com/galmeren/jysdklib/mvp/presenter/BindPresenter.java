package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.BindView;

public interface BindPresenter extends BasePresenter<BindView> {
    void bindOpenId(String openId, String openIdCheck, String type, String token, String sdkToken, Context context);
    void bindPhone(String bindType, String cellphone, String verifyCode, String token, Context context, String sdkToken);
    void getPhoneBindMsg(Context context);
    void guestBindUsername(String username, String pwd,  String confirmPwd, Context context);
    void guestBindPhoneV4(String cellphone, String verifyCode, String setPwd, Context context, String token);
    void guestBindBeforePay(String nextCode);
}
