/*
 * Collects shared string keys and int result codes, grouped into nested classes by area such as
 * user, payment, role data and device info. Numbers are unique only within a group: the same value
 * can mean different things in User and Pay, so a code must be read against the group that
 * produced it. The URL strings in Pay and URL are built from the non-final http field when their
 * class first initializes.
 */
package com.norteria.sdkpubliclib.api;

/**
 * 常量
 */
public class Constants {

    /**
     * Key names whose values equal the constant names.
     */
    public static class Meta_Data_Name{
        /**
         * 渠道标识
         */
        public static final String J_CHANNEL_ID = "J_CHANNEL_ID";
        public static final String YW_APPKEY = "YW_APPKEY";

    }

    public static final String TAG = "YOUYUN";

    /**
     * These fields are not final, so a change to http before Pay or URL is first used alters their
     * built URLs; afterwards it has no effect. Only access to a non-constant field such as PAY_URL
     * initializes the nested class; reading PAY_SUCCESS does not.
     */
    public static String com = "com";
    public static String http = "https";

    public static final int SplashCode = 907;


    /**
     * These two codes differ from User.NET_WORK_REQUEST_FAIL (170) despite the shared name, so the
     * qualifier decides which value is meant.
     */
    public static final int NET_WORK_REQUEST_FAIL = 241;
    public static final int INTERNAL_ERROR = 240;

    /**
     * Log type codes are arbitrary numbers, not a range, so compare against the named constants
     * rather than by order.
     */
    public static class LogType {
        /**
         * 创建页打开
         */
        public static final int ROLE_CREATE_PAGE = 141;
        /**
         * 角色升级
         */
        public static final int LEVEL_UPGRADE = 383;
        /**
         * 进入游戏页面统计
         */
        public static final int ENTER_GAME = 634;
        /**
         * 角色创建成功
         */
        public static final int ROLE_CREATE_SUCCESS = 353;
        /**
         * 游戏服务器页
         */
        public static final int SERVER_PAGE = 873;
    }

    /**
     * As an inner class, Server can hold only compile-time constants as static fields on Java
     * versions before 16; the same applies to RoleData, Pay.Type, Sdk, OS and HttpCommon.
     */
    public class Server {
        public static final int CODE_FAIL = 0;
        public static final String MSG = "msg";
        public static final String RET_CODE = "ret";
        public static final String CONTENT = "content";
        public static final String STATUS = "status";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String SMS_CODE = "code";
        public static final String REG_TYPE = "reg_type";
        /**
         * REG_TYPE_QUICK is a value for the reg_type key, not a key itself.
         */
        public static final String REG_TYPE_QUICK = "4";
        public static final String  ACCESS_TOKEN = "access_token";
        public static final String EXPIRE = "expire";
        public static final String AUTHORIZE_CODE = "authorize_code";

        public static final String PAY_INFO = "pay_info";
        public static final String PAY_TYPE = "pay_type";

        public static final String FLOAT_HOME_PAGE = "home_page";
        public static final String FLOAT_ACCOUNT = "account";
        public static final String FLOAT_GIFT = "gift";
        public static final String FLOAT_NEW_GAME = "new_game";
        public static final String FLOAT_ACTIVITY = "activity";

        public static final String FLOAT_WIDGET = "float_widget";
        public static final int CODE_OK = 1;

    }

    public class RoleData{
        public static final String AccessToken = "access_token";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
        /**
         * Role update results use 0 for success, 1 for failure and 17 for error; 17 is also
         * User.STATUS_LOGOUT, so read it only within this group.
         */
        public static final int UPDATE_ROLEDATA_SUCCESS = 0;
        public static final int UPDATE_ROLEDATA_FAIL = 1;
        public static final int UPDATE_ROLEDATA_ERROR = 17;
        // account
        public static final String UID = "uid";
        public static final String Appkey = "appkey";
        // roleData
        public static final String Roleid = "role_id";
        public static final String Rolename = "role_name";
        public static final String Level = "level";
        public static final String Serverid = "server_id";
        public static final String Servername = "server_name";
        public static final String Guild = "guild";
        public static final String Money = "money";
    }

