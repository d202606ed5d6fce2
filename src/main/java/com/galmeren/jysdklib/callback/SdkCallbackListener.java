/*
 * Generic callback that delivers an integer result code with a typed payload.
 */
package com.galmeren.jysdklib.callback;

/**
 * sdk请求回调监听
 */

public interface SdkCallbackListener<T> {

    void callback(int code,  T t);
}
