/*
 * A wheel-style picker that draws a window of text rows around a center line and lets the user
 * drag or fling through them. All position state lives in mTotalScrollY, a continuous pixel
 * offset. The gesture detector changes that offset by the drag distance or starts an OverScroller
 * fling, and computeScroll feeds the scroller's positions back into it. When a gesture or
 * animation ends, settle snaps to the nearest whole row with a short scroll and, once aligned,
 * reports the selected index. In loop mode the offset is unbounded and indexes wrap; otherwise it
 * is clamped to the item range.
 */
package com.ixrorel.middleware.view.PickerWindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下滑动、甩动选择一项，停下后对齐到最近的一项并回调
 */
public class LoopView extends View {

    /**
     * Sets the number of visible rows. The preferred height is this many rows, and onDraw draws
     * three rows on each side of the center plus one extra, partly visible row on each side, nine
     * in all.
     */
    private static final int ITEMS_VISIBLE = 7;
    private static final float DEFAULT_TEXT_SIZE_SP = 16;
    private static final float DEFAULT_LINE_SPACING = 2.0f;
    private static final int CENTER_TEXT_COLOR = 0xFF333333;
    private static final int OUTER_TEXT_COLOR = 0xFFAAAAAA;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;
    private static final int SETTLE_DURATION = 200;

