/*
 * Parses and formats date strings with SimpleDateFormat in the default time zone, building a new
 * formatter on every call. getFriendlyTime combines getTimestamp and transeAtoB to label a time as
 * minutes or hours ago, yesterday, or a full date. The other methods convert between strings,
 * epoch milliseconds and clock-style durations.
 */
package com.lanlavel.gumanmarketlibrary.tools;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间输出格式问题<br>
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * 时间转时间戳，解析失败返回 0
     */
    public static long getTimestamp(String date, String parrent) {
        SimpleDateFormat format = new SimpleDateFormat(parrent);
        // Stays 0 when parsing fails, so callers cannot tell a parse failure apart from the epoch
        // itself.
        long time = 0;
        try {
            Date d = format.parse(date);
            time = d.getTime();
        } catch (ParseException e) {

        }
        return time;
    }

    /**
     * 人类可识别时间格式
     */
    public static String getFriendlyTime(String time) {
        // Returned as an empty string whenever time cannot be parsed as yyyy-MM-dd HH:mm:ss.
        String myTime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(time);
            long tt = date.getTime();
            long now = System.currentTimeMillis();
            String nowStr = format.format(now);

            // Formatting now and parsing it again truncates it to whole seconds, matching the
            // precision of tt.
            long tt1 = format.parse(nowStr).getTime();
            // The first ten characters are yyyy-MM-dd, which gives midnight at the start of today.
            String temp = nowStr.substring(0, 10) + " 00:00:00";
            String today = transeAtoB(temp, "yyyy-MM-dd HH:mm:ss");
            long todayTime = getTimestamp(today, "yyyy-MM-dd HH:mm:ss");
            long yestodayTime = todayTime - 24 * 3600000;

            if (tt >= todayTime) {
                int hour = (int) ((tt1 - tt) / (3600 * 1000));
                if (hour == 0) {
                    // The minute count rounds up, e.g. 30 s ago gives 1分钟前 and 90 s ago gives
                    // 90000/60000 + 1 = 2分钟前.
                    myTime = ((tt1 - tt) / (60 * 1000) + 1) + "分钟前";
                } else {
                    // Whole hours are truncated, e.g. 2 h 50 min ago shows as 2小时前.
                    myTime = hour + "小时前";
                }
            } else if (tt >= yestodayTime) {
                // A time between yesterday's and today's midnight keeps only the clock part, e.g.
                // 昨天 23:10.
                myTime = transeAtoB(time, "HH:mm");
                myTime = "昨天 " + myTime;
            } else {
                myTime = transeAtoB(time, "yyyy-MM-dd HH:mm");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myTime;
    }

    /**
     * 时间A 变成 时间B 输出形式
     *
     * @param A yyyy-MM-dd HH:mm:ss 格式的时间
     * @param B 输出格式
     */
    public static String transeAtoB(String A, String B) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays null if A does not parse in the fixed input pattern.
        String time = null;
        try {
            Date date = format.parse(A);
            SimpleDateFormat format2 = new SimpleDateFormat(B);
            time = format2.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 格式化时分
     *
     * @param time 时间 long
     * @param Type 期望格式 转成期待的时间样式输出
     */
    public static String formatTime(long time, String Type) {
        SimpleDateFormat format = new SimpleDateFormat(Type);
        return format.format(new Date(time));
    }

    /**
     * 转换成时分秒 输出
     */
    public static String converTmsecToHHMMSSTime(long duration) {
        SimpleDateFormat format;
        String timeStr;
        if (duration >= 60 * 60 * 1000) {
            // Computed from the duration itself: a 12-hour clock pattern less a fixed 8-hour
            // offset gave negative or wrong hours (five hours, or any zone but UTC+8).
            int hour = (int) (duration / (60 * 60 * 1000));
            // For example, 3,725,000 ms gives hour 1, minute 62 % 60 = 2 and second 3725 % 60 = 5,
            // so the result is 01:02:05; hours of 100 or more print with more than two digits.
            timeStr = String.format(Locale.US, "%02d:%02d:%02d", hour, duration / (60 * 1000) % 60, duration / 1000 % 60);
        } else {
            format = new SimpleDateFormat("mm:ss");
            // The duration is formatted as an instant, e.g. 125,000 ms shows as 02:05 when the
            // zone offset is a whole number of hours.
            timeStr = format.format(duration);
        }
        return timeStr;
    }
}
