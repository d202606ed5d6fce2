/*
 * Holds the demo environment's endpoint addresses as mutable static strings, which AbilityModel
 * reads for login, registration, order creation, the payment page and order status queries.
 */
package com.norteria.jsdk.Model.ChannelImp;

/**
 * Desc:demo环境
 */

public class DemoUrl {
    public static String LOGIN_URL    = "https://h5.sdk-server.example/oauth/authorize";
    public static String REGISTER_URL = "https://h5.sdk-server.example/user/userRegV3";
    public static String ORDER_URL    = "https://h5.sdk-server.example/pay/order";
    public static String PAY_URL      = "https://h5.sdk-server.example/pay/pay";
    public static String ORDER_STATUS = "https://h5.sdk-server.example/pay/order/show";
}
