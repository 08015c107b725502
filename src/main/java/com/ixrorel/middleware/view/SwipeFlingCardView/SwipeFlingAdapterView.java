/*
 * A stack of adapter-provided cards whose top card can be dragged sideways and thrown off either
 * edge. Layout builds up to four cards from adapter positions 0 to 3, but only when the data has
 * changed. Otherwise it repositions the existing cards, scaling down and shifting each lower card.
 * Touch handling takes over a horizontal drag past the touch slop, moves and tilts the top card,
 * and on release either animates it back or flings it out. After the exit animation the listener
 * removes the first adapter item; when the adapter then reports the change, the next layout
 * rebuilds the stack.
 */
package com.ixrorel.middleware.view.SwipeFlingCardView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 卡片堆叠、左右滑走的列表：最上面一张可拖动，拖过阈值松手后飞出，
 * 回调 onLeftCardExit / onRightCardExit 并让调用方移除第一项
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * 同时叠放的卡片数
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * 剩余几张时回调 onAdapterAboutToEmpty
     */
    private static final int MIN_ADAPTER_STACK = 6;
    /**
     * 下面每张卡片的缩小比例和下移距离(dp)
     */
    private static final float SCALE_STEP = 0.05f;
    private static final float OFFSET_STEP_DP = 8;
    private static final float MAX_ROTATION = 15f;
    private static final long EXIT_DURATION = 250;

    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private onFlingListener mFlingListener;
    private boolean isNeedSwipe = true;
    /**
     * The card for adapter position 0 and the only one that responds to touch. It is null when no
     * cards are shown.
     */
    private View mTopCard;
    /**
     * Set while onLayout adds cards, so requestLayout calls made during that work do not schedule
     * another layout pass.
     */
    private boolean isInLayout = false;
    /**
     * True from the start of a fling-out until its animation ends. While it is set, touches are
     * refused and onLayout leaves the cards where they are.
     */
    private boolean isAnimating = false;
    /**
     * 适配器数据变了才重建卡片，否则只重新摆放（卡片里的图片加载完也会请求布局）
     */
    private boolean isDataChanged = true;

    private float mDownX;
    private float mDownY;
    private float mTouchSlop;
    /**
     * Set once a horizontal move passes the touch slop. From then on, onInterceptTouchEvent takes
     * the gesture away from the card's children.
     */
    private boolean isDragging = false;

    public SwipeFlingAdapterView(Context context) {
        super(context);
        init(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsNeedSwipe(boolean isNeedSwipe) {
        this.isNeedSwipe = isNeedSwipe;
    }

    public void setFlingListener(onFlingListener flingListener) {
        mFlingListener = flingListener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The previous adapter stops notifying this view before it is replaced.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Any data change forces the next layout to rebuild the cards from the
                    // adapter.
                    isDataChanged = true;
                    requestLayout();
                }

                @Override
                public void onInvalidated() {
                    isDataChanged = true;
                    requestLayout();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Forces a rebuild even when the new adapter is null. In that case onLayout clears all
        // cards.
        isDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mTopCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public void requestLayout() {
        // Ignored while onLayout is adding cards.
        if (!isInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Cards are measured against this view's content area once its own size is known.
            measureCard(getChildAt(i));
        }
    }

    private void measureCard(View child) {
        // The content area is the size minus padding. Negative results are clamped to 0 below.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A fixed size is used exactly, MATCH_PARENT fills the content area exactly, and
        // WRAP_CONTENT may take up to the content area.
        int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(width, 0), lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(height, 0), lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no adapter, every card is removed. During a fling-out nothing is repositioned, so
        // the flying card is not reset partway through its animation.
        if (mAdapter == null || isAnimating) {
            if (mAdapter == null) {
                removeAllViewsInLayout();
                mTopCard = null;
            }
            return;
        }
        if (!isDataChanged) {
            // Children were added bottom card first, so child 0 is the deepest. Depth count-1-i
            // places each card: with 4 children, child 0 gets depth 3 and child 3 is the top card
            // at depth 0.
            for (int i = 0; i < getChildCount(); i++) {
                layoutCard(getChildAt(i), getChildCount() - 1 - i);
            }
            return;
        }
        isDataChanged = false;
        isInLayout = true;
        removeAllViewsInLayout();
        mTopCard = null;
        // At most four cards are built. A 10-item adapter shows positions 0 to 3, and an empty
        // adapter shows none.
        int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
        // 从最下面一张开始加，第0项在最上面
        for (int i = count - 1; i >= 0; i--) {
            // No recycled view is passed in, so the adapter must return a new card for each
            // position.
            View card = mAdapter.getView(i, null, this);
            // Cards without layout params default to full width and wrapped height.
            if (card.getLayoutParams() == null) {
                card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            addViewInLayout(card, -1, card.getLayoutParams(), true);
            measureCard(card);
            layoutCard(card, i);
            if (i == 0) {
                mTopCard = card;
            }
        }
        isInLayout = false;
        // Fires after every rebuild while six or fewer items remain, including 0, so it can fire
        // repeatedly for the same count.
        if (mFlingListener != null && mAdapter.getCount() <= MIN_ADAPTER_STACK) {
            mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
        }
    }

    /**
     * 水平居中、顶部对齐，第 index 张缩小并下移
     */
    private void layoutCard(View card, int index) {
        int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centers the card horizontally inside the padding.
        int childLeft = getPaddingLeft() + (parentWidth - card.getMeasuredWidth()) / 2;
        int childTop = getPaddingTop();
        card.layout(childLeft, childTop, childLeft + card.getMeasuredWidth(), childTop + card.getMeasuredHeight());
        // Depth 0 is full size. Depth 3 is scaled to 0.85 and shifted down 24 dp.
        float scale = 1f - SCALE_STEP * index;
        // Scaling about the top edge keeps each lower card's top in line before the downward
        // offset is added.
        card.setPivotY(0);
        card.setScaleX(scale);
        card.setScaleY(scale);
        // Translation and rotation are reset so a card moved by a drag returns to its slot in the
        // stack.
        card.setTranslationX(0);
        card.setTranslationY(OFFSET_STEP_DP * getResources().getDisplayMetrics().density * index);
        card.setRotation(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gestures are not tracked when swiping is turned off, when there is no top card, or while
        // a card is leaving.
        if (!isNeedSwipe || mTopCard == null || isAnimating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts, so vertical drags stay with the children or a
                // scrolling parent.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Once the slop is passed, returning true routes the rest of the gesture to onTouchEvent.
        // That method keeps using the mDownX recorded here.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isNeedSwipe || mTopCard == null || isAnimating) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Claiming the down event lets a drag start on empty space or on a card that is
                // not clickable.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                mTopCard.setTranslationX(dx);
                mTopCard.setTranslationY(dy);
                // Tilt is proportional to horizontal travel: dragging a full view width rotates 15
                // degrees. The max with 1 avoids dividing by zero before layout.
                mTopCard.setRotation(MAX_ROTATION * dx / Math.max(getWidth(), 1));
                if (mFlingListener != null) {
                    // The first value is progress toward the release threshold, clamped to -1..1.
                    // The second is raw travel as a fraction of the width.
                    mFlingListener.onScroll(getScrollProgress(dx), dx / Math.max(getWidth(), 1));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                float moved = event.getX() - mDownX;
                // Releasing past a quarter of the width throws the card off on the drag side; for
                // example, 300 px in a 1000 px view. Anything shorter snaps the card back.
                if (Math.abs(moved) > getWidth() / 4f) {
                    flingOut(moved > 0);
                } else {
                    resetTopCard();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 滑动进度 -1(左) ~ 1(右)
     */
    private float getScrollProgress(float dx) {
        // Reaches ±1 at the same quarter-width threshold used on release. For example, dx of 125
        // in a 1000 px view gives 0.5.
        float threshold = Math.max(getWidth() / 4f, 1);
        return Math.max(-1f, Math.min(1f, dx / threshold));
    }

    private void resetTopCard() {
        // Clearing the listener keeps a listener attached earlier by a fling-out from running when
        // this return animation ends.
        mTopCard.animate().translationX(0).translationY(0).rotation(0).setDuration(EXIT_DURATION).setListener(null).start();
        if (mFlingListener != null) {
            mFlingListener.onScroll(0, 0);
        }
    }

    /**
     * 顶部卡片飞出，结束后回调并移除第一项
     */
    private void flingOut(final boolean toRight) {
        // Captured before the animation starts, because the listener removes position 0 when the
        // animation ends.
        final Object dataObject = mAdapter.getItem(0);
        isAnimating = true;
        // One and a half view widths carries the card past the edge of the view.
        float exitX = toRight ? getWidth() * 1.5f : -getWidth() * 1.5f;
        mTopCard.animate()
                .translationX(exitX)
                .rotation(toRight ? MAX_ROTATION * 2 : -MAX_ROTATION * 2)
                .setDuration(EXIT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared before the callbacks so a layout they trigger is not skipped.
                        isAnimating = false;
                        if (mFlingListener != null) {
                            // Removal happens before the exit callback. The adapter's change
                            // notification is what makes the next layout rebuild the cards.
                            mFlingListener.removeFirstObjectInAdapter();
                            if (toRight) {
                                mFlingListener.onRightCardExit(dataObject);
                            } else {
                                mFlingListener.onLeftCardExit(dataObject);
                            }
                        }
                        // Without a data change, this only repositions the existing cards.
                        requestLayout();
                    }
                })
                .start();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated cards get FrameLayout params, the same type as the default given to cards built
        // without params.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * 卡片滑动回调
     */
    public interface onFlingListener {
        /**
         * Called when the exit animation ends, before the exit callback. It is expected to remove
         * adapter position 0 and notify the adapter's observers.
         */
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * progress is clamped to -1..1 against the release threshold. scrollXProgress is the
         * unclamped dx divided by the width. Both are 0 after a snap-back.
         */
        void onScroll(float progress, float scrollXProgress);
    }
}
