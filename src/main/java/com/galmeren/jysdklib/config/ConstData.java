/*
 * Holds fixed user-facing status messages as success and failure pairs for each SDK operation. It
 * also holds an int flag value and string keys that name phone-binding and password-setting
 * scenarios. Every member is a static final constant.
 */
package com.galmeren.jysdklib.config;

/**
 * 常量
 */
public final class ConstData {


    //初始化回调信息
    public static final String INIT_SUCCESS = "初始化成功";
    /**
     * Each failure text below pairs with the success text directly above it.
     */
    public static final String INIT_FAILURE = "初始化失败";
    //登陆回调信息
    public static final String LOGIN_SUCCESS = "登录成功";
    public static final String LOGIN_FAILURE = "登录失败";
    //支付回调信息
    public static final String PAY_SUCCESS = "支付成功";
    public static final String PAY_FAILURE = "支付失败";
    //注册回调信息
    public static final String REGIST_SUCCESS = "注册成功";
    public static final String REGIST_FAILURE = "注册失败";
    //实名认证回调信息
    public static final String IDCHECK_SUCCESS = "实名认证成功";
    public static final String IDCHECK_FAILURE = "实名认证失败";
    //绑定手机回调信息
    public static final String BIND_SUCCESS = "绑定手机成功";
    public static final String BIND_FAILURE = "绑定手机失败";
    //log日志上报回调信息
    public static final String LOG_REPORTED_SUCCESS = "上报成功";
    public static final String LOG_REPORTED_FAILURE = "上报失败";


    //验证码
    public static final String CODE_SUCCESS = "获取验证码成功";
    public static final String CODE_FAILURE = "获取验证码失败";


    //账号检查成功失败
    public static final String CHECK_PLATFORM_USER_SUCCESS = "账号可用，成功";
    /**
     * The failure text says the account already exists, so this check succeeds only when the
     * account name is free.
     */
    public static final String CHECK_PLATFORM_USER_FAILURE = "账号存在，失败";


    //常量说明=====================================
    /**
     * 判断是否显示绑定手机的弹窗的标志
     */
    public static final int SHOW_BIND_PHONE = 1;

    //登录后绑定手机号
    public static final String BIND_AFTER_LOGIN = "afterLogin";
    //忘记密码
    public static final String BIND_FORGET_PASSWD = "forgetPasswd";
    //支付成功之后的绑定手机
    public static final String BIND_AFTER_PAY = "afterPay";

    //手机注册时设置密码
    public static final String EDITPWD_FOR_PHONE_REGISTER="phoneRegister";
    //手机找回密码
    public static final String EDITPWD_FOR_FIND_PASSWD="findPasswd";




}
