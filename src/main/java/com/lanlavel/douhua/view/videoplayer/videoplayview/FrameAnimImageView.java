/*
 * Shows a given array of image resources one after another, then stays on the last one. startAnim
 * resets the frame index and posts a runnable on the view's own queue; each run shows one frame,
 * moves the index on, and posts itself again after mDuration ms until the array runs out.
 * setSource must come before startAnim, or the runnable finds no frames and stops. release and
 * detaching from the window both cancel the pending run, and detaching also jumps to the last
 * frame.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 逐帧动画ImageView（点赞动画），帧来自FrameAnimUtil。
 * 动画结束后停在最后一帧。
 */
public class FrameAnimImageView extends ImageView {

    private int[] mSource;
    private int mDuration = 50;
    private int mIndex;

    /**
     * Each run shows one frame and reposts until the end. With two frames and the default 50 ms,
     * frame 0 shows at once, frame 1 shows 50 ms later, and then nothing is reposted. With a null
     * source, or an index already past the end, it just returns.
     */
    private Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSource == null || mIndex >= mSource.length) {
                return;
            }
            setImageResource(mSource[mIndex]);
            mIndex++;
            if (mIndex < mSource.length) {
                postDelayed(this, mDuration);
            }
        }
    };

    public FrameAnimImageView(Context context) {
        super(context);
    }

    public FrameAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 动画帧资源
     */
    public void setSource(int[] source) {
        mSource = source;
    }

    /**
     * 每帧时长 ms
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void startAnim() {
        // Cancels any chain already running, so that calling startAnim twice cannot leave two
        // runnables moving the same index at double speed.
        removeCallbacks(mFrameRunnable);
        mIndex = 0;
        post(mFrameRunnable);
    }

    public void release() {
        removeCallbacks(mFrameRunnable);
        mSource = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // 动画中途离开时直接显示最后一帧
        removeCallbacks(mFrameRunnable);
        // This also runs when startAnim was never called, because mIndex is 0. Setting mIndex to
        // the length makes any later run return at once. The check is skipped when the animation
        // had already finished or there are no frames.
        if (mSource != null && mSource.length > 0 && mIndex < mSource.length) {
            mIndex = mSource.length;
            setImageResource(mSource[mSource.length - 1]);
        }
        super.onDetachedFromWindow();
    }
}
