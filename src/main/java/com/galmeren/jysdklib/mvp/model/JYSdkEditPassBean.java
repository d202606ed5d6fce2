/*
 * Gson target with getters only, so its two fields are set only by reflection from the page's
 * JSON.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 用户中心修改密码后页面传回的账号（Gson）
 */
public class JYSdkEditPassBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
