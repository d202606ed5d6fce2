/*
 * Carries the fields of a login request: user name and password, plus the user id and the token
 * returned after an SDK login. Setters return the same object for chaining, and any field never
 * set stays null.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 登录服务器请求封装对象
 */

public class JYSdkLoginRequestData {
    private String userName;//用户名
    private String passWord;//密码

    private String user_id;//用户ID
    private String sdk_token;//sdk登录后返回的token


    public String getUserName() {
        return userName;
    }

    public JYSdkLoginRequestData setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassWord() {
        return passWord;
    }

    public JYSdkLoginRequestData setPassWord(String passWord) {
        this.passWord = passWord;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public JYSdkLoginRequestData setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getSdk_token() {
        return sdk_token;
    }

    public JYSdkLoginRequestData setSdk_token(String sdk_token) {
        this.sdk_token = sdk_token;
        return this;
    }

    @Override
    public String toString() {
        // Prints all four fields, the password included, and a null field appears as the word
        // null.
        return "JYSdkLoginRequestData [userName=" + userName + 
        		", passWord=" + passWord + 
        		",user_id=" + user_id +
        		", sdk_token=" + sdk_token + "]";
    }
}
