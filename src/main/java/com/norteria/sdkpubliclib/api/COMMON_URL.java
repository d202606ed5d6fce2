/*
 * Holds server endpoint URLs as static strings, each built by joining a host prefix with a path
 * when the class is initialized. Only getUserCenter builds its result on each call.
 */
package com.norteria.sdkpubliclib.api;

public final class COMMON_URL {
    /**
     * The host prefixes must stay declared above the URLs built from them, because static
     * initializers run in textual order and Java rejects a simple forward reference. Changing a
     * host at run time does not rebuild URLs already computed.
     */
    private static String hostName = "https://h5.sdkhost.example/";
    private static String tokenHost = "https://h5.sdkhost.example/";
    private static String LOG_HOST = "https://log.sdkhost.example/";
    private static String urlHost = "https://h5.sdkhost.example/";
    private static String adHost = "https://apithird.sdkhost.example/";

    public static String com = "com";
    public  static String http = "https";
    /**
     * bindStatus is read on every getUserCenter call, so updating it changes the user center URL
     * immediately.
     */
    public static String bindStatus = "0";

    public static String URL_PAY=hostName+"h5sdk/charge";
    /**
     * The trailing slash lets the page URLs below append their path directly; LOGIN_WEB has no
     * trailing slash.
     */
    public static String URL_LOGIN =  hostName+"h5sdk/apiYellowLogin/";
    public static final String LOGIN_WEB =  hostName+"h5sdk/apiBlueLogin";
    public static final String CUSTOMER_SERVICE =  hostName+"h5sdk/suspend";
    public static String URL_CUSTOMER =  hostName+"h5sdk/suspend";
    public static String URL_USER_CNTER =  URL_LOGIN+"personal";
    public static String URL_GIFT =  URL_LOGIN+"arrived";
    public static String URL_NEWGAME =  URL_LOGIN+"newgames";
    public static String getUserCenter(){ //url会随绑定状态变化
        // For example, with bindStatus set to "1", the result is URL_USER_CNTER followed by
        // ?bind_status=1.
        return URL_USER_CNTER + "?bind_status=" + bindStatus;
    }

    /**
     * Built from http when the class initializes, so changing http later has no effect here.
     */
    public static final String CHECK_BOUND_PHONE = http + "://oauth.sdkhost.example" + "/user/checkBindTel";
    public static final String SHOW_STATUS = tokenHost + "pay/pay-type"; // 支付渠道
    public static final String PAY_PAY = tokenHost + "pay/pay"; // 支付
    public static final String  ACCESS_TOKEN_URL = tokenHost+"oauth/token"; // 获取token
    public static final String EXCEPTION_LOG = LOG_HOST + "Appdata/exception"; // 异常日志
    public static final String LOGIN_PAGE_COMPLETE_LOG = LOG_HOST + "Appdata/loginPageComplete"; //登录页
    public static final String SERVER_PAGE_LOG = LOG_HOST+"Appdata/serverPage"; //分区页
    public static final String ROLE_CREATE_LOG = LOG_HOST+"Appdata/roleCreate"; //        创建角色
    public static final String ROLE_CREATE_SUCCESS_LOG = LOG_HOST+"Appdata/roleCreateSuccess"; //        创建角色完成
    public static final String ENTER_GAME_LOG = LOG_HOST+"Appdata/enterGame"; //   进入游戏页面统计
    public static final String URL_INTERFACE = urlHost+"oauth/game-client-url";
    public static final String YSDK_ORDER_STATUS = tokenHost+"pay/pay-res/pay_type/22/sdk_version/3.0.1";
    public static final String YSDK_ORDER_CHECK = tokenHost+"pay/ysdkPayCheck";
    public static final String GENRATE_MSG = tokenHost+"pay/generateMsg/24";
    public static final String HUAWEI_CHECK = tokenHost+"oauth/thirdAuthorize/3";
    public static final String HUAWEI_PARAMS = tokenHost+"oauth/thirdSdkParams/3";
    public static final String THIRD_SDK_MAP = tokenHost+"oauth/thirdSdkMapUser";
    public static final String THIRD_SDK_STATUS = tokenHost+"oauth/ysdk-status";
    public static final String ROLE_UPDATE = tokenHost+"user/roleUpdate"; //        角色数据更新接口
    public static final String MIUI_CHECK = tokenHost+"oauth/thirdAuthorize/4";


    public static final String EXIT_NOTICE = urlHost+"user/exitNotice";
    public static final String ANTI_ADDICTION = urlHost+"antiIndulged/beats";

    public static final  String  AD_URL = adHost + "sdk/log";
    public static final  String  QUERY_ORDER_RESULTS = tokenHost + "pay/order/show";
    public static final  String  AD_VERIFY = adHost + "sdk/verify";
    public static final  String  AD_PAYNUM = adHost + "sdk/newPayNum";

}
