/*
 * Draws a horizontal bar: a background rectangle over the full view, then a progress rectangle
 * whose width is the recorded share of the maximum. Both setters store a value and call
 * postInvalidate, so onDraw repaints with the latest pair.
 */
package com.ixrorel.middleware.extras.gallery.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制视频的进度条：按已录时长占最长时长的比例从左向右填充
 */
public class ProgressView extends View {

    private static final int PROGRESS_COLOR = 0xFFFF6F91;
    private static final int BACKGROUND_COLOR = 0x33000000;

    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 最长录制时长(毫秒)
     */
    private int mMaxDuration = 1;
    /**
     * 已录制时长(毫秒)
     */
    private int mProgress = 0;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mProgressPaint.setColor(PROGRESS_COLOR);
        mBgPaint.setColor(BACKGROUND_COLOR);
    }

    public void setMaxDuration(int maxDuration) {
        // Zero or negative values become 1, so the division in onDraw never divides by zero.
        mMaxDuration = maxDuration > 0 ? maxDuration : 1;
        postInvalidate();
    }

    /**
     * 录制线程也会调用，所以用 postInvalidate
     */
    public void setProgress(int progress) {
        // Clamped to the current maximum so the bar never passes the right edge. With max 10000
        // and progress 12000, 10000 is stored.
        mProgress = Math.min(progress, mMaxDuration);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBgPaint);
        // The float cast avoids integer division. A 300-px view at 2500 of 10000 ms fills to x =
        // 75.
        float right = width * (float) mProgress / mMaxDuration;
        canvas.drawRect(0, 0, right, height, mProgressPaint);
    }
}
