/*
 * Declares password change and phone registration for a presenter paired with EditPwdView; both
 * take phone number, password, code and Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.EditPwdView;

public interface EditPwdPresenter extends BasePresenter<EditPwdView> {
    void editPwd(String phonenum,String password,String code,Context context);
    void phoneRegister(String phonenum,String password,String code,Context context);
}
