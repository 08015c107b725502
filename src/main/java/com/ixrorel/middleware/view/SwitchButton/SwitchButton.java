/*
 * A pill-shaped toggle drawn by hand, whose track color and thumb side follow isOpened. A click
 * with a listener set asks the listener to decide, calling toggleToOn or toggleToOff according to
 * the current state without changing it. With no listener, the click flips the state directly.
 * setState is the only path that changes what is drawn.
 */
package com.ixrorel.middleware.view.SwitchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击时回调 toggleToOn / toggleToOff，由调用方用 setState 决定最终状态；
 * 没有设置监听时直接切换
 */
public class SwitchButton extends View implements View.OnClickListener {

    private static final int ON_COLOR = 0xFFFF6F91;
    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private boolean isOpened = false;
    private OnStateChangedListener mOnStateChangedListener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    /**
     * 设置开关状态
     */
    public void setState(boolean isOpened) {
        this.isOpened = isOpened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mOnStateChangedListener = onStateChangedListener;
    }

    @Override
    public void onClick(View v) {
        // A caller that rejects the change simply does not call setState, and the switch stays as
        // it was.
        if (mOnStateChangedListener != null) {
            if (isOpened) {
                mOnStateChangedListener.toggleToOff(this);
            } else {
                mOnStateChangedListener.toggleToOn(this);
            }
        } else {
            setState(!isOpened);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 50 by 30 dp, which is 100 by 60 px at density 2. An AT_MOST spec
        // can reduce it, and an EXACTLY spec replaces it.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Half the height turns the track ends into semicircles and is also the height of the
        // thumb's center.
        float radius = height / 2f;
        // 底色
        mPaint.setColor(isOpened ? ON_COLOR : OFF_COLOR);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 滑块
        float padding = height * 0.08f;
        // The thumb is inset by 8% of the height. A 60 px height gives a 30 px track radius and a
        // 25.2 px thumb.
        float thumbRadius = radius - padding;
        // When on, the thumb is centered one radius from the right end; when off, one radius from
        // the left. Either way it sits flush in the rounded end.
        float cx = isOpened ? width - radius : radius;
        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
    }

    /**
     * 开关点击回调
     */
    public interface OnStateChangedListener {
        /**
         * Called from a click while the switch is off. The switch is still off when this runs.
         */
        void toggleToOn(SwitchButton switchButton);

        /**
         * Called from a click while the switch is on. The switch is still on when this runs.
         */
        void toggleToOff(SwitchButton switchButton);
    }
}
