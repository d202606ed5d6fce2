/*
 * Holds the SDK's fixed strings: endpoint URLs built from one base address, the key for an
 * authorisation code, the meta-data names that SDKInfo passes to Utils.getMetaData, and the
 * numeric role log types.
 */
package com.prinodor.norteria.info;

public class LWConstants {


    private static String lwsdk_version = "1.0.0";

    public static class URL {

        /**
         * Each URL below is concatenated once when this nested class initialises, so reassigning
         * BASE_API later does not change them; for example, TOKEN_URL is the base followed by
         * oauth/token.
         */
        private static String BASE_API = "https://api.platform.example/";
        /**
         * These URL fields are public and not final, so any code can repoint an endpoint at
         * runtime.
         */
        public static String TOKEN_URL = BASE_API + "oauth/token";
        public static String PAY_URL = BASE_API + "pay/pay";
        public static String DEMO_NOTIFY = BASE_API + "pay/demoNotify";
        public static String ROLE_CREATE = BASE_API + "user/roleCreate";
        public static String ROLE_UPDATE = BASE_API + "user/roleUpdate";
        public static String ENTER_GAME = BASE_API + "user/enterGame";
        // 用户信息上报接口
        public static String REPORT_USER_INFO = BASE_API + "oauth/user";

    }

    public static class KEY
    {
        public static final String AUTHORIZE_CODE = "authorize_code";   //授权码键

    }

    /**
     * Names looked up by SDKInfo, each result cached there after its first non-null read; YW_DEBUG
     * is the exception and is read on every call.
     */
    public static class MetaData
    {
        public static final String YW_APPKEY = "YW_APPKEY";        //APPKEY键

        public static final String YW_DEBUG = "YW_DEBUG";          //DEBUG键

        public static final String APP_SECRECT = "APP_SECRECT"; //  APPSECRECT 键

        public static final String SDK_STATUS = "SDK_STATUS";   //  SDK_STATUS 键

        public static final String XX_GAME_ID = "XX_GAME_ID";   //  信信游戏中心游戏 ID 信信游戏中心游戏 GAME_ID 键

        public static final String XX_GAME_SECRET = "XX_GAME_SECRET";   //  信信游戏中心游戏 SECRET 信信游戏中心游戏 GAME_SCRECT 键

        public static final String J_CHANNEL_ID = "J_CHANNEL_ID";   //  信信游戏中心游戏j_channel_id键

    }
    //  角色日志类型
    public static class LogType{
        /**
         * 角色创建成功
         */
        public static final int ROLE_CREATE_SUCCESS = 3;

        /**
         * 进入游戏
         */
        public static final int ENTER_GAME = 4;

        /**
         * 角色升级
         */
        public static final int ROLE_UPGRADE = 5;
    }
}
