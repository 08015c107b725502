/*
 * Plays one URL at a time through a single MediaPlayer drawn onto a full-size TextureView, looping
 * on completion. play releases any old player, builds a new one and prepares it asynchronously.
 * onPrepared then starts it unless a pause flag is set, and every later start goes through
 * startPlayer. The Surface and the player may appear in either order, and each hooks up to the
 * other on arrival. While playing, a self-reposting runnable reports progress, and player events
 * reach one BasePlayEventListener.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * 视频播放View的公共部分：TextureView + MediaPlayer。
 * 一个列表只有一个播放View，由适配器在各个Wrap之间移动；子类负责和自己的Wrap打交道
 * （封面、音乐动画、商品弹窗）以及各自的回调接口。
 * 暂停分两种：外部暂停（页面隐藏、切到别的Tab）和用户点击暂停，外部恢复不会恢复用户暂停的视频。
 */
public abstract class BaseVideoPlayView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "VideoPlayView";
    /**
     * 进度回调间隔 ms
     */
    private static final int PROGRESS_INTERVAL = 500;

    private TextureView mTextureView;
    /**
     * Created from the texture when it becomes available and released when the texture is
     * destroyed; while null, new players start without a surface.
     */
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    /**
     * Set only by onPrepared and cleared on every release; every start, pause and progress call
     * checks it first.
     */
    private boolean mPrepared;
    /**
     * 外部暂停（生命周期、页面切换）
     */
    private boolean mPaused;
    /**
     * 用户点击暂停
     */
    private boolean mUserPaused;
    private boolean mCanStopPlay = true;
    /**
     * Both stay 0 until the player reports a size, and play resets them so an old size never
     * shapes a new video.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private BasePlayEventListener mBaseListener;
    private GestureDetector mGestureDetector;

    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while the player is playing, so the chain ends on its own after
            // a pause or completion. A duration of 15000 ms at position 7500 ms reports 15.0 and
            // 7.5.
            if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
                if (mBaseListener != null) {
                    // 单位：秒
                    mBaseListener.onProgress(mMediaPlayer.getDuration() / 1000f, mMediaPlayer.getCurrentPosition() / 1000f);
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public BaseVideoPlayView(Context context) {
        this(context, null);
    }

    public BaseVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // onDown must return true or the detector stops getting the gesture; single taps are
        // confirmed only after the double-tap timeout passes.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Wrap设置的点击监听照常生效
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 单击：可暂停时切换暂停/播放
     */
    protected void onSingleTap() {
        if (!mCanStopPlay) {
            return;
        }
        // mUserPaused alone picks the direction, so a tap during an external pause only sets or
        // clears the user pause and never starts playback.
        if (mUserPaused) {
            clickResumePlay();
            onClickResumed();
        } else {
            clickPausePlay();
            onClickPaused();
        }
    }

    /**
     * 用户点击暂停后
     */
    protected void onClickPaused() {
    }

    /**
     * 用户点击恢复后
     */
    protected void onClickResumed() {
    }

    /**
     * 第一帧画面出来后，子类隐藏封面
     */
    protected void onFirstFrameShown() {
    }

    protected void setBasePlayEventListener(BasePlayEventListener listener) {
        mBaseListener = listener;
    }

    /**
     * 播放新的地址，之前的视频停止
     */
    public void play(String url) {
        // Releasing first detaches the old player's listeners, and both pause flags are cleared so
        // the new video starts even if the old one was paused.
        releasePlayer();
        mUrl = url;
        mPaused = false;
        mUserPaused = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (mBaseListener != null) {
            mBaseListener.onReadyPlay();
        }
        // onReadyPlay has already fired, so an empty URL gives onReadyPlay then onError and leaves
        // no player.
        if (TextUtils.isEmpty(url)) {
            if (mBaseListener != null) {
                mBaseListener.onError();
            }
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if (mSurface != null) {
            // Without a surface yet, onSurfaceTextureAvailable gives the player one later.
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mMediaPlayer.prepareAsync();
            if (mBaseListener != null) {
                mBaseListener.onLoading();
            }
        } catch (Exception e) {
            Log.e(TAG, "播放失败：" + url, e);
            // A failed data source or prepare takes the same error path as a player error; the
            // player stays allocated but unprepared until the next play or destroy.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 外部暂停
     */
    public void pausePlay() {
        // Setting the flag even before preparation stops onPrepared from starting playback.
        mPaused = true;
        pausePlayer();
    }

    /**
     * 外部恢复，用户点击暂停的视频保持暂停
     */
    public void resumePlay() {
        mPaused = false;
        // If the user taps pause and the page is then hidden and shown, mUserPaused is still true
        // and the video stays paused.
        if (!mUserPaused) {
            startPlayer();
        }
    }

    /**
     * 用户点击暂停
     */
    public void clickPausePlay() {
        mUserPaused = true;
        pausePlayer();
    }

    /**
     * 用户点击播放
     */
    public void clickResumePlay() {
        mUserPaused = false;
        if (!mPaused) {
            startPlayer();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * false时点击视频不会暂停（广告模式）
     */
    public void setCanStopPlay(boolean canStopPlay) {
        mCanStopPlay = canStopPlay;
    }

    /**
     * 释放播放器
     */
    public void destroy() {
        releasePlayer();
        mUrl = null;
    }

    private void startPlayer() {
        // The guard makes repeat calls do nothing and limits onPlay to real starts; removing
        // before posting leaves a single progress chain.
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (mBaseListener != null) {
                mBaseListener.onPlay();
            }
            removeCallbacks(mProgressRunnable);
            post(mProgressRunnable);
        }
    }

    private void pausePlayer() {
        removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    private void releasePlayer() {
        removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            // Listeners are removed before release so a late callback from the old player cannot
            // reach this view once a new one exists.
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Reset even when there is no player, so startPlayer and pausePlayer do nothing until the
        // next onPrepared.
        mPrepared = false;
    }

    /**
     * 宽视频按宽度等比缩放居中，竖视频铺满
     */
    private void fitVideoSize() {
        // Called from both onSizeChanged and onVideoSizeChanged, and waits until both sizes are
        // known, so whichever arrives last applies the layout.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || getWidth() <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        if (mVideoWidth >= mVideoHeight) {
            // Landscape or square video keeps its aspect at full width: a 1080px view and a
            // 1280x720 video give 1080*720/1280 = 607 after integer division. Portrait video fills
            // the view in both directions.
            params.height = getWidth() * mVideoHeight / mVideoWidth;
        } else {
            params.height = LayoutParams.MATCH_PARENT;
        }
        params.gravity = Gravity.CENTER;
        mTextureView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitVideoSize();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isPlaying()) {
            post(mProgressRunnable);
        }
    }

    //==================== MediaPlayer ====================//

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A pause of either kind made while preparing holds the prepared video until it is
        // resumed.
        if (!mPaused && !mUserPaused) {
            startPlayer();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Rendering start is where subclasses may hide their cover; buffering start and end map to
        // onLoading and onPlay.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onFirstFrameShown();
            if (mBaseListener != null) {
                mBaseListener.onFirstFrame();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mBaseListener != null) {
                mBaseListener.onLoading();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBaseListener != null) {
                mBaseListener.onPlay();
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // onPlayEnd fires on every loop. The video restarts from 0 only when neither pause flag is
        // set, and since it is no longer playing, startPlayer's guard passes and progress resumes.
        removeCallbacks(mProgressRunnable);
        if (mBaseListener != null) {
            mBaseListener.onPlayEnd();
        }
        // 循环播放
        if (!mPaused && !mUserPaused && mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            startPlayer();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError what=" + what + " extra=" + extra + " url=" + mUrl);
        removeCallbacks(mProgressRunnable);
        if (mBaseListener != null) {
            mBaseListener.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion and the loop does not restart.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        fitVideoSize();
        if (mBaseListener != null) {
            mBaseListener.onVideoSizeChanged(width, height);
        }
    }

    //==================== TextureView ====================//

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the new texture and hands it to any existing player; otherwise the next play picks
        // it up.
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player drops the surface before the surface is released; returning true lets the
        // TextureView release the SurfaceTexture.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 各播放View回调接口的公共部分
     */
    public interface BasePlayEventListener {
        /**
         * 调用play后，开始准备
         */
        void onReadyPlay();

        /**
         * 加载、缓冲中
         */
        void onLoading();

        /**
         * 开始播放
         */
        void onPlay();

        /**
         * 第一帧画面
         */
        void onFirstFrame();

        /**
         * 播放完一遍
         */
        void onPlayEnd();

        /**
         * Fires for an empty URL, a failed data source or prepare, and player errors.
         */
        void onError();

        /**
         * @param duration    总时长（秒）
         * @param curduration 当前位置（秒）
         */
        void onProgress(float duration, float curduration);

        void onVideoSizeChanged(int width, int height);
    }
}
