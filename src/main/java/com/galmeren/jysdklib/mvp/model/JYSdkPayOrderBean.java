/*
 * Gson target for the order reply: state and message, plus Data with the order id and the list of
 * offered pay channels.
 */
package com.galmeren.jysdklib.mvp.model;

import java.util.List;
import java.util.Map;

/**
 * 下单返回数据（Gson）
 */
public class JYSdkPayOrderBean {
    private int state;
    private String message;
    private Data data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderId;
        /** each {"pay": channel code, "name": shown name} */
        private List<Map<String, String>> payChannelImp;

        public String getOrderId() {
            return orderId;
        }

        /**
         * Null when the reply has no payChannelImp key, since Gson leaves absent fields unset.
         */
        public List<Map<String, String>> getPayChannelImp() {
            return payChannelImp;
        }
    }
}
