/*
 * Draws the ImageView's usual content through a rounded-rectangle clip. The radius is fixed in dp
 * and converted to pixels once, at construction. onSizeChanged rebuilds the clip path to cover the
 * whole view, and onDraw applies that path around the superclass drawing, then restores the
 * canvas.
 */
package com.ixrorel.middleware.view.MyImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

    /**
     * 圆角半径(dp)
     */
    private static final float RADIUS_DP = 8;

    private Path mClipPath = new Path();
    private RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts the dp constant to pixels. For example, 8 dp at density 2.0 gives a 16 px
        // corner radius.
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // Reset comes first so each size change replaces the previous outline instead of adding a
        // second shape to the path.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
