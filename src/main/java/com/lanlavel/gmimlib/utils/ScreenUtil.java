/*
 * Converts dp to pixels and reports the display size in pixels.
 */
package com.lanlavel.gmimlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

    /**
     * dp转px（四舍五入）
     */
    public static int dipToPX(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (dip * density + 0.5f);
    }

    /**
     * dp转px，使用系统的屏幕密度
     */
    public static float dpToPx(float dp) {
        // Needs no Context and returns the unrounded product.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
