/*
 * Logs at info, warning and error level with a fixed prefix added to the tag; String.valueOf turns
 * a null message into the text null.
 */
package com.lanlavel.gmimlib.utils;

import android.util.Log;

/**
 * IM库日志输出，统一加上GMIM前缀
 */
public class GMIMLog {

    private static final String PREFIX = "GMIM-";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