    /**
     * User keys come first, then result codes in blocks of related values: login 0 to 4, sign-up
     * 10 to 12, login status 16 to 18, SMS and password 21 to 27, and phone binding 32 to 35.
     */
    public final static class User {
        public static final int NET_WORK_REQUEST_FAIL = 170;

        public static final String UID = "uid";
        public static final String STATUS = "status";
        public static final String AVATAR = "avatar";
        public static final String AUTO_LOGIN = "auto_login";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String PASSWORD = "password";
        public static final String SMS_CODE = "sms_code";
        public static final String CONTENT = "content";
        public static final String MSG = "msg";
        public static final String LAST_LOGIN_TIME = "last_login";
        /**
         * MALE and FEMALE are values for the GENDER key.
         */
        public static final String MALE = "m";
        public static final String FEMALE = "f";
        public static final String GENDER = "gender";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTHORIZE_CODE = "authorize_code";

        public static final int GET_TOKEN_SUCESS =  1;
        public static final int GET_TOKEN_FAIL =  1;

        public static final int LOGIN_SUCCESS =  0;
        public static final int LOGIN_FAIL =  1;
        public static final int LOGIN_CANCEL =  2;
        public static final int LOGIN_INPROGRESS =  3;
        public static final int NO_NETWORK =  4;

        public static final int SIGN_UP_SUCCESS =  10;
        public static final int SIGN_UP_FAIL =  11;
        public static final int SIGN_UP_INPROGRESS =  12;
        public static final int STATUS_LOGINED =  16;
        public static final int STATUS_LOGOUT =  17;
        public static final int STATUS_UNKNOWN =  18;

        public static final int SEND_SMS_CODE_FAIL =  21;
        public static final int SEND_SMS_CODE_SUCCESS =  22;
        public static final int VALIDATE_SMS_CODE_FAIL =  23;
        public static final int VALIDATE_SMS_CODE_SUCCESS =  24;
        public static final int RESET_PASSWORD_FAIL =  25;
        public static final int RESET_PASSWORD_SUCCESS =  26;
        public static final int QUIT_GAME =  27;

        /**
         * For example, 33 here means BIND_TEL_FAIL, while the same number in Pay means PAY_FAIL.
         */
        public static final int BIND_TEL_SUCCESS =  32;
        public static final int BIND_TEL_FAIL =  33;
        public static final int NO_BIND_TEL =  34;
        public static final int BINDED_TEL =  35;


    }

    /**
     * Init codes 64 and 65 appear in no other group of this class.
     */
    public final static class Init {
        public static final int INIT_OK = 64;
        public static final int INIT_FAIL = 65;
    }

    /**
     * Pay results run from 32 to 41; 32 to 35 overlap the User phone-binding codes.
     */
    public final static class Pay {
        public static final int PAY_SUCCESS = 32;
        public static final int PAY_FAIL = 33;
        public static final int PAY_CANCEL = 34;
        public static final int PAY_INPROGRESS = 35;
        public static final int PAY_NET_WORK_ERROR = 36;
        public static final int PAY_UNKNOWN = 37;
        public static final int GET_ORDER_SUCCESS = 38;
        public static final int GET_ORDER_FAIL = 39;
        public static final int YSDK_ORDER_STATUS_ERROR = 40;
        public static final int YSDK_ORDER_STATUS_RESPONSE = 41;

        /**
         * These are string keys; PAY_TYPE here is "type", while Server.PAY_TYPE is "pay_type".
         */
        public static final String MSG = "msg";
        public static final String ORDER = "order";
        public static final String PAY_TYPE = "type";

