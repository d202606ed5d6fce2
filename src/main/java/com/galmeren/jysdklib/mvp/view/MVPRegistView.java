/*
 * View callbacks receiving the code and message when a registration succeeds or fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface MVPRegistView extends BaseView {

    /**
     * 注册的操作结果
     */
    void registSuccess(String code, String msg);

    void registFailed( String code, String msg);
}
