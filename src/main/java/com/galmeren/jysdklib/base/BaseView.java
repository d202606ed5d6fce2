package com.galmeren.jysdklib.base;

/**
 * The view contract that every presenter's view must meet.
 */
public interface BaseView {

    /**
     * 获取游戏信息
     * @param appName 应用名称
     * @param verName 版本名称
     */
    void showAppInfo(String appName, String verName);
}
