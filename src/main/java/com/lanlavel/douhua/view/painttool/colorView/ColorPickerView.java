/*
 * Draws a hue ring with a sweep gradient and a filled center disc that previews the current color.
 * A gesture that starts off the disc maps the touch angle to a color and repaints the disc. A
 * gesture that starts on the disc instead draws a halo until release, and lifting on the disc
 * hands the color to the listener. onSizeChanged sets mRadius and mCenterRadius, which both
 * drawing and hit-testing read.
 */
package com.lanlavel.douhua.view.painttool.colorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环取色：在色环上拖动选颜色，中间的圆显示当前颜色，点中间的圆确定
 */
public class ColorPickerView extends View {

    /**
     * Hue stops are spread evenly around the ring, and the first and last are equal so the
     * gradient closes without a seam. interpColor walks this same array, so the picked color
     * matches what is drawn.
     */
    private static final int[] COLORS = new int[]{
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };

    private Paint mPaint;
    private Paint mCenterPaint;
    private OnColorChangedListener mListener;
    /**
     * True for a whole gesture that began on the center disc; such a gesture confirms a color
     * instead of picking one.
     */
    private boolean mTrackingCenter;
    /**
     * Whether the finger is over the disc during a confirming gesture; it makes the halo solid
     * rather than half-transparent.
     */
    private boolean mHighlightCenter;
    private int mRadius;
    private int mCenterRadius;

    public ColorPickerView(Context context, OnColorChangedListener listener, int color) {
        super(context);
        mListener = listener;
        Shader shader = new SweepGradient(0, 0, COLORS, null);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(shader);
        mPaint.setStyle(Paint.Style.STROKE);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(color);
        mCenterPaint.setStrokeWidth(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (260 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRadius = Math.min(w, h) / 2;
        mCenterRadius = mRadius / 3;
        // The ring's stroke is a third of the radius, the same as the disc radius; a 780px view
        // gives mRadius 390, stroke 130 and disc radius 130.
        mPaint.setStrokeWidth(mRadius / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the stroke's outer edge meets the view edge; with
        // mRadius 390 and stroke 130, r is 325 and the ring covers 260 to 390 from the center.
        float r = mRadius - mPaint.getStrokeWidth() * 0.5f;
        canvas.translate(mRadius, mRadius);
        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
        canvas.drawCircle(0, 0, mCenterRadius, mCenterPaint);

        if (mTrackingCenter) {
            int c = mCenterPaint.getColor();
            // The halo reuses the disc's paint in stroke style, then fill style and the saved
            // color (alpha included) are put back so the next frame and the confirmed color are
            // unchanged.
            mCenterPaint.setStyle(Paint.Style.STROKE);
            mCenterPaint.setAlpha(mHighlightCenter ? 0xFF : 0x80);
            canvas.drawCircle(0, 0, mCenterRadius + mCenterPaint.getStrokeWidth(), mCenterPaint);
            mCenterPaint.setStyle(Paint.Style.FILL);
            mCenterPaint.setColor(c);
        }
    }

    private int ave(int s, int d, float p) {
        // Linear blend of one channel; s 255, d 0 and p 0.5 give 255 + round(-127.5) = 128.
        return s + Math.round(p * (d - s));
    }

    /**
     * 角度比例unit（0~1）在色环上对应的颜色
     */
    private int interpColor(int[] colors, float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }
        // For COLORS this spreads unit over six segments; unit 0.25 gives p 1.5, so i is 1 and the
        // result lies halfway between the second and third stops.
        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);
        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - mRadius;
        float y = event.getY() - mRadius;
        boolean inCenter = Math.sqrt(x * x + y * y) <= mCenterRadius;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break on this path, so a press outside the disc falls through to
                // ACTION_MOVE and the first touch already picks a color, even beyond the ring.
                mTrackingCenter = inCenter;
                if (inCenter) {
                    mHighlightCenter = true;
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (mTrackingCenter) {
                    if (mHighlightCenter != inCenter) {
                        mHighlightCenter = inCenter;
                        invalidate();
                    }
                } else {
                    // atan2 runs from -π to π with y pointing down, so the angle grows clockwise
                    // like the sweep gradient. A touch straight below the center gives π/2 and
                    // unit 0.25, and negative units wrap by adding 1.
                    float angle = (float) Math.atan2(y, x);
                    // 转成0到1
                    float unit = (float) (angle / (2 * Math.PI));
                    if (unit < 0) {
                        unit += 1;
                    }
                    mCenterPaint.setColor(interpColor(COLORS, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTrackingCenter) {
                    // Reports only when the press both started and ended on the disc; sliding off
                    // before lifting cancels.
                    if (inCenter && mListener != null) {
                        mListener.colorChanged(mCenterPaint.getColor());
                    }
                    mTrackingCenter = false;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 选定颜色
     */
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }
}
