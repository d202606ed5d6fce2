/*
 * View callbacks receiving the code and message when binding or verifying an account succeeds or
 * fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface BindView extends BaseView {

    //绑定/验证账号的操作结果（success、failed）
    void bindSuccess(String code, String msg);

    void bindFailed( String code, String msg);
}
