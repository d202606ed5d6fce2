/*
 * Account-event listener whose codes run from 1000 to 1011, so they cannot clash with the 100 to
 * 111 login, switch and logout codes of LWCallBackListener; its single callback carries only a
 * message string.
 */
package com.prinodor.baselibrary.interfaces;

import android.support.annotation.Keep;

@Keep
public interface LWAccountCallBackLister {
    int LOGIN = 1000;               //登录
    int LOGIN_SUCCESS = 1001;       //登录成功
    int LOGIN_FAILURE = 1002;       //登录失败
    int LOGIN_CANCEL = 1003;         //登录退出
    int SWITCH_ACCOUNT = 1004;      //切换账号
    int SWITCH_ACCOUNT_SUCCESS = 1005;     //切换账号成功
    int SWITCH_ACCOUNT_FAILURE = 1006;      //切换账号失败
    int SWITCH_ACCOUNT_CANCEL = 1007;        //切换账号退出
    int LOGOUT = 1008;                //注销

    int LOGOUT_SUCCESS = 1009;        //注销成功
    int LOGOUT_FAILURE = 1010;              //注销失败
    int LOGOUT_CANCEL = 1011;                 //注销退出


    void onAccountEventCallBack(String message);
}
