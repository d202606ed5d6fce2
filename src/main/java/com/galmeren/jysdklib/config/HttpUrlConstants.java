/*
 * Collects the server endpoints the SDK calls, each built by appending a path to one base host, so
 * changing SDK_BASE_HOST moves all of them together.
 */
package com.galmeren.jysdklib.config;

/**
 * 接口地址
 */
public class HttpUrlConstants {
    /**
     * The host has no trailing slash, and every path below begins with one, so joining them yields
     * a single slash.
     */
    public static final String SDK_BASE_HOST = "https://sdk.jyhost.example";

    /**
     * Each URL is a compile-time constant, which Java inlines into the classes that use it, so a
     * change here takes effect there only after they are recompiled.
     */
    public static final String URL_SDK_INIT = SDK_BASE_HOST + "/sdk/init";
    public static final String URL_SDK_LOGIN = SDK_BASE_HOST + "/sdk/login";
    public static final String URL_SDK_TOKEN_LOGIN = SDK_BASE_HOST + "/sdk/token_login";
    public static final String URL_SDK_YYB_TOKEN_LOGIN = SDK_BASE_HOST + "/sdk/yyb_token_login";
    public static final String URL_SDK_AUTH_LOGIN = SDK_BASE_HOST + "/sdk/auth_login";
    public static final String URL_SDK_OPEN_LOGIN = SDK_BASE_HOST + "/sdk/open_login";
    public static final String URL_SDK_GUEST_LOGIN = SDK_BASE_HOST + "/sdk/guest_login";
    /**
     * Some constant names differ from their paths: URL_SDK_LOGINV4 is /sdk/phone_login, and
     * URL_SDK_GUESTBINDPHONEV4 is /sdk/guest_bind_phone_v4.
     */
    public static final String URL_SDK_LOGINV4 = SDK_BASE_HOST + "/sdk/phone_login";
    public static final String URL_SDK_REGISTER = SDK_BASE_HOST + "/sdk/register";
    public static final String URL_SDK_RANDOM_ACCOUNT = SDK_BASE_HOST + "/sdk/random_account";
    public static final String URL_SDK_CHECK_USER = SDK_BASE_HOST + "/sdk/check_user";
    public static final String URL_SDK_SEND_CODE = SDK_BASE_HOST + "/sdk/send_code";
    public static final String URL_SDK_LOG = SDK_BASE_HOST + "/sdk/log";
    public static final String URL_SDK_POINT_REPORT = SDK_BASE_HOST + "/sdk/point_report";
    public static final String URL_SDK_BINDPHONE = SDK_BASE_HOST + "/sdk/bind_phone";
    public static final String URL_SDK_GUESTBINDUSERNAME = SDK_BASE_HOST + "/sdk/guest_bind_username";
    public static final String URL_SDK_GUESTBINDPHONEV4 = SDK_BASE_HOST + "/sdk/guest_bind_phone_v4";
    public static final String URL_SDK_GUESTBINDMSG = SDK_BASE_HOST + "/sdk/guest_bind_msg";
    public static final String URL_SDK_BINDOPENID = SDK_BASE_HOST + "/sdk/bind_openid";
    public static final String URL_SDK_IDCHECK = SDK_BASE_HOST + "/sdk/id_check";
    public static final String URL_SDK_EDITPWD = SDK_BASE_HOST + "/sdk/edit_pwd";
    public static final String URL_SDK_PHONE_REGISTER = SDK_BASE_HOST + "/sdk/phone_register";
    public static final String URL_SDK_GUESTPAYBINDMSG = SDK_BASE_HOST + "/sdk/guest_pay_bind_msg";
    public static final String URL_SDK_PAYORDER = SDK_BASE_HOST + "/sdk/pay_order";
    /**
     * URL_SDK_PAY and URL_SDK_USER_CENTER already carry the query from=sdk, so further parameters
     * must be joined with & rather than ?.
     */
    public static final String URL_SDK_PAY = SDK_BASE_HOST + "/sdk/pay?from=sdk";
    public static final String URL_SDK_PARTNER_ORDERID = SDK_BASE_HOST + "/sdk/partner_order";
    /**
     * URL_SDK_PARTNER_PAY is the only URL ending in a slash, so text appended to it becomes
     * another path segment.
     */
    public static final String URL_SDK_PARTNER_PAY = SDK_BASE_HOST + "/sdk/partner_pay/";
    public static final String URL_SDK_USER_CENTER = SDK_BASE_HOST + "/sdk/user_center?from=sdk";
}
