/*
 * Converts between the current weekday and a time of day held as seconds since midnight, giving
 * hour, minute and an HH:mm label.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 星期和一天内时间（从 0 点起的秒数）的换算
 */
public class DateToWeekUtil {

    private DateToWeekUtil() {
    }

    /**
     * 今天是星期几：0 星期日 … 6 星期六，与 R.array.week_array 的顺序一致
     */
    public static int DataToWeek() {
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting 1 gives 0 to 6, in the default
        // time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 从 0 点起的秒数转为 "HH:mm"，如 3660 → "01:01"
     */
    public static String generateTime(long seconds) {
        // Locale.US keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%02d:%02d", getHourByTimeStamp(seconds), getMinuteByTimeStamp(seconds));
    }

    /**
     * 从 0 点起的秒数中的小时（0-23）
     */
    public static int getHourByTimeStamp(long seconds) {
        // Whole hours by integer division, e.g. 3660 / 3600 = 1.
        return (int) (seconds / 3600);
    }

    /**
     * 从 0 点起的秒数中的分钟（0-59）
     */
    public static int getMinuteByTimeStamp(long seconds) {
        // Drop whole hours, then take whole minutes: 3660 % 3600 = 60, 60 / 60 = 1; leftover
        // seconds are discarded.
        return (int) (seconds % 3600 / 60);
    }
}
