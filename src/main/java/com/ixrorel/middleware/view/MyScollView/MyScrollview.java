/*
 * A ScrollView that forwards each scroll-position change to one optional listener, after the
 * superclass has handled the change. This lets callers react to the current offset.
 */
package com.ixrorel.middleware.view.MyScollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滑动位置的ScrollView
 */
public class MyScrollview extends ScrollView {

    private OnMyScollChangedListener mOnMyScollChangedListener;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held, so a new one replaces the old. Passing null stops the callbacks.
     */
    public void setOnMyScollChangedListener(OnMyScollChangedListener onMyScollChangedListener) {
        mOnMyScollChangedListener = onMyScollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnMyScollChangedListener != null) {
            mOnMyScollChangedListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * 滑动位置变化回调
     */
    public interface OnMyScollChangedListener {
        /**
         * Receives the new and previous horizontal and vertical scroll offsets in pixels, as
         * ScrollView reports them.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
