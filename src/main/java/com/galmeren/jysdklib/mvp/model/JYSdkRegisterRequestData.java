/*
 * Carries the typed username and the plain password into RegistPresenterImp.regist(), which hashes
 * the password itself. The setters return this so calls can be chained.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 注册请求封装对象
 */
public class JYSdkRegisterRequestData {
    private String userName;//用户名
    private String passWord;//密码

    public String getUserName() {
        return userName;
    }

    public JYSdkRegisterRequestData setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassWord() {
        return passWord;
    }

    public JYSdkRegisterRequestData setPassWord(String passWord) {
        this.passWord = passWord;
        return this;
    }
}
