/*
 * Formats millisecond timestamps in the default locale and time zone, either with a given pattern
 * or as a chat-style label chosen by comparing calendar days with the current time.
 */
package com.lanlavel.gmimlib.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateFormatter {

    /**
     * 按pattern格式化毫秒时间
     */
    public static String formatTime(long time, String pattern) {
        // Creates a new SimpleDateFormat on each call, since that class keeps mutable state and is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 聊天里显示的友好时间：今天只显示时分，昨天显示“昨天 时分”，
     * 今年内显示月日时分，更早的显示完整日期
     */
    public static String getFriendlyTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);

        if (isSameDay(now, target)) {
            return formatTime(time, "HH:mm");
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across year ends, so on the first day of a year, yesterday is the
        // last day of the previous year and still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(yesterday, target)) {
            return "昨天 " + formatTime(time, "HH:mm");
        }
        // Any other day in the current year lands here, including days later in this year.
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            return formatTime(time, "MM-dd HH:mm");
        }
        return formatTime(time, "yyyy-MM-dd HH:mm");
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 日期格式模板
     */
    public enum Template {
        STRING_DAY_MONTH_YEAR("yyyy-MM-dd");

        private String template;

        Template(String template) {
            this.template = template;
        }

        public String get() {
            return template;
        }
    }
}
