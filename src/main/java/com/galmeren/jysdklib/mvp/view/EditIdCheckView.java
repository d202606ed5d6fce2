/*
 * View callbacks receiving the code and message when an identity check succeeds or fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface EditIdCheckView extends BaseView {
    /**
     * 身份验证的操作结果
     */
    void idCheckSuccess(String code, String msg);

    void idCheckFailed(String code, String msg);

}
