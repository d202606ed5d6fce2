/*
 * Holds the SDK's shared constants in nested classes: request and result codes, endpoint URLs,
 * return codes, and the key names used for JSON and request parameters. Other code compares
 * against these exact values, so changing one changes what that code recognises.
 */
package com.norteria.jsdk.Model;

public class JConstants {
    /**
     * JSplashScreenActivity passes this code and SPLASH_RESULT to its own onActivityResult when
     * the splash ends.
     */
    public static final int SPLASH_REQUEST = 563;
    public static final int SPLASH_RESULT = 466;
    public static final int PORTAIT = 611;
    public static final int LANDSCAPE = 183;
    private static String jsdk_version = "1.1.5";

    public static class URL {
        /**
         * Fixed at false, so the static block below leaves HOST unchanged; setting it true
         * switches every URL below to the debug host.
         */
        private static boolean isDebug = false;

        private static String HOST = "https://api.example/";

        static {
            // Static initializers run in textual order, so this block finishes before the URL
            // fields are built, and they see the final HOST.
            if (isDebug) {
                HOST = "http://debug-api.example/";
            }
        }

        /**
         * Each URL is concatenated once at class initialization, so reassigning HOST later does
         * not change it.
         */
        public static String CHANNEL_URL = HOST + "oauth/getChannel";
        public static String BUGLY_APPID = HOST + "oauth/buglyId";
        public static String TOKEN_URL = HOST + "oauth/token";
        public static String PAY_URL = HOST + "pay/pay";

        public static String DEMO_NOTIFY = HOST + "pay/demoNotify";

        public static String CHANNEL_PARAMS = HOST + "oauth/getChannelParams";
    }

    public static class ActionType {
        /**
         * Action codes; these values differ from RET.QUIT (322).
         */
        public static final int LOGIN = 355;
        public static final int QUIT = 273;
    }

    public static class RET {
        public static final int FAIL = -1;
        public static final int UPDATE_ROLEDATA_SUCCESS = 0;// 上传角色数据成功
        public static final int UPDATE_ROLEDATA_FAIL = 1;// 上传角色数据时出错
        public static final int UPDATE_ROLEDATA_ERROR = 16;
        /**
         * Has the same value, 1, as UPDATE_ROLEDATA_FAIL.
         */
        public static final int TOKEN_SUCCESS = 1;// token验证成功
        public static final int INIT_OK = 909;
        public static final int INIT_FAIL = 910;
        public static final int LOGIN_SUCCESS = 951;
        public static final int LOGIN_FAIL = 83;
        public static final int LOGIN_CANCEL = 24;
        public static final int PAY_SUCCESS = 989;
        public static final int PAY_FAIL = 645;
        public static final int PAY_CANCEL = 867;
        /**
         * Utils.normalQuit passes this code to its callback on the confirming second back press.
         */
        public static final int QUIT = 322;// 退出时使用的code
    }

    /**
     * Utils.getJsonObj stores its message under MSG.
     */
    public static class KEY {
        public static final String CONTENT = "content";
        public static final String USER_NAME = "user_name";// 用户名称
        public static final String AUTHORIZE_CODE = "authorize_code";// 授权码
        public static final String ACCESS_TOKEN = "access_token";// 令牌
        public static final String USER_ID = "user_id";// 用户ID
        public static final String RET = "ret";// 返回状态
        public static final String MSG = "msg";// 返回消息
    }

    /**
     * ACCESSTOKEN, CONTENT and MSG repeat strings from KEY, while UPDATE_ROLEDATA_ERROR here is
     * 17, whereas RET's is 16.
     */
    public static class RoleData {
        public static final String ROLE_ID = "role_id";

        public static final String ROLE_NAME = "role_name";
        public static final String SERVER_ID = "server_id";
        public static final String LEVEL = "level";
        public static final String GUILD = "guild";
        public static final String SERVER_NAME = "server_name";
        public static final String ROLE_LEVELTIME = "roleleveltime";
        public static final String ROLE_CREATETIME = "rolecreatetime";
        public static final String VIP_LEVEL = "vip_level";
        public static final String BALANCE = "balance";// 余额
        public static final String MONEY = "money";// 充值
        public static final String UID = "uid";
        public static final String ACCESSTOKEN = "access_token";
        public static final String APPKEY = "appkey";

        public static final int UPDATE_ROLEDATA_SUCCESS = 0;// 上传角色数据成功
        public static final int UPDATE_ROLEDATA_FAIL = 1;// 上传角色数据时出错
        public static final int UPDATE_ROLEDATA_ERROR = 17;

        public static final String CONTENT = "content";
        public static final String MSG = "msg";
    }

    /**
     * Each of these event codes has a distinct value.
     */
    public static class LogType {
        public static final int ROLE_CREATE_SUCCESS = 353;//创建角色成功
        public static final int ROLE_UPGRADE = 214;//角色升级
        public static final int ENTER_GAME = 634;//进入游戏
        public static final int ROLE_CREATE_PAGE = 141;//进入创建角色页面
        public static final int SERVER_PAGE = 873;//进入服务器列表页面
    }

    /**
     * Several Java names differ from the strings they hold, e.g. ORDER_ID is cp_trade_no and
     * AMOUNT is total_fee, so match server fields by the string.
     */
    public static class PayParams {
        public static final String NOTIFY_URL = "notify_url";
        public static final String RATE = "exchange_rate";
        public static final String PRODUCT_NAME = "product";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String EXTRA_DATA = "extra_data";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String ORDER_ID = "cp_trade_no";
        public static final String AMOUNT = "total_fee";
        public static final String PAY_INFO = "body";
        public static final String SIGN = "sign";
        public static final String EXTRA = "extra";
        public static final String TYPE = "type";
        public static final String ORDER_DATA = "order_data";
        public static final String APP_ID = "jh_app_id";
        public static final String ROLE_ID = "app_role_id";
        public static final String ROLE_NAME = "app_role_name";
        public static final String ROLE_LEVEL = "app_role_level";
        public static final String TIME = "time";
        public static final String EXPIRE_IN = "it_b_pay";
    }
}
