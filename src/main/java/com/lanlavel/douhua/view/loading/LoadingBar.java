/*
 * A loading indicator that draws a bar growing from the centre to both edges while fading out,
 * repeating every 800 ms. The animator only stores its 0 to 1 fraction in mProgress and
 * invalidates. onDraw turns that fraction into the bar's half width and alpha. setLoading(true)
 * shows the view and starts the animation if it is idle, and setLoading(false) cancels and hides
 * it. endLoading also resets progress to 0. The view starts invisible.
 */
package com.lanlavel.douhua.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 视频加载条：一条从中间向两边展开并渐隐的细线，加载中循环播放
 */
public class LoadingBar extends View {

    private static final int DURATION = 800;

    private Paint mPaint;
    private ValueAnimator mAnimator;
    private float mProgress;

    public LoadingBar(Context context) {
        this(context, null);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each cycle starts slowly, speeds up in the middle and eases out at full width.
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        setVisibility(INVISIBLE);
    }

    /**
     * 显示/隐藏加载动画
     */
    public void setLoading(boolean loading) {
        if (loading) {
            setVisibility(VISIBLE);
            // This guard stops repeated calls from restarting the bar at zero mid-cycle.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            // Unlike endLoading, this keeps the last mProgress value.
            mAnimator.cancel();
            setVisibility(INVISIBLE);
        }
    }

    /**
     * 结束加载动画（刷新数据、页面销毁时）
     */
    public void endLoading() {
        mAnimator.cancel();
        // The next draw before a restart starts from an empty bar, not the last frame.
        mProgress = 0;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before the view has been laid out.
        if (width == 0 || height == 0) {
            return;
        }
        // With width 400 and progress 0.25, half is 50, so the bar spans 150 to 250 at alpha
        // (int)(255 × 0.75) = 191.
        float half = width / 2f * mProgress;
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        canvas.drawRect(width / 2f - half, 0, width / 2f + half, height, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the endless animator from invalidating a view that is off
        // screen.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
