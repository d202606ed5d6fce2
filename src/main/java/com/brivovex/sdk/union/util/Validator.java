/*
 * Checks user input: phone numbers and SMS codes against local regular expressions, and user names
 * and passwords with the JSDK rules.
 */
package com.brivovex.sdk.union.util;

import com.norteria.jsdk.Model.Utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {
    /** 11 位手机号 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 4-6 位数字验证码 */
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");

    /** 用户名、密码的规则同 JSDK */
    public static boolean validateUserName(String userName) {
        return userName != null && Utils.validateUserName(userName);
    }

    public static boolean validatePassword(String password) {
        return Utils.validatePassword(password);
    }

    public static boolean validatePhoneNum(String phoneNum) {
        // The whole string must be exactly eleven digits beginning with 1. "12345678901" matches,
        // but "+12345678901" and "1234567890" do not.
        return phoneNum != null && PHONE.matcher(phoneNum).matches();
    }

    public static boolean validateSMSCode(String smsCode) {
        return smsCode != null && SMS_CODE.matcher(smsCode).matches();
    }
}
