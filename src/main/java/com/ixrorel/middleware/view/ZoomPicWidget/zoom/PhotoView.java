/*
 * An ImageView that always draws through a matrix built from two parts. mBaseMatrix fits the
 * drawable centered in the padded view, and mSuppMatrix accumulates the user's pinch, double-tap
 * and drag changes. getScale reads the scale from mSuppMatrix alone, so 1.0 means fitted and 4.0
 * is the most allowed zoom. Every gesture edits mSuppMatrix and then calls checkAndDisplayMatrix,
 * which re-centers or pins the image before applying base then supplementary. A new drawable or a
 * new frame size resets both matrices.
 */
package com.ixrorel.middleware.view.ZoomPicWidget.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动查看；未放大时把横滑交给外层ViewPager
 */
public class PhotoView extends ImageView {

    /**
     * Zoom limits relative to the fitted size. Double-tap toggles between MIN_SCALE and MID_SCALE,
     * and pinching is clamped between MIN_SCALE and MAX_SCALE.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * 图片适应控件时的基础矩阵
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * 用户缩放、拖动叠加的矩阵
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused to hold the product of the two matrices, so drawing allocates no new Matrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch buffer that getScale fills from mSuppMatrix.
     */
    private final float[] mMatrixValues = new float[9];

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // super is called directly because this class's setScaleType override ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // A pinch is applied unless it pushes further past a limit that has already been
                // reached. At scale 4.0 zooming in is ignored, but zooming out is still applied.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // The product is clamped and the factor recomputed from it. At scale 3.5 a
                    // factor of 1.5 gives 5.25, which clamps to 4.0, so the matrix scales by
                    // 4/3.5, about 1.14.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    factor = target / scale;
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging moves the image only while zoomed. The distances are the previous
                // position minus the current one, so they are negated to follow the finger.
                if (getScale() > MIN_SCALE) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    checkAndDisplayMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2x the target is 2x; otherwise it is 1x. From 3x the factor is 1/3 around
                // the tap point, and checkAndDisplayMatrix then re-centers the result.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / scale;
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are forwarded as ordinary clicks only once a double tap has been
                // ruled out.
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 始终使用矩阵方式显示
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable discards any zoom, because the base fit depends on the drawable's size.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A size change also discards zoom, since the fitted base matrix depends on the view size.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        // The decision is made once per gesture, on ACTION_DOWN. When not zoomed, the parent may
        // take the drag, for example to change pages.
        if (event.getAction() == MotionEvent.ACTION_DOWN && parent != null) {
            // 放大状态下不让ViewPager拦截横滑
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Whenever two or more pointers are down, the parent is blocked from intercepting, so
        // pinches are not stolen mid-gesture.
        if (event.getPointerCount() > 1 && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps this view receiving the rest of every gesture.
        return true;
    }

    /**
     * 当前缩放倍数（相对适应控件的大小）
     */
    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 图片按 FIT_CENTER 方式显示，清除缩放
     */
    private void resetMatrix() {
        // ImageView 的构造方法里可能先调用 setImageDrawable，此时矩阵还未创建
        if (mSuppMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Before layout, or for a drawable with no intrinsic size, the base matrix stays identity,
        // so the image is drawn unscaled at the origin.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 限制拖动范围：图片比控件小时居中，比控件大时不露出空白
     */
    private void checkAndDisplayMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // An image no taller than the view is centered. With a view height of 1000, an image
        // height of 600 and top at 100, deltaY = 200 - 100 = 100, which moves the top to 200.
        if (mDisplayRect.height() <= viewHeight) {
            deltaY = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            deltaY = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewHeight) {
            deltaY = viewHeight - mDisplayRect.bottom;
        }
        if (mDisplayRect.width() <= viewWidth) {
            deltaX = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
        } else if (mDisplayRect.left > 0) {
            deltaX = -mDisplayRect.left;
        } else if (mDisplayRect.right < viewWidth) {
            deltaX = viewWidth - mDisplayRect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getDrawMatrix());
    }
}
