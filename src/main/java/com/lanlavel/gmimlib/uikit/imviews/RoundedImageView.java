/*
 * Clips the normal ImageView drawing to a rounded rectangle whose four corner radii come from
 * dimen resources passed to setCorners. The radii are held in pixels, and onDraw rebuilds the clip
 * path from the current size on each draw, so a change in size or radii shows on the next frame.
 */
package com.lanlavel.gmimlib.uikit.imviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.DimenRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 四个角可分别设置圆角的ImageView，用于聊天里的图片和视频气泡
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * 左上、右上、右下、左下的圆角半径（px）
     */
    private float[] cornerRadii = new float[4];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置四个角的圆角，参数是dimen资源id，0表示直角
     */
    public void setCorners(@DimenRes int leftTop, @DimenRes int rightTop, @DimenRes int rightBottom, @DimenRes int leftBottom) {
        // The order is left-top, right-top, right-bottom, left-bottom, which matches the clockwise
        // pairs built in onDraw.
        cornerRadii[0] = getRadius(leftTop);
        cornerRadii[1] = getRadius(rightTop);
        cornerRadii[2] = getRadius(rightBottom);
        cornerRadii[3] = getRadius(leftBottom);
        invalidate();
    }

    private float getRadius(@DimenRes int res) {
        if (res == 0) {
            return 0f;
        }
        return getResources().getDimension(res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // addRoundRect needs eight values, an x and a y radius for each corner, so each stored
        // radius is repeated to give circular corners. Until setCorners runs, all radii are 0 and
        // the clip is the plain view rectangle.
        clipPath.addRoundRect(rect, new float[]{
                cornerRadii[0], cornerRadii[0],
                cornerRadii[1], cornerRadii[1],
                cornerRadii[2], cornerRadii[2],
                cornerRadii[3], cornerRadii[3]}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so nothing drawn later on this canvas is rounded.
        canvas.restore();
    }
}
