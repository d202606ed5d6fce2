package com.prinodor.baselibrary.interfaces;

/**
 * Results use codes 100 to 114, and INIT_FAILURE sits apart at 99. MainActivity gets
 * SWITCH_ACCOUNT through onFailure rather than onSuccess.
 */
public interface LWCallBackListener<T> {
    int LOGIN = 100;                //登录
    int LOGIN_SUCCESS = 101;        //登录成功
    int LOGIN_FAILURE = 102;        //登录失败
    int LOGIN_CANCEL = 103;         //登录退出
    int SWITCH_ACCOUNT = 104;       //切换账号
    int SWITCH_ACCOUNT_SUCCESS = 105;           //切换账号成功
    int SWITCH_ACCOUNT_FAILURE = 106;           //切换账号失败
    int SWITCH_ACCOUNT_CANCEL = 107;            //切换账号退出
    int LOGOUT = 108;               //注销
    int LOGOUT_SUCCESS = 109;       //注销成功
    int LOGOUT_FAILURE = 110;       //注销失败
    int LOGOUT_CANCEL = 111;        //注销退出
    int PAY_SUCCESS = 112;          //支付成功
    int PAY_FAILURE = 113;          //支付失败
    int PAY_CANCEL = 114;           //支付取消
    int INIT_FAILURE = 99;          //初始化失败

    //成功后的回调
    void onSuccess(T result);

    /**
     * code is one of the constants above. A non-failure code such as SWITCH_ACCOUNT can also
     * arrive here.
     */
    void onFailure(int code, String message);
}
