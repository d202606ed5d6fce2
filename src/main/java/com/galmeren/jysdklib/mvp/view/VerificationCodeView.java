/*
 * View callbacks receiving the code and message when requesting a verification code succeeds or
 * fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface VerificationCodeView extends BaseView {

    //获取验证码的操作结果
    void getCodeSuccess(String code ,String msg);
    void getCodeFailed(String code ,String msg);
}
