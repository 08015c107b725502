/*
 * Wraps both ViewPager touch entry points so that an IllegalArgumentException thrown inside the
 * pager's own handling is printed and swallowed instead of propagating.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures.ZoomPicWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片浏览页的ViewPager。多指缩放图片时ViewPager可能因手指索引越界抛出
 * IllegalArgumentException，这里吞掉该异常，不让页面崩溃
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Reached only after a caught exception. Returning false reports the event as unhandled,
        // and in onInterceptTouchEvent it leaves the event to the child view.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
