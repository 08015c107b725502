/*
 * Passes playback events from BaseVideoPlayView on to the VideoPlayWrap that currently holds this
 * view and to an optional listener. setPlayWrap sets the wrap. While it is null, every wrap call
 * is skipped and getProductDetailBean returns null. When the first frame appears, the wrap's
 * background is hidden and its music disc starts. A user pause stops the disc and a user resume
 * restarts it, and the listener is told each time.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlavel.douhua.net.bean.home.ProductDetailBean;

/**
 * 抖画视频播放View，由VideoPlayAdapter在各个VideoPlayWrap之间移动
 */
public class VideoPlayView extends BaseVideoPlayView {

    private VideoPlayWrap mPlayWrap;
    private PlayEventListener mPlayEventListener;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前所在的Wrap，由VideoPlayWrap.addPlayView设置
     */
    public void setPlayWrap(VideoPlayWrap playWrap) {
        mPlayWrap = playWrap;
    }

    public void setPlayEventListener(PlayEventListener playEventListener) {
        mPlayEventListener = playEventListener;
        // The same listener is kept here for onPause and onResume and also handed to the base
        // class for its own events.
        setBasePlayEventListener(playEventListener);
    }

    /**
     * 在当前Wrap上显示商品弹窗
     */
    public void showBuyDialog(ProductDetailBean productDetailBean) {
        if (mPlayWrap != null) {
            mPlayWrap.showBuyDialog(productDetailBean);
        }
    }

    public ProductDetailBean getProductDetailBean() {
        return mPlayWrap != null ? mPlayWrap.getProductDetailBean() : null;
    }

    @Override
    protected void onFirstFrameShown() {
        // The wrap's background stays up until a frame can be seen, then it is hidden and the disc
        // starts spinning together with playback.
        if (mPlayWrap != null) {
            mPlayWrap.hideBg();
            mPlayWrap.startMusicAnim();
        }
    }

    @Override
    protected void onClickPaused() {
        if (mPlayWrap != null) {
            mPlayWrap.pauseMusicAnim();
        }
        if (mPlayEventListener != null) {
            mPlayEventListener.onPause();
        }
    }

    @Override
    protected void onClickResumed() {
        if (mPlayWrap != null) {
            mPlayWrap.startMusicAnim();
        }
        if (mPlayEventListener != null) {
            mPlayEventListener.onResume();
        }
    }

    /**
     * Extends BasePlayEventListener so that one object can serve both setBasePlayEventListener and
     * these click callbacks.
     */
    public interface PlayEventListener extends BasePlayEventListener {
        /**
         * 用户点击暂停
         */
        void onPause();

        /**
         * 用户点击继续播放
         */
        void onResume();
    }
}
