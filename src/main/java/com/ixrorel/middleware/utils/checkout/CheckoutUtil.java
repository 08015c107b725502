/*
 * Validates user input with fixed rules: regular expressions for mobile numbers, e-mail addresses
 * and verification codes, and length and space checks for passwords; the single-value checks all
 * return false for null or empty input.
 */
package com.ixrorel.middleware.utils.checkout;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入合法性校验：手机号、邮箱、账号、密码、验证码
 */
public class CheckoutUtil {

    /**
     * Exactly 11 digits starting with 1; a 10- or 12-digit string, or one starting with another
     * digit, does not match.
     */
    private static final String REGEX_MOBILE = "^1\\d{10}$";
    private static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    private static final String REGEX_VERICODE = "^\\d{4,6}$";
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * 是否为手机号：1开头的11位数字
     */
    public static boolean checkIsMobile(String mobile) {
        // Input is trimmed before matching, so surrounding spaces pass here although the caller's
        // string still contains them.
        return !TextUtils.isEmpty(mobile) && Pattern.matches(REGEX_MOBILE, mobile.trim());
    }

    /**
     * 是否为邮箱
     */
    public static boolean checkIsEmail(String email) {
        return !TextUtils.isEmpty(email) && Pattern.matches(REGEX_EMAIL, email.trim());
    }

    /**
     * 登录账号：手机号或邮箱
     */
    public static boolean checkLoginName(String loginName) {
        return checkIsMobile(loginName) || checkIsEmail(loginName);
    }

    /**
     * 密码：6到20位，不能含空格
     */
    public static boolean checkPassWord(String password) {
        // Length is counted without trimming and any space is rejected; e.g. 'abc123' (6 chars)
        // passes, 'abc12' (5) and a 21-character string fail.
        return !TextUtils.isEmpty(password) && !password.contains(" ")
                && password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
    }

    /**
     * 两次输入的密码是否一致
     */
    public static boolean checkPasswordSame(String password, String passwordAgain) {
        // Two empty strings count as the same; a null first argument never matches.
        return password != null && password.equals(passwordAgain);
    }

    /**
     * 短信验证码：4到6位数字
     */
    public static boolean checkVeriCode(String veriCode) {
        return !TextUtils.isEmpty(veriCode) && Pattern.matches(REGEX_VERICODE, veriCode.trim());
    }
}
