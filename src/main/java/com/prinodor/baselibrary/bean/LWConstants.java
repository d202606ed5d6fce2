/*
 * Holds the string and integer constants shared by the SDK and the demo activity: bundle and JSON
 * keys, meta-data key names, server endpoint URLs and role-report types. The URL strings are built
 * once, when the URL class is first loaded, by joining BASE_API with a path. The LogType numbers
 * are the values MainActivity.getRoleInfo passes to GameRoleParams.setReportType.
 */
package com.prinodor.baselibrary.bean;

import android.support.annotation.Keep;

/**
 * 常量
 */
@Keep
public class LWConstants {
    private static String lwsdk_version = "1.0.0";

    public static class KEY {
        /**
         * Same text as the key MainActivity reads from the account-callback JSON.
         */
        public static final String AUTHORIZE_CODE = "authorize_code";
    }

    /**
     * MetaData属性
     */
    public static class MetaData {
        public static final String SDK_STATUS = "SDK_STATUS";
        public static final String YW_DEBUG = "YW_DEBUG";
        public static final String J_CHANNEL_ID = "J_CHANNEL_ID";
        public static final String XX_GAME_ID = "XX_GAME_ID";
        public static final String XX_GAME_SECRET = "XX_GAME_SECRET";
        public static final String APP_SECRECT = "APP_SECRECT";
        public static final String YW_APPKEY = "YW_APPKEY";
    }

    /**
     * These fields are static but not final, and each keeps the value computed from BASE_API at
     * class load, so changing BASE_API afterwards changes none of them.
     */
    public static class URL {
        /**
         * http域名
         */
        private static String BASE_API = "https://pub.sdk-host.example/";


        // token换取网址
        public static String TOKEN_URL = BASE_API + "oauth/token";

        // 支付请求网址
        public static String PAY_URL = BASE_API + "pay/pay";

        // 支付回调网址
        public static String DEMO_NOTIFY = BASE_API + "pay/demoNotify";

        // 创建角色上报
        public static String ROLE_CREATE = BASE_API + "user/roleCreate";

        //角色升级上报
        public static String ROLE_UPDATE = BASE_API + "user/roleUpdate";


        //角色进入游戏上报
        public static String ENTER_GAME = BASE_API + "user/enterGame";

        public static String REPORT_USER_INFO = BASE_API + "oauth/user";
    }

    /**
     * 角色信息上报类型
     */
    public static class LogType {
        public static final int SERVER_PAGE = 1;
        public static final int ROLE_CREATE_PAGE = 2;
        public static final int ROLE_CREATE_SUCCESS = 3;
        public static final int ENTER_GAME = 4;
        public static final int ROLE_UPGRADE = 5;
    }

}
