/*
 * Adds to the base player a link to the wrap page it currently sits in, plus a display mode.
 * Purchase calls are forwarded to that wrap and give nothing, false or null while there is none.
 * The base class drives playback and reports taps, user pauses and the first frame through hooks.
 * Here those hooks become cover and music-animation changes on the wrap and OnVideoClickListener
 * calls.
 */
package com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.view.videoplayer.videoplayview.BaseVideoPlayView;

/**
 * 剧集视频播放View，由StoryVideoPlayAdapter在各个StoryVideoPlayWrap之间移动。
 * 全屏模式(0)下单击暂停/继续；选集模式(1)下单击切回全屏。
 */
public class StoryVideoPlayView extends BaseVideoPlayView {

    private StoryVideoPlayWrap mPlayWrap;
    private OnVideoClickListener mOnVideoClickListener;
    /**
     * Read in onSingleTap; 1 turns taps into mode-switch requests instead of pause and resume.
     */
    private int mMode = 0;

    public StoryVideoPlayView(Context context) {
        this(context, null);
    }

    public StoryVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前所在的Wrap，由StoryVideoPlayWrap.addPlayView设置
     */
    public void setPlayWrap(StoryVideoPlayWrap playWrap) {
        mPlayWrap = playWrap;
    }

    /**
     * Narrows the base listener to PlayEventListener, which adds nothing to BasePlayEventListener.
     */
    public void setPlayEventListener(PlayEventListener playEventListener) {
        setBasePlayEventListener(playEventListener);
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        mOnVideoClickListener = onVideoClickListener;
    }

    /**
     * 0 全屏，1 选集
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void showBuyDialog(ProductDetailBean detailBean) {
        if (mPlayWrap != null) {
            mPlayWrap.showBuyDialog(detailBean);
        }
    }

    public void showBuyLink(ProductDetailBean detailBean) {
        if (mPlayWrap != null) {
            mPlayWrap.showBuyLink(detailBean);
        }
    }

    public void hideBuyLink() {
        if (mPlayWrap != null) {
            mPlayWrap.hideBuyLink();
        }
    }

    /**
     * 用户是否关闭过当前Wrap的商品弹窗
     */
    public boolean isBuyClosed() {
        return mPlayWrap != null && mPlayWrap.isBuyClosed();
    }

    public ProductDetailBean getProductDetailBean() {
        return mPlayWrap != null ? mPlayWrap.getProductDetailBean() : null;
    }

    @Override
    protected void onSingleTap() {
        // In mode 1 the tap never reaches the base class, so the video keeps playing or stays
        // paused, and the listener receives the current mode.
        if (mMode == 1) {
            if (mOnVideoClickListener != null) {
                mOnVideoClickListener.onSwichMode(mMode);
            }
            return;
        }
        super.onSingleTap();
    }

    @Override
    protected void onFirstFrameShown() {
        // Hides the wrap's cover once real frames are on screen and starts the music animation
        // together with the video.
        if (mPlayWrap != null) {
            mPlayWrap.hideBg();
            mPlayWrap.startMusicAnim();
        }
    }

    @Override
    protected void onClickPaused() {
        // Keeps the wrap's music animation in step with user pause and resume; the listener is
        // told after the animation changes.
        if (mPlayWrap != null) {
            mPlayWrap.pauseMusicAnim();
        }
        if (mOnVideoClickListener != null) {
            mOnVideoClickListener.onPauseVideo();
        }
    }

    @Override
    protected void onClickResumed() {
        if (mPlayWrap != null) {
            mPlayWrap.startMusicAnim();
        }
        if (mOnVideoClickListener != null) {
            mOnVideoClickListener.onResumeVideo();
        }
    }

    public interface PlayEventListener extends BasePlayEventListener {
    }

    public interface OnVideoClickListener {
        /**
         * 选集模式下点击视频，切换模式
         */
        void onSwichMode(int mode);

        void onResumeVideo();

        void onPauseVideo();
    }
}
