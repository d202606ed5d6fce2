package com.brivovex.sdk.union.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {
    /** 6-20 位字母、数字、下划线 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /** 6-20 位可见 ASCII 字符，不含空格 */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /** 11 位手机号 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 4-6 位数字验证码 */
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean validateUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    public static boolean validatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean validatePhoneNum(String phoneNum) {
        return phoneNum != null && PHONE.matcher(phoneNum).matches();
    }

    public static boolean validateSMSCode(String smsCode) {
        return smsCode != null && SMS_CODE.matcher(smsCode).matches();
    }
}
