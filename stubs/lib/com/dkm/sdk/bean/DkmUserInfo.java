/* Stand-in for the DKM channel SDK: the logged-in user it is told about. */
package com.dkm.sdk.bean;

public class DkmUserInfo {
    private String userId;
    private String userName;
    private String nickName;
    private String password;
    private String token;
    private String sdkToken;
    private boolean mobile;
    private int bindPhone;
    private int userType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
