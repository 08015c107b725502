/*
 * Backs the vertical video pager, inflating one VideoPlayWrap per page and binding each to a
 * HomeListBean. Entering a normal video page moves the one shared VideoPlayView into that wrap,
 * starts it and notifies OnPlayVideoListener; leaving a page detaches the view and restores the
 * cover background. Recycled wraps have their data cleared, and released wraps are released.
 */
package com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayView;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.adapter.BaseWrapPagerAdapter;

import java.util.List;

/**
 * 扩列视频竖向翻页适配器，所有页共用一个VideoPlayView。
 * 穿山甲draw广告（带ttDrawFeedAd的项）直接显示广告View，不播放。
 */
public class VideoPlayAdapter extends BaseWrapPagerAdapter<HomeListBean, VideoPlayWrap> {

    private VideoPlayView mVideoPlayView;
    /**
     * Read during bindWrap, so it should be set before pages are bound; wraps bound earlier keep
     * the value they received.
     */
    private VideoPlayWrap.ActionListener mActionListener;
    private OnPlayVideoListener mOnPlayVideoListener;

    public VideoPlayAdapter(Context context, List<HomeListBean> list) {
        super(context, list);
        mVideoPlayView = new VideoPlayView(context);
    }

    @Override
    protected VideoPlayWrap createWrap(ViewGroup container) {
        return (VideoPlayWrap) LayoutInflater.from(mContext).inflate(R.layout.item_kuolie_video_play_wrap, container, false);
    }

    @Override
    protected void bindWrap(VideoPlayWrap wrap, HomeListBean bean) {
        wrap.loadData(bean);
        wrap.setActionListener(mActionListener);
        // Ad items hide all overlays and the cover and show the ad view in their place.
        if (bean.getTtDrawFeedAd() != null) {
            wrap.isHideAllCover(true);
            wrap.hideBg();
            wrap.addAdView(bean.getTtDrawFeedAd().getExpressAdView());
        }
    }

    @Override
    protected HomeListBean getWrapBean(VideoPlayWrap wrap) {
        return wrap.getVideoBean();
    }

    @Override
    protected void onEnterWrap(VideoPlayWrap wrap, HomeListBean bean) {
        // An ad page pauses the shared player and returns early, so the ad wrap never gets the
        // player and OnPlayVideoListener is not called.
        if (bean.getTtDrawFeedAd() != null) {
            //广告页不播放视频
            mVideoPlayView.pausePlay();
            return;
        }
        wrap.addPlayView(mVideoPlayView);
        wrap.play();
        if (mOnPlayVideoListener != null) {
            mOnPlayVideoListener.onPlayVideo(bean);
        }
    }

    @Override
    protected void onLeaveWrap(VideoPlayWrap wrap) {
        wrap.removePlayView();
        // Ad pages keep their background hidden so the ad view stays uncovered.
        if (wrap.getVideoBean().getTtDrawFeedAd() == null) {
            wrap.showBg();
        }
    }

    @Override
    protected void onRecycleWrap(VideoPlayWrap wrap) {
        wrap.clearData();
    }

    @Override
    protected void onReleaseWrap(VideoPlayWrap wrap) {
        wrap.release();
    }

    public VideoPlayView getVideoPlayView() {
        return mVideoPlayView;
    }

    public HomeListBean getCurVideoBean() {
        return getCurBean();
    }

    public void setActionListener(VideoPlayWrap.ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener onPlayVideoListener) {
        mOnPlayVideoListener = onPlayVideoListener;
    }

    public interface OnPlayVideoListener {
        /**
         * 翻到新的视频并开始播放
         */
        void onPlayVideo(HomeListBean bean);
    }
}
