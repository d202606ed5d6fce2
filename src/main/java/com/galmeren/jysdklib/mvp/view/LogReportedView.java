/*
 * View callbacks receiving the code and message when a log report succeeds or fails.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface LogReportedView extends BaseView {

    //上报操作结果
    void reportSuccess(String code, String msg);

    void reportFailed( String code, String msg);
}
