/*
 * An ImageView that draws its center-cropped image clipped to the largest circle centred in the
 * view. The circle path is rebuilt on each size change and applied as a canvas clip around the
 * normal drawing, so any drawable the ImageView shows, animated or not, is clipped the same way.
 */
package com.ixrorel.middleware.view.MyImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按控件内切圆裁剪显示，Glide 加载的图片、GIF 都适用
 */
public class CircleImageView extends ImageView {

    private Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // Radius is half the shorter side; e.g. a 120 x 80 view gets a circle of radius 40 centred
        // at (60, 40).
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip so drawing after onDraw, such as a
        // foreground, is not clipped.
        canvas.restoreToCount(save);
    }
}
