/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds and display text for chat
 * times and durations. getFriendlyTime reads today's midnight through transeAtoB and getTimestamp,
 * then chooses relative text, "yesterday" text or a plain date.
 */
package com.lanlavel.gmimlib.uikit.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 功能： 时间工具类.
 * <p>
 */
@SuppressLint("SimpleDateFormat")
public class GMIMTimeUtil {

    /**
     * 讲String类型的时间转成时间戳
     */
    public static long getTimestamp(String time, String formatStr) {
        // Returns 0 when the text does not match the given pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        long atimestamp = 0;
        try {
            Date date = sdf.parse(time);
            atimestamp = date.getTime();
        } catch (ParseException e) {
        }
        return atimestamp;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" input and returns an empty string if any step throws.
     */
    public static String getFriendlyTime(String time) {
        String myTime = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = sdf.parse(time);

            long tt = date.getTime();
            long now = System.currentTimeMillis();

            String nowStr = sdf.format(now);
            // Formatting now and parsing it back drops the milliseconds, so the gap is measured in
            // whole seconds, like the input.
            long tt1 = sdf.parse(nowStr).getTime();

            // The first ten characters are the date part, so this is midnight of the current day.
            String today = nowStr.substring(0, 10) + " 00:00:00"; //今天零点
            today = transeAtoB(today, "yyyy-MM-dd HH:mm:ss");
            long todayTime = getTimestamp(today, "yyyy-MM-dd HH:mm:ss");//获得时间戳
            long yestodayTime = todayTime - (24 * 60 * 60 * 1000); //昨天时间戳
            if (tt >= todayTime) {  //今天
                int hour = (int) ((tt1 - tt) / (1000 * 60 * 60));
                if (hour == 0) {
                    // Adding 1 rounds up, so 30 seconds ago gives "1分钟前" and 59 minutes ago gives
                    // "60分钟前"; from 60 minutes, hour becomes 1 and the text is "1小时前".
                    myTime = (((tt1 - tt) / (1000 * 60)) + 1) + "分钟前";
                } else {
                    myTime = hour + "小时前";
                }
            } else if (tt >= yestodayTime)  //昨天
            {
                myTime = transeAtoB(time, "HH:mm"); //昨天 HH:mm
                myTime = "昨天 " + myTime;
            } else {
                myTime = transeAtoB(time, "yyyy-MM-dd"); //非今天取年月日
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myTime;
    }

    //讲时间从格式a解析成时间格式b;
    public static String transeAtoB(String sourceTime, String targetFormat) {
        // The source is always parsed with the fixed full pattern, whatever the target format; the
        // result is null on a parse failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        try {
            Date date = sdf.parse(sourceTime);
            SimpleDateFormat sdf2 = new SimpleDateFormat(targetFormat);
            time = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 格式化毫秒时间为字符串
     *
     * @param time
     * @param fomat
     * @return
     */
    public static String formatTime(long time, String fomat) {
        SimpleDateFormat sdf = new SimpleDateFormat(fomat);
        return sdf.format(new Date(time));
    }


    /**
     * Durations under an hour use "mm:ss" in the default zone; from one hour on, GMT is used so
     * the hour field counts elapsed hours, so 3723000 ms gives "01:02:03".
     */
    public static String converTmsecToHHMMSSTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        String hms = formatter.format(time);

        if (time >= 1000 * 60 * 60) {
            formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            hms = formatter.format(time);
            Integer hour = Integer.valueOf(hms.split(":")[0]);
            if (hour < 10) {
                hms = "0" + hour + ":" + hms.substring(3, 8);
            } else {
                hms = hour + ":" + hms.substring(3, 8);
            }
        }


        return hms;
    }

}
