/*
 * Declares a single no-argument callback for callers to implement.
 */
package com.galmeren.jysdklib.callback;

/**
 * 绑定手机回调监听
 */
public interface BindCallbackListener {
    void callback();
}