    private List<String> mItems = new ArrayList<>();
    private boolean isLoop = true;
    private String mLabel;
    private float mLineSpacing = DEFAULT_LINE_SPACING;
    /**
     * Pixel height of one row: the text's ascent-to-descent height times mLineSpacing. It is
     * recomputed whenever the text size or the spacing changes.
     */
    private float mItemHeight;
    /**
     * 滚动的总距离，第 i 项在中间时为 i * mItemHeight
     */
    private float mTotalScrollY = 0;
    /**
     * True while a fling or snap run by mScroller is in progress. It keeps touch-up from settling
     * a second time and tells computeScroll to settle when the animation finishes.
     */
    private boolean isScrolling = false;

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OverScroller mScroller;
    private GestureDetector mGestureDetector;
    private OnWheelListener mOnWheelListener;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(DIVIDER_COLOR);
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(DEFAULT_TEXT_SIZE_SP);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap partway, and the wheel stays where it was
                // stopped.
                mScroller.forceFinished(true);
                isScrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous finger position minus the current one. Dragging up
                // therefore adds to the offset and moves later items toward the center.
                mTotalScrollY = clampScroll(mTotalScrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In loop mode the scroller gets half the int range in each direction, which is in
                // effect unbounded but leaves room before overflow. Otherwise the fling stops at
                // the first and last item.
                int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = isLoop ? Integer.MAX_VALUE / 2 : (int) getMaxScroll();
                // Velocity is negated so that a downward fling (positive velocity) decreases the
                // offset, the same direction as a downward drag.
                mScroller.fling(0, Math.round(mTotalScrollY), 0, (int) -velocityY, 0, 0, min, max);
                isScrolling = true;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /**
     * 设置数据，选中项回到第一项
     */
    public void setArrayList(List<String> items) {
        // null is replaced by an empty list so the isEmpty checks elsewhere can rely on a non-null
        // list. The list passed in is kept as the same reference.
        mItems = items == null ? new ArrayList<String>() : items;
        mScroller.forceFinished(true);
        mTotalScrollY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 不循环滚动，到头到尾即停
     */
    public void setNotLoop() {
        isLoop = false;
        // Switching out of loop mode pulls an out-of-range offset back into the span from the
        // first to the last item.
        mTotalScrollY = clampScroll(mTotalScrollY);
        invalidate();
    }

    /**
     * 选中某一项（不回调监听）
     */
    public void setCurrentItem(int position) {
        mScroller.forceFinished(true);
        isScrolling = false;
        // This path neither settles nor calls the listener. Outside loop mode, positions beyond
        // the ends are clamped: position 10 with 5 items lands on item 4. In loop mode the offset
        // is kept as is and getCurrentItem wraps it.
        mTotalScrollY = clampScroll(position * mItemHeight);
        invalidate();
    }

    /**
     * 当前选中项
     */
    public int getCurrentItem() {
        if (mItems.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest row, so an offset of 2.6 rows selects index 3. In loop mode, index
        // -1 wraps to the last item.
        int index = Math.round(mTotalScrollY / mItemHeight);
        if (isLoop) {
            return floorMod(index, mItems.size());
        }
        return Math.max(0, Math.min(mItems.size() - 1, index));
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        mOnWheelListener = onWheelListener;
    }

    /**
     * 选中项后面显示的单位，如"年"
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /**
     * 文字大小(sp)
     */
    public void setTextSize(float sp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        updateItemHeight();
    }

    /**
     * 行高是文字高度的倍数
     */
    public void setLineSpacingMultiplier(float lineSpacing) {
        mLineSpacing = lineSpacing;
        updateItemHeight();
    }

    private void updateItemHeight() {
        // The selected index is read with the old height before the height changes, and the offset
        // is then rebuilt so the same item stays centered. During construction the height is still
        // 0, so index 0 is used.
        int current = mItemHeight > 0 ? getCurrentItem() : 0;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mItemHeight = (fm.descent - fm.ascent) * mLineSpacing;
        mTotalScrollY = current * mItemHeight;
        requestLayout();
        invalidate();
    }

    private float getMaxScroll() {
        // With an empty or single-item list, the maximum is 0.
        return Math.max(0, (mItems.size() - 1) * mItemHeight);
    }

    private float clampScroll(float scrollY) {
        if (isLoop) {
            // Loop offsets are never clamped. Wrapping happens only when an offset is converted to
            // an index.
            return scrollY;
        }
        return Math.max(0, Math.min(getMaxScroll(), scrollY));
    }

    /**
     * Java's % keeps the sign of the dividend, so negative offsets need this adjustment:
     * floorMod(-1, 5) gives 4, not -1.
     */
    private static int floorMod(int x, int y) {
        int mod = x % y;
        return mod < 0 ? mod + y : mod;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is seven rows, limited by the parent's spec. The width takes
        // whatever the parent offers.
        int height = resolveSize((int) (mItemHeight * ITEMS_VISIBLE), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the wheel ignores gestures and falls back to View's default handling.
        if (mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Keeps a scrolling parent from taking over vertical drags on the wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A plain release after a drag snaps right away. After a fling, isScrolling is set and
        // computeScroll settles once the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isScrolling) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller's position into the offset. Once the animation has
        // finished while isScrolling is still set, settle runs. It either starts a short snap or,
        // if the wheel is already aligned, reports the item.
        if (mScroller.computeScrollOffset()) {
            mTotalScrollY = clampScroll(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (isScrolling) {
            isScrolling = false;
            settle();
        }
    }

    /**
     * 对齐到最近的一项，对齐后回调
     */
    private void settle() {
        // Finds the nearest row boundary. For example, with 40 px rows an offset of 95 px targets
        // 80 px, so dy is -15 and a 200 ms scroll moves it back.
        float target = clampScroll(Math.round(mTotalScrollY / mItemHeight) * mItemHeight);
        int dy = Math.round(target - mTotalScrollY);
        if (dy != 0) {
            mScroller.startScroll(0, Math.round(mTotalScrollY), 0, dy, SETTLE_DURATION);
            isScrolling = true;
            postInvalidateOnAnimation();
        } else {
            // Snapping straight to the target drops sub-pixel remainders. The listener fires only
            // on this branch, so each settle cycle reports once, after its snap animation has
            // ended.
            mTotalScrollY = target;
            invalidate();
            if (mOnWheelListener != null && !mItems.isEmpty()) {
                mOnWheelListener.onCurrentItem(getCurrentItem());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int half = ITEMS_VISIBLE / 2;
        // floor keeps baseIndex at or below the offset even for negative loop offsets. This keeps
        // the offset remainder in 0..mItemHeight, so rows move smoothly across zero.
        int baseIndex = (int) Math.floor(mTotalScrollY / mItemHeight);
        float offset = mTotalScrollY - baseIndex * mItemHeight;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Half of ascent plus descent is the text's vertical middle relative to its baseline.
        // Subtracting it centers each row's text on y.
        float textCenter = (fm.ascent + fm.descent) / 2f;

        for (int i = -half - 1; i <= half + 1; i++) {
            int index = baseIndex + i;
            if (isLoop) {
                index = floorMod(index, mItems.size());
            } else if (index < 0 || index >= mItems.size()) {
                continue;
            }
            // Row i is drawn i rows from the center, shifted up by the fractional scroll. An
            // offset remainder of 10 in 40 px rows moves every row up 10 px.
            float y = centerY + i * mItemHeight - offset;
            float distance = Math.abs(y - centerY);
            // Only the row within half a row of the center gets the center color and the label.
            boolean isCenter = distance < mItemHeight / 2f;
            mTextPaint.setColor(isCenter ? CENTER_TEXT_COLOR : OUTER_TEXT_COLOR);
            // 越靠边越淡
            float alpha = 1f - Math.min(1f, distance / ((half + 1) * mItemHeight));
            mTextPaint.setAlpha((int) (255 * alpha));
            String text = mItems.get(index);
            if (isCenter && !TextUtils.isEmpty(mLabel)) {
                text = text + mLabel;
            }
            canvas.drawText(text, centerX, y - textCenter, mTextPaint);
        }
        // These two dividers mark the top and bottom of the center row.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mDividerPaint);
    }

    /**
     * 滚轮停下后回调选中项
     */
    public interface OnWheelListener {
        /**
         * Called after the wheel settles on an item. setCurrentItem does not trigger it.
         */
        void onCurrentItem(int position);
    }
}
