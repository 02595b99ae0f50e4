package com.lanvavia.next.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /**
     * Relative time for a Unix time in seconds: under a minute "刚刚", then "N分钟前", "N小时前",
     * "N天前" within a week, and the date "yyyy-MM-dd" after that. Times in the future (a clock
     * ahead of this device) read "刚刚".
     */
    public static String getTimeBySeconds(long seconds) {
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < WEEK) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
