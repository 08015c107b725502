/*
 * A ViewPager whose height can follow the content of its current page. Pages register their root
 * views by position. In embedded mode, onMeasure measures the current page's root with unbounded
 * height and forces that height on the pager. resetHeight records the new current position, writes
 * the most recently measured height into the layout params and requests layout. It has to be
 * called on each page change so the pager remeasures for the new page.
 */
package com.ixrorel.middleware.view.MyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 可嵌套在ScrollView里的ViewPager：高度随当前页内容变化
 * 页面通过 setObjectForPosition 登记自己的根View，切换页面时调用 resetHeight
 */
public class MyViewPager extends ViewPager {

    /**
     * Maps a position to its registered root view. A later registration for the same position
     * replaces the earlier one.
     */
    private Map<Integer, View> mChildrenViews = new HashMap<>();
    private int mCurrent = 0;
    /**
     * Holds the last height measured from a page root. It stays 0 until onMeasure has run in
     * embedded mode.
     */
    private int mHeight = 0;
    /**
     * 是否嵌在ScrollView中，是则按当前页的内容高度测量
     */
    private boolean isImplantScollview = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImplantScollview(boolean implantScollview) {
        isImplantScollview = implantScollview;
    }

    /**
     * 登记某一页的根View
     */
    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }

    /**
     * 切换到 current 页时，按该页内容重新设置高度
     */
    public void resetHeight(int current) {
        mCurrent = current;
        // An unregistered position still updates mCurrent but leaves the size untouched.
        if (mChildrenViews.containsKey(current)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            } else {
                layoutParams.height = mHeight;
            }
            setLayoutParams(layoutParams);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isImplantScollview && mChildrenViews.containsKey(mCurrent)) {
            View child = mChildrenViews.get(mCurrent);
            // An UNSPECIFIED height lets the page report its full content height whatever the
            // pager's own bound. For example, a 1200 px page inside a 600 px container still
            // measures 1200.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeight = child.getMeasuredHeight();
            // EXACTLY passes the page height to ViewPager so it does not size itself from the
            // incoming spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
