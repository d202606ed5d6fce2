/*
 * Groups the string codes naming what an SMS verification code is requested for; the annotation is
 * kept in source only.
 */
package com.galmeren.jysdklib.mvp.cons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 获取短信验证码发送类型注解
 */

@Retention(RetentionPolicy.SOURCE)
public @interface SmsType {

    String LOGIN = "jy_login";
    String BIND = "bind";
    String EDITPWD = "editpwd";
    String REG = "reg";
    String GENERAL = "general";
}
