// Stand-in for the YViewPager library (cn.youngkaaa.yviewpager, not served by any registry): a
// pager that pages vertically. The app's short-video screens use it like the support ViewPager
// (setAdapter, getAdapter, addOnPageChangeListener, YViewPager.OnPageChangeListener), so it extends
// ViewPager: touch events are fed to ViewPager with x and y swapped, and a page transformer moves
// each page up and down instead of sideways.
package cn.youngkaaa.yviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class YViewPager extends ViewPager {

    public YViewPager(Context context) {
        this(context, null);
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }

    /** Maps the vertical drag onto the horizontal axis that ViewPager reads. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float x = event.getY() / height * width;
            float y = event.getX() / width * height;
            event.setLocation(x, y);
        }
        return event;
    }

    /** Cancels the horizontal slide and moves the page vertically by the same fraction. */
    private static class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0);
                return;
            }
            page.setAlpha(1);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
