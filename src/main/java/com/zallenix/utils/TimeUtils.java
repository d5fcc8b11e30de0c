/*
 * Gives the local midnight that ends today and turns second or millisecond durations into
 * countdown text; formatCountdown truncates milliseconds to whole seconds before formatting.
 */
package com.zallenix.utils;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    /**
     * 今天结束的时刻（明天0点，本机时区），毫秒。
     * 商品按钮用它区分"今天/明天/后天"开抢，签到分享的加速状态也到这一刻为止。
     */
    public static long getExpiryTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding the day after zeroing the time lets Calendar roll over month and year ends, so 31
        // Dec becomes 1 Jan.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 倒计时文本，参数为毫秒
     */
    public static String formatCountdown(long millis) {
        return formatRemainingTime(millis / 1000L);
    }

    /**
     * 剩余时间文本，参数为秒，如"02:05:09"，超过一天为"1天02:05:09"
     */
    public static String formatRemainingTime(long seconds) {
        // A negative duration, such as a deadline already passed, shows as 00:00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        long days = seconds / 86400;
        // Example: 93909 s is 1 day plus 7509 s, and 7509 s is 2 h 5 min 9 s, giving "1天02:05:09";
        // hours wrap at 24.
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }
}
