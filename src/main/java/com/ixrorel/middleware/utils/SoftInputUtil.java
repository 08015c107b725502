/*
 * Hides the on-screen keyboard through InputMethodManager, either for a given view or for whatever
 * an activity has focused; both overloads only need a window token and pass flags 0.
 */
package com.ixrorel.middleware.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class SoftInputUtil {

    /**
     * 关闭输入框弹出的软键盘
     *
     * @param view 持有焦点的输入框
     */
    public static void closeSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 关闭页面上的软键盘
     *
     * @param activity
     */
    public static void closeSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies this window's token, so the hide
            // request is still sent for the activity's window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
