/*
 * Validates phone number text with one whole-string regular expression.
 */
package com.zallenix.utils;

public class PhoneUtils {

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
