/*
 * Keeps process-wide mutable settings in one lazily created instance: the phone-binding flag and
 * message, a customer-service number, and an assigned account name and password. getInstance sets
 * every field's default before the instance becomes visible. Getters and setters then read and
 * replace the values without locking.
 */
package com.galmeren.jysdklib.config;

/**
 * 全局变量类
 */
public class GlobalVariable {
    /**
     * Marked volatile so that a thread seeing a non-null reference also sees the defaults written
     * before publication.
     */
    private static volatile GlobalVariable mInstance = null;

    private GlobalVariable() {
    }

    public static GlobalVariable getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (GlobalVariable.class) {
                if (mInstance == null) {
                    // Defaults are written to a local object before it is assigned to mInstance,
                    // so no half-initialized instance is ever shared. The flag starts at -1, which
                    // differs from ConstData.SHOW_BIND_PHONE (1).
                    GlobalVariable instance = new GlobalVariable();
                    //判断是否显示绑定手机弹窗的默认值
                    instance.isShowBindPhone = -1;
                    //绑定手机是的提示信息，(修改密码，登录)
                    instance.bindPhoneMsg = "";
                    //客服QQ号
                    instance.serviceQQNumber = "10000001";
                    //保存游戏随机分配过来的账号
                    instance.globalRandomAccount = "";
                    //保存游戏随机分配过来的密码
                    instance.globalRandomPasswd = "";
                    mInstance = instance;
                }
            }
        }
        return mInstance;


    }


    //常用参数=====================================

    //判断是否显示绑定手机的弹窗,用来判断是否要绑定手机号
    private int isShowBindPhone;
    //登录是否绑定手机号的提示语
    private String bindPhoneMsg;
    //客服Qq
    private String serviceQQNumber;
    //存储游戏分配的账号名
    private String globalRandomAccount;
    //存储游戏分配的密码
    private String globalRandomPasswd;




    public int getIsShowBindPhone() {
        return isShowBindPhone;
    }

    public void setIsShowBindPhone(int isShowBindPhone) {
        this.isShowBindPhone = isShowBindPhone;
    }

    public String getBindPhoneMsg() {
        return bindPhoneMsg;
    }

    public void setBindPhoneMsg(String bindPhoneMsg) {
        this.bindPhoneMsg = bindPhoneMsg;
    }

    public String getServiceQQNumber() {
        return serviceQQNumber;
    }

    public void setServiceQQNumber(String serviceQQNumber) {
        this.serviceQQNumber = serviceQQNumber;
    }


    /**
     * Reads through getInstance() rather than this. The constructor is private and only
     * getInstance creates an object, so both refer to the same instance.
     */
    public String getGlobalRandomAccount() {
        return GlobalVariable.getInstance().globalRandomAccount;
    }

    public void setGlobalRandomAccount(String globalRandomAccount) {
        GlobalVariable.getInstance().globalRandomAccount = globalRandomAccount;
    }

    public String getGlobalRandomPasswd() {
        return GlobalVariable.getInstance().globalRandomPasswd;
    }

    public void setGlobalRandomPasswd(String globalRandomPasswd) {
        GlobalVariable.getInstance().globalRandomPasswd = globalRandomPasswd;
    }


}
