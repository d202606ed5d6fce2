/*
 * Splash-logo callback that reports a string code and an int code.
 */
package com.galmeren.general.callback;

/**
 * 描述： 闪屏显示logo回调接口
 */
public interface IShowLogoCallBack {
    void onFinished(String code, int code1);
}
