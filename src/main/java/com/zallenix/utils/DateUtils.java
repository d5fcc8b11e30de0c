/*
 * Formats timestamps given in seconds, using the device's default locale and time zone.
 */
package com.zallenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * @param time    服务器时间，单位秒
     * @param pattern 如"y-MM-dd HH:mm:ss"
     */
    public static String format(long time, String pattern) {
        // time * 1000L turns seconds into the milliseconds Date expects, in long arithmetic.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time * 1000L));
    }
}
