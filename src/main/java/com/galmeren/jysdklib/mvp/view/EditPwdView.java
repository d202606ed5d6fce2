/*
 * View callbacks receiving the code and message when a password change succeeds or fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface EditPwdView extends BaseView {
    /**
     * 修改密码的操作结果
     */
    void editSuccess(String code, String msg);

    void editFailed(String code, String msg);

}
