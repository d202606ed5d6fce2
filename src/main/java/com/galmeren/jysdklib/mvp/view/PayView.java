/*
 * Payment view callbacks: show or close a loading dialog, mark a WeChat payment, report the result
 * with code and message, and signal that a response arrived.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface PayView extends BaseView {

    //显示加载框
    void showLoadingDialog() ;
    //关闭加载框
    void closeLoadingDialog() ;
    //微信支付标识
    void wxPayTag() ;
    //支付操作结果
    void paySuccess(String code, String msg);
    void payFailed( String code, String msg);
    //支付是否收到响应
    void payFinish();
}
