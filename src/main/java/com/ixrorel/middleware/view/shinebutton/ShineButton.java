/*
 * A view that draws a filled heart, white when unchecked and coral when checked, and toggles on
 * click. Checking starts a 500ms animation whose progress, mShineProgress, drives both the heart's
 * scale and a ring of eight fading dots that moves outward. Unchecking, or calling setChecked,
 * cancels that animation and clears the progress. The heart path is rebuilt only in onSizeChanged,
 * and onDraw reads the current state and progress on every frame.
 */
package com.ixrorel.middleware.view.shinebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 点赞按钮：画一个心形，点击切换选中状态，选中时放出一圈闪光点
 */
public class ShineButton extends View implements View.OnClickListener {

    private static final int CHECKED_COLOR = 0xFFFF5A5F;
    private static final int NORMAL_COLOR = 0xFFFFFFFF;
    private static final int SHINE_COUNT = 8;
    private static final long SHINE_DURATION = 500;

    /**
     * The heart paint's colour is chosen on each draw from isChecked. The shine paint keeps
     * CHECKED_COLOR, and only its alpha changes.
     */
    private Paint mHeartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mShinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mHeartPath = new Path();
    /**
     * Also changed by onClick, which toggles it before notifying the listener.
     */
    private boolean isChecked = false;
    /**
     * 闪光动画进度 0-1，为0时不画闪光
     */
    private float mShineProgress = 0;
    /**
     * Recreated on every check, and cancelled before any replacement so that two animators never
     * write the progress at once.
     */
    private ValueAnimator mShineAnimator;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public ShineButton(Context context) {
        super(context);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHeartPaint.setStyle(Paint.Style.FILL);
        mShinePaint.setStyle(Paint.Style.FILL);
        mShinePaint.setColor(CHECKED_COLOR);
        setOnClickListener(this);
    }

    /**
     * 设置选中状态，不回调监听，不播放动画
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        // Cancelling stops further updates, and clearing the progress removes any shine from the
        // next draw.
        if (mShineAnimator != null) {
            mShineAnimator.cancel();
        }
        mShineProgress = 0;
        invalidate();
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onClick(View v) {
        // The state flips first. Checking plays the shine, while unchecking reuses setChecked to
        // stop it. The listener is told after either path, with the new state.
        isChecked = !isChecked;
        if (isChecked) {
            showShine();
        } else {
            setChecked(false);
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    private void showShine() {
        if (mShineAnimator != null) {
            mShineAnimator.cancel();
        }
        // Animates from 0 to 1 over SHINE_DURATION, with each update redrawing the view.
        mShineAnimator = ValueAnimator.ofFloat(0f, 1f);
        mShineAnimator.setDuration(SHINE_DURATION);
        mShineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShineProgress = (float) animation.getAnimatedValue();
                // Progress that reaches 1 is reset to 0, so the final frame draws only the heart
                // at full size and no dots are left behind.
                if (mShineProgress >= 1f) {
                    mShineProgress = 0;
                }
                invalidate();
            }
        });
        mShineAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 心形占控件的60%，留出闪光的位置
        float size = Math.min(w, h) * 0.6f;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        mHeartPath.reset();
        // Two cubic curves, one for each half, start from the notch 30% down from the top center
        // and meet at the bottom point. The right half mirrors the left's control points around
        // the center line.
        mHeartPath.moveTo(left + size / 2f, top + size * 0.3f);
        mHeartPath.cubicTo(left + size * 0.15f, top - size * 0.1f, left - size * 0.25f, top + size * 0.45f, left + size / 2f, top + size);
        mHeartPath.moveTo(left + size / 2f, top + size * 0.3f);
        mHeartPath.cubicTo(left + size * 0.85f, top - size * 0.1f, left + size * 1.25f, top + size * 0.45f, left + size / 2f, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float scale = 1f;
        if (mShineProgress > 0) {
            // 心形先缩小再弹回
            scale = 0.8f + 0.2f * mShineProgress;
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            float radius = maxRadius * (0.5f + 0.5f * mShineProgress);
            float dotRadius = maxRadius * 0.08f * (1f - mShineProgress);
            mShinePaint.setAlpha((int) (255 * (1f - mShineProgress)));
            for (int i = 0; i < SHINE_COUNT; i++) {
                // Eight dots, evenly spaced at 45-degree steps starting from the right.
                double angle = 2 * Math.PI * i / SHINE_COUNT;
                canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dotRadius, mShinePaint);
            }
        }
        mHeartPaint.setColor(isChecked ? CHECKED_COLOR : NORMAL_COLOR);
        // The scale is saved and restored so it applies only to the heart, not to later drawing on
        // the same canvas.
        int save = canvas.save();
        canvas.scale(scale, scale, cx, cy);
        canvas.drawPath(mHeartPath, mHeartPaint);
        canvas.restoreToCount(save);
    }

    /**
     * 选中状态变化回调（点击触发）
     */
    public interface OnCheckedChangeListener {
        /**
         * Fired only from clicks, never from setChecked, and it receives the state after the
         * toggle.
         */
        void onCheckedChanged(View view, boolean checked);
    }
}
