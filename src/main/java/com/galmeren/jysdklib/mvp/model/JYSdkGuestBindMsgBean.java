/*
 * Gson target for the guest bind prompt: a state plus a Data block whose is_open flag and msg
 * decide whether the prompt shows and what it says.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 游客绑定提示信息（Gson）
 */
public class JYSdkGuestBindMsgBean {
    private int state;
    private Data data;

    public int getState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /** 1 = show the bind prompt */
        private int is_open;
        private String msg;

        public int getIs_open() {
            return is_open;
        }

        public String getMsg() {
            return msg;
        }
    }
}
