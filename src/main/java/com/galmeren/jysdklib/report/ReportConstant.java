/*
 * Holds the string values used for event reporting, grouped by nested class into a tag, event
 * types and severity levels. They are all public static final String literals, so code that uses
 * them compiles the value in, and changing one means rebuilding those callers.
 */
package com.galmeren.jysdklib.report;

public class ReportConstant {

    /**
     * Tag values; CLICK here has the same text as EventType.CLICK, so a plain string comparison
     * cannot tell a tag from an event type.
     */
    public static class TAG {
        public static final String CLICK="click";
    }

    /**
     * 上报 事件类型
     */
    public static class EventType {
        /**
         * TYPE's value is the word type itself, not the name of an event like the constants after
         * it.
         */
        public static final String TYPE="type";
        public static final String SYS="sys";
        public static final String EXCEPTION="exception";
        public static final String CLICK="click";
        public static final String CREATE="create";

        /**
         * The login, registration, binding and account-switch events follow, each marked by a
         * short Chinese note where one exists.
         */
        public static final String LOGIN="login";
        public static final String USER_CENTER="user_center";
        //登录主界面
        public static final String LOGIN_MAIN_UI="login_main_ui";
        //手机号登录
        public static final String PHONE_LOGIN="phone_login";

        public static final String QUICK_LOGIN="quick_login";

        public static final String ACCOUNT_LOGIN="account_login";
        //新角色登录成功
        public static final String LOGIN_SUCCESS="login_success";
        //旧角色登录成功
        public static final String TOKEN_LOGIN="token_login";
        //登录失败
        public static final String LOGIN_FAILURE="login_failure";
        //手机号注册
        public static final String PHONE_REGISTER="phone_register";
        //注册
        public static final String REG="reg";
        //注册成功
        public static final String REG_SUCCESS="reg_success";
        //注册失败
        public static final String REG_FAILURE="reg_failure";
        //绑定成功
        public static final String BIND_SUCCESS="bind_success";
        //绑定失败
        public static final String BIND_FAILURE="bind_failure";
        //实名认证
        public static final String FACE="face";
        //登出
        public static final String LOGOUT="logout";
        //切换账号
        public static final String SWITCH_ACCOUNT="switch_account";
        //游客绑定成功
        public static final String GUEST_BIND_SUCCESS="guest_bind_success";
        //游客绑定失败
        public static final String GUEST_BIND_FAILURE="guedst_bind_failure";


    }


    /**
     * Severity values for a report's level; only info and error are defined.
     */
    public static class LevelType {
        public static final String INFO="info";
        public static final String ERROR="error";
    }

}
