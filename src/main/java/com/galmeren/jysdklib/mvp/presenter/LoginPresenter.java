/*
 * Declares the login routes a presenter paired with MVPLoginView offers: request-data login, token
 * login, third-party auth and open login, guest login, phone-and-code login, and a check that a
 * platform username exists. Each takes the calling activity's Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

public interface LoginPresenter extends BasePresenter<MVPLoginView> {

    void login(JYSdkLoginRequestData loginRequestData, Context activityContext);

    void tokenLogin(JYSdkLoginRequestData loginRequestData, Context activityContext);

    /**
     * The only login call here that also takes an SdkCallbackListener.
     */
    void yybtokenLogin(JYSdkLoginRequestData loginRequestData, Context activityContext, SdkCallbackListener callbackListener);

    void authLogin(String cp_opentype, String cp_openid, String cp_openkey, Context activityContext);

    void openLogin(String accessToken, String openid, String platform, Context activityContext);

    void guestLogin(Context activityContext);

    void loginV4(String phone, String code, Context activityContext);

    void checkPlatformUserExists(String username, Context activityContext);
}