        /**
         * Pay type ids are not contiguous (2 to 6, 10, 12, 20, 21), so use the named values rather
         * than a numeric range.
         */
        public class Type {
            public final static int WANYIN_PAY = 2;
            public final static int UNION_PAY = 3;
            public final static int TEN_PAY = 4;
            public final static int YIBAO_PAY = 5;
            public final static int WEIXIN_PAY = 6;
            public final static int WFTPAY = 12;
            public final static int ALIPAY = 10;
            public final static int ZWXPAY = 20;
            public final static int LIANLIAN_PAY = 21;

        }

        /**
         * Each URL joins the http scheme field with a host and path when Pay first initializes.
         */
        public static final String PAY_URL = http + "://pay.sdkhost.example" + "/api/request/";
        public static final String PAY_TEST_URL = http + "://pay.sdkhost.example" + "/ApiTest/request/";
        public static final String ZWX_PAY_URL = http + "://pay.sdkhost.example" + "/zwxApi/request/";
        public static final String CHECKING_ORDER_URL = http + "://union.sdkhost.example" + "/api/backState";
    }


    public final static class URL {
        /**
         * Built the same way as the Pay URLs, from http at the first use of this class.
         */
        public static final String LOGIN = http + "://oauth.sdkhost.example" + "/oauth/authorize";
        public static final String GET_QUICK_SIGN_UP_INFO = http + "://oauth.sdkhost.example" + "/user/quickRegV3";
        public static final String SIGN_UP = http + "://oauth.sdkhost.example" + "/user/userRegV3";
        public static final String SIGN_UP2 = http + "://oauth.sdkhost.example" + "/userTest/userRegV3";
        public static final String RESET_PWD = http + "://oauth.sdkhost.example" + "/user/changeUserInfo";
        public static final String BIND_TEL = http + "://oauth.sdkhost.example" + "/user/bindTel";
        public static final String SEND_CODE = http + "://oauth.sdkhost.example" + "/user/sendCode";
        public static final String VALIDATE_SMS_CODE = http + "://oauth.sdkhost.example" + "/user/checkCode";
        public static final String FLOAT_WIDGET_SETTING = http + "://lianyun.sdkhost.example" + "/index/floatSetting";
        public static final String GET_CONFIG = http + "://union.sdkhost.example" + "/api/getConfig";
    }

    public class Sdk {
        public static final String SDK_VERSION = "sdk_version";
        public static final String JH_SIGN = "jh_sign";
        public static final String CHANNEL_ID = "jh_channel";
        public static final String APP_ID = "jh_app_id";
        public static final String APP_KEY = "jh_app_key";
        public static final String TDGA_ID = "tdga_id";
    }


    /**
     * Third-party login codes and the Ysdk_Ret codes below use their own numbers, apart from the
     * small ranges of User and Pay.
     */
    public static class Third_Sdk_Login{
        public static final int THIRD_SDK_LOGIN_SUCCESS = 229;
        public static final int THIRD_SDK_LOGIN_FAIL = 447;
    }

    public static class Ysdk_Ret{
        public static final int LOGIN_SUCCESS = 4368;
        public static final int LOGIN_FAIL = 4369;
        public static final int CURRENT_ORDER_SUCCESS = 233;
        public static final int CURRENT_ORDER_CONTINUE = 924;
        public  static final int recharge = 4353;
        public  static final int InnerPurchaseFunctionSuc = 4352;
        public static final int UserLogin = 4112;
        public static final int MapThirdSdk = 4113;
    }



    /**
     * Some string values differ from the constant names, such as WIFI_NAME being "wifiname".
     */
    public class OS {
        public static final String OS = "os";
        public static final String DEVICE_ID = "device_id";
        public static final String IMEI = "imei";
        public static final String DEVICE_NAME = "device_name";
        public static final String ANDROID_VERSION = "android_version";
        public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
        public static final String WIFI_NAME = "wifiname";
        public static final String IP_ADDR = "ip_addr";
    }


    public class HttpCommon {
        /**
         * TIME_STAMP maps to "time", not "timestamp"; use the constant rather than retyping the
         * key.
         */
        public static final String TIME_STAMP = "time";
        public static final String SIGN = "sign";
        public static final String EXTRA = "extra_data";
    }

}
