/*
 * Gson target for the init reply, with state, message and a Data block. The snake_case field names
 * must match the JSON keys, because nothing renames them.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 初始化返回数据（Gson）
 */
public class JYSdkInitBean {
    private int state;
    private String message;
    private Data data;

    public int getState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int is_float_win;
        private String partner_out;
        private String kf;
        private String h5_url;

        public int getIs_float_win() {
            return is_float_win;
        }

        public String getPartner_out() {
            return partner_out;
        }

        public String getKf() {
            return kf;
        }

        public String getH5_url() {
            return h5_url;
        }
    }
}
