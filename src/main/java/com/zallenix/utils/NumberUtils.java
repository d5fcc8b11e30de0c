/*
 * Trims the text, then parses it with the standard parser of each primitive type, so " 12 " gives
 * 12.
 */
package com.zallenix.utils;

/**
 * 数字文本解析，null或解析失败时返回0
 */
public class NumberUtils {

    public static int parseInt(String text) {
        try {
            // Values outside the int range, such as "3000000000", fail and return 0 rather than
            // wrapping.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String text) {
        try {
            // Unlike the int and long parsers, this also accepts forms such as "1e3" or "NaN".
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0d;
        }
    }
}
