/*
 * Draws coins that fall and spin across the view. addFlakes creates coins with a random size,
 * position, fall speed and spin. A repeating ValueAnimator, started on attach and cancelled on
 * detach, serves only as a frame clock. Each update moves every coin by its speed times the
 * seconds since the last frame, sends coins that fell past the bottom back to just above the top
 * at a new random x, and invalidates the view. onDraw paints each coin squeezed horizontally by
 * the cosine of its angle.
 */
package com.lanlavel.douhua.view.golddropview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币掉落动画：若干金币从顶部落下并旋转，落出底部后从顶部重新开始
 */
public class FlakeView extends View {

    private final List<Flake> mFlakes = new ArrayList<>();
    private final Random mRandom = new Random();
    private Paint mCoinPaint;
    private Paint mEdgePaint;
    private ValueAnimator mAnimator;
    private long mPrevTime;

    public FlakeView(Context context) {
        super(context);
        mCoinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCoinPaint.setColor(Color.parseColor("#FFC107"));
        mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(3);
        mEdgePaint.setColor(Color.parseColor("#FF8F00"));

        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(3000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Motion uses the wall-clock time between frames, not the animated value, so coin
                // speed does not depend on the 3000 ms duration.
                long now = System.currentTimeMillis();
                float secs = (now - mPrevTime) / 1000f;
                mPrevTime = now;
                int height = getHeight();
                for (Flake flake : mFlakes) {
                    flake.y += flake.speed * secs;
                    // y is the coin's top edge; once it passes the height the coin is fully out of
                    // view, and -size puts it fully above the top.
                    if (flake.y > height) {
                        //落出底部，从顶部重新开始
                        flake.y = -flake.size;
                        // Math.max keeps the range positive when the view is narrower than a coin.
                        flake.x = mRandom.nextFloat() * Math.max(getWidth() - flake.size, 1);
                    }
                    flake.rotation += flake.rotationSpeed * secs;
                }
                invalidate();
            }
        });
    }

    /**
     * 增加quantity个金币
     */
    public void addFlakes(int quantity) {
        // Before layout getWidth is 0, so the screen width is used instead; on a 1080 px screen,
        // for example, coins spread over 1080 px.
        float width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < quantity; i++) {
            Flake flake = new Flake();
            // Diameter is 20 to 40 dp; at density 3 that is 60 to 120 px.
            flake.size = (20 + mRandom.nextFloat() * 20) * density;
            flake.x = mRandom.nextFloat() * (width - flake.size);
            // Coins start up to one width above the top, so they arrive spread out instead of all
            // at once.
            flake.y = -flake.size - mRandom.nextFloat() * width;
            // Fall speed is 100 to 250 dp per second.
            flake.speed = (100 + mRandom.nextFloat() * 150) * density;
            flake.rotation = mRandom.nextFloat() * 180;
            // Spin is -90 to +90 degrees per second, so coins turn either way.
            flake.rotationSpeed = mRandom.nextFloat() * 180 - 90;
            mFlakes.add(flake);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the time just before starting stops the first frame from counting the time
        // spent detached.
        mPrevTime = System.currentTimeMillis();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Flake flake : mFlakes) {
            float r = flake.size / 2;
            canvas.save();
            canvas.translate(flake.x + r, flake.y + r);
            canvas.rotate(flake.rotation);
            //旋转的金币画成椭圆，看起来在翻转
            float scaleX = Math.abs((float) Math.cos(Math.toRadians(flake.rotation)));
            // The 0.2 floor keeps a coin at 90° as a thin ellipse instead of vanishing; at 60°,
            // cos gives 0.5, half width.
            canvas.scale(Math.max(scaleX, 0.2f), 1);
            canvas.drawCircle(0, 0, r, mCoinPaint);
            // The rim is drawn 2 px inside the fill radius so the 3 px stroke stays mostly on the
            // coin.
            canvas.drawCircle(0, 0, r - 2, mEdgePaint);
            canvas.restore();
        }
    }

    /**
     * 一个金币
     */
    private static class Flake {
        float x;
        float y;
        float size;
        float speed;
        float rotation;
        float rotationSpeed;
    }
}
