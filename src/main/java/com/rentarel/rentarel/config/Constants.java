/*
 * String keys for saved login data and the start value of the verification code countdown, in
 * seconds.
 */
package com.rentarel.rentarel.config;

/**
 * 常量
 */
public class Constants {
    //登录信息的存储键
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_USERINFO = "login_userinfo";
    //验证码倒计时
    public static int yzmCount = 60;
}
