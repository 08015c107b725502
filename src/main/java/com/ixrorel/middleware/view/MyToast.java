/*
 * Static helpers that show a short-duration standard toast from either a string resource id or a
 * literal string, without creating a MyToast instance.
 */
package com.ixrorel.middleware.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 通用Toast.
 */

public class MyToast extends Toast {

    private Toast toast;
    private TextView toast_tv;

    public MyToast(Context context) {
        super(context);

    }

    public static void makeMyText(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void makeMyText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
