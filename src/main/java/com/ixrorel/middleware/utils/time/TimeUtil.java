/*
 * Static helpers that parse, format and compare times with SimpleDateFormat in the device's
 * default time zone. getFriendlyTime turns a "yyyy-MM-dd HH:mm:ss" string into a chat-style label.
 * It finds today's midnight through transeAtoB and getTimestamp, then picks minutes-ago,
 * hours-ago, yesterday or full-date output. isSameData compares two epoch-millisecond values by
 * calendar day through isSameDay. Each call creates its own formatter, so no formatter state is
 * shared between calls.
 */
package com.ixrorel.middleware.utils.time;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换 系统时间转聊天时间样式
 */

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * @param Stringtime 字符串时间
     * @param format     转换格式
     * @return 返回转换好的时间戳
     */
    public static long getTimestamp(String Stringtime, String format) {
        // On a parse failure the exception is swallowed and 0 is returned, so 0 doubles as the
        // failure result.
        SimpleDateFormat formatTime = new SimpleDateFormat(format);
        Date date;
        long l = 0;
        try {
            date = formatTime.parse(Stringtime);
            l = date.getTime();
        } catch (ParseException e) {
        }

        return l;
    }

    /**
     * @param time 初始格式样为：2014-12-30 00:00:00
     * @return 返回几小时前标准格式
     * 计算规则：
     * 判断是否今天数据，
     * 是   （判断是否一小时以内，是  计算分钟   1分钟前
     * 否    判断小时   5小时前）
     * 否  判断是否昨天
     * 是  昨天 HH:mm  //显示小时分钟
     * 否 yyyy-MM-dd HH:mm  //日期数据将补全
     */
    public static String getFriendlyTime(String time) {
        String myTime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(time);
            long timeMillis = date.getTime();
            long now = System.currentTimeMillis();
            // Formatting now and parsing it back drops the milliseconds, so nowMillis has
            // whole-second precision.
            String nowStr = format.format(now);
            Date nowDate = format.parse(nowStr);
            long nowMillis = nowDate.getTime();

            // Keeps the "yyyy-MM-dd" prefix and appends midnight, so "2014-12-30 15:42:10" becomes
            // "2014-12-30 00:00:00". Passing it through transeAtoB with the same pattern returns
            // it unchanged.
            nowStr = (nowStr.substring(0, 10)) + " 00:00:00";
            String today = transeAtoB(nowStr, "yyyy-MM-dd HH:mm:ss");

            long todayTime = getTimestamp(today, "yyyy-MM-dd HH:mm:ss");
            // Yesterday's midnight is taken as exactly 24 hours before today's midnight.
            long yestodayTime = todayTime - (1000 * 60 * 60 * 24);
            if (timeMillis >= todayTime) {
                // Integer division truncates whole hours: 59 min 59 s gives 0 and 61 min gives 1.
                int hour = (int) ((nowMillis - timeMillis) / 3600000);
                if (hour == 0) {
                    // Adding one rounds minutes up, so 0–59 s shows 1 minute and 125 s (2 whole
                    // minutes) shows 3.
                    myTime = ((nowMillis - timeMillis) / (1000 * 60) + 1) + "分钟前";
                } else {
                    myTime = hour + "小时前";
                }
            } else if (timeMillis >= yestodayTime) {
                // Only hour and minute are kept, and the word for yesterday is prefixed.
                myTime = transeAtoB(time, "HH:mm");
                myTime = "昨天 " + myTime;
            } else {
                myTime = transeAtoB(time, "yyyy-MM-dd HH:mm");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse failure above leaves the result as the empty string it started with.
        return myTime;
    }

    /**
     * 将时间A转换为自定义格式
     */
    public static String transeAtoB(String timeStr, String tag) {
        // The input must match yyyy-MM-dd HH:mm:ss. Otherwise the stack trace is printed and null
        // is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String time = null;
        try {
            date = format.parse(timeStr);
            SimpleDateFormat sf = new SimpleDateFormat(tag);
            time = sf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 格式化日期（输出类似于 09 - 08  15:00:36的字符串）
     */
    public static String formatTime(long time, String fomat) {
        SimpleDateFormat tConvert;
        tConvert = new SimpleDateFormat(fomat);
        // Formats in the default time zone with the caller's pattern.
        return tConvert.format(new Date(time));
    }


    /**
     * 毫秒转换时分秒
     */
    public static String converTmsecToHHMMSSTime(long ms) {
        String HHmmss = "";
        SimpleDateFormat minsec = new SimpleDateFormat("mm:ss");
        // From one hour up, the fields are computed arithmetically so hours beyond 24 do not wrap.
        // For example, 3,725,000 ms gives hh=1, 62%60=2 and 3725%60=5, producing "01:02:05".
        if (ms >= 1000 * 60 * 60) {
            int hh = (int) (ms / (1000 * 60 * 60));
            return String.format(Locale.US, "%02d:%02d:%02d", hh, ms / (1000 * 60) % 60, ms / 1000 % 60);
        } else {
            // Below an hour, the millisecond count is formatted as if it were a date, and only its
            // minute and second fields are read.
            HHmmss = minsec.format(ms);
        }
        return HHmmss;
    }


    /**
     * 判断当前时间和上一个时间是否是同一天
     */
    public static boolean isSameData(long currentTime, long lastTime) {
        boolean isSameData = false;
        Calendar nowcalendar = Calendar.getInstance();
        Calendar lastcalendar = Calendar.getInstance();
        try {
            // Formatting and parsing back drops the milliseconds before the values go into the
            // calendars; the day comparison does not depend on them.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            String nowTimeStr = df1.format(currentTime);
            String lastTimeStr = df1.format(lastTime);
            Date nowDate = df1.parse(nowTimeStr);
            Date lastDate = df.parse(lastTimeStr);
            nowcalendar.setTime(nowDate);
            lastcalendar.setTime(lastDate);
            isSameData = isSameDay(nowcalendar, lastcalendar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSameData;
    }

    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        // ERA, YEAR and DAY_OF_YEAR together identify one calendar day. Both calendars come from
        // Calendar.getInstance, so they are compared in the same default zone.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
