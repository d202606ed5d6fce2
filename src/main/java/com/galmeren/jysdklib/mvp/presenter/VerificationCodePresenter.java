/*
 * Declares a verification-code request for a phone and code type; the button's TextView is passed
 * in with it.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;
import android.widget.TextView;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

public interface VerificationCodePresenter extends BasePresenter<VerificationCodeView> {
    void getCode(TextView btn, String phone, String type, Context context);
}
