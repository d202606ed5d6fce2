/*
 * View callbacks receiving the code and message when a normal or one-tap login succeeds or fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface MVPLoginView extends BaseView {

    /**
     * 登录、一键登录的操作结果
     */
    void loginSuccess(String code, String msg);

    void loginFailed(String code, String msg);
}
