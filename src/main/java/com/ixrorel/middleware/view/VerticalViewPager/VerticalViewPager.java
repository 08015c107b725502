/*
 * A ViewPager that pages vertically. Its page transformer moves each page from its horizontal
 * offset to the matching vertical one, and its touch handlers rescale and swap each event's X and
 * Y, so ViewPager's horizontal drag logic responds to vertical swipes. Overscroll effects are
 * turned off.
 */
package com.ixrorel.middleware.view.VerticalViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下滑动翻页的ViewPager：页面按Y方向排布，触摸事件交换X/Y后交给ViewPager处理
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The true argument makes pages draw in reverse order.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 把横向翻页的位移转成纵向
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset in page widths from the current page, so pages more
            // than one page away are made invisible.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // 抵消默认的横向滑动
                view.setTranslationX(view.getWidth() * -position);
                // 改为纵向滑动
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /**
     * 交换触摸事件的X和Y坐标
     */
    private MotionEvent swapXY(MotionEvent ev) {
        // Maps a fraction of the height onto the width and the reverse. On a 1080x1920 pager, a
        // touch at (0, 1920) becomes (1080, 0). Applying the mapping twice returns the original
        // point, which is how onInterceptTouchEvent restores it.
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewPager decides whether to intercept using swapped coordinates. The event is then
        // swapped back so that child views still receive real coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，交给子View
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
