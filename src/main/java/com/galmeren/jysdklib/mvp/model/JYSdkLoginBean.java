/*
 * Gson target for the login, registration and account-check replies used by the presenters: state
 * 1 means success, message carries the server's text, and Data carries the account. Field names
 * match the JSON keys, so renaming one leaves it null after parsing.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * 登录返回数据（Gson）
 */
public class JYSdkLoginBean {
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
        private String user_id;
        /**
         * LoginPresenterImp uses this as the account name when the caller gave none.
         */
        private String username;
        private String nick_name;
        private String token;
        private String sdk_token;
        private String id_check;
        private String open_id_check;
        /**
         * A string, not a number; LoginPresenterImp treats only "1" as bound.
         */
        private String bind_phone;
        private String phone;
        private String user_type;
        private String close_float;

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getToken() {
            return token;
        }

        public String getSdk_token() {
            return sdk_token;
        }

        public String getId_check() {
            return id_check;
        }

        public String getOpen_id_check() {
            return open_id_check;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getPhone() {
            return phone;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getClose_float() {
            return close_float;
        }
    }
}
