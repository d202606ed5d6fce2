package com.galmeren.general.callback;

/**
 * 描述： 所有回调的基类
 */
public interface JYGCallback<T> {

    /**
     * @param code  状态码
     * @param model 回调数据
     */
    public void callback(int code, T model);
}
