/*
 * Fills the layout with one ImageView, loads a circle-cropped image into it with Glide, and turns
 * it endlessly at one full turn per ROUND_DURATION ms. The animator is built once in the
 * constructor and reused. startAnim does nothing while the animator is already running. cancelAnim
 * stops it and puts the image back upright. Detaching from the window stops the animator but
 * leaves the angle where it was.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 视频右下角的音乐唱片：圆形头像，播放时旋转
 */
public class MusicAnimLayout extends FrameLayout {

    /**
     * 转一圈的时间 ms
     */
    private static final int ROUND_DURATION = 4000;

    private ImageView mDiscImg;
    private ObjectAnimator mRotateAnimator;

    public MusicAnimLayout(Context context) {
        this(context, null);
    }

    public MusicAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDiscImg = new ImageView(context);
        mDiscImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mDiscImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Animates the view's rotation from 0 to 360 degrees and repeats without end. The linear
        // interpolator keeps the speed constant, so each new turn joins the last one without
        // slowing down.
        mRotateAnimator = ObjectAnimator.ofFloat(mDiscImg, "rotation", 0f, 360f);
        mRotateAnimator.setDuration(ROUND_DURATION);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * 唱片上的头像
     */
    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(mDiscImg);
    }

    public void startAnim() {
        // start() on a running animator would restart it from 0 degrees and make the disc jump, so
        // repeated calls, such as on each resume, are ignored while it runs.
        if (!mRotateAnimator.isStarted()) {
            mRotateAnimator.start();
        }
    }

    public void cancelAnim() {
        mRotateAnimator.cancel();
        // cancel leaves the view at whatever angle it had reached, so the rotation is reset here
        // to show the disc upright while stopped.
        mDiscImg.setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike cancelAnim, this does not reset the rotation.
        mRotateAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
