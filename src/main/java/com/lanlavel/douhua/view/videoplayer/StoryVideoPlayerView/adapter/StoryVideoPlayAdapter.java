/*
 * Feeds DouhuaBean items to paged StoryVideoPlayWrap pages and moves the one StoryVideoPlayView
 * created here into whichever page is entered. Pages whose bean carries a TtDrawFeedAd show the ad
 * view without covers and never receive the player; entering one pauses it. The mode is kept here
 * for binding and copied into the play view, so taps follow it.
 */
package com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.StoryVideoPlayView;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.StoryVideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.adapter.BaseWrapPagerAdapter;

import java.util.List;

/**
 * 剧集视频竖向翻页适配器，所有页共用一个StoryVideoPlayView。
 * 模式：0 全屏，1 选集（隐藏每页上的按钮和文字）。
 */
public class StoryVideoPlayAdapter extends BaseWrapPagerAdapter<DouhuaBean, StoryVideoPlayWrap> {

    private StoryVideoPlayView mVideoPlayView;
    private StoryVideoPlayWrap.ActionListener mActionListener;
    private OnPlayVideoListener mOnPlayVideoListener;
    private int mMode = 0;

    public StoryVideoPlayAdapter(Context context, List<DouhuaBean> list) {
        super(context, list);
        mVideoPlayView = new StoryVideoPlayView(context);
    }

    @Override
    protected StoryVideoPlayWrap createWrap(ViewGroup container) {
        // Inflated without attaching; the layout's root must be a StoryVideoPlayWrap or the cast
        // throws.
        return (StoryVideoPlayWrap) LayoutInflater.from(mContext).inflate(R.layout.item_story_video_play_wrap, container, false);
    }

    @Override
    protected void bindWrap(StoryVideoPlayWrap wrap, DouhuaBean bean) {
        wrap.loadData(bean);
        wrap.setActionListener(mActionListener);
        if (bean.getTtDrawFeedAd() != null) {
            wrap.hideBg();
            wrap.addAdView(bean.getTtDrawFeedAd().getExpressAdView());
        }
        // Covers are hidden for ad pages and for any page bound while the mode is 1.
        if (mMode == 1 || bean.getTtDrawFeedAd() != null) {
            wrap.isHideAllCover(true);
        }
    }

    @Override
    protected DouhuaBean getWrapBean(StoryVideoPlayWrap wrap) {
        return wrap.getVideoBean();
    }

    @Override
    protected void onEnterWrap(StoryVideoPlayWrap wrap, DouhuaBean bean) {
        // Uses pausePlay, the external pause, so the user's own pause state survives passing over
        // an ad page.
        if (bean.getTtDrawFeedAd() != null) {
            //广告页不播放视频
            mVideoPlayView.pausePlay();
            return;
        }
        // The shared view is moved into this page before play is requested, and the listener hears
        // only about pages that are not ads.
        wrap.addPlayView(mVideoPlayView);
        wrap.play();
        if (mOnPlayVideoListener != null) {
            mOnPlayVideoListener.onPlayVideo(bean);
        }
    }

    @Override
    protected void onLeaveWrap(StoryVideoPlayWrap wrap) {
        wrap.removePlayView();
        // Ad pages keep their cover hidden, as bindWrap left them.
        if (wrap.getVideoBean().getTtDrawFeedAd() == null) {
            wrap.showBg();
        }
    }

    @Override
    protected void onRecycleWrap(StoryVideoPlayWrap wrap) {
        wrap.clearData();
    }

    @Override
    protected void onReleaseWrap(StoryVideoPlayWrap wrap) {
        wrap.release();
    }

    /**
     * 0 全屏，1 选集。之后新建的页按模式显示，当前页由Fragment自己处理
     */
    public void setMode(int mode) {
        mMode = mode;
        // Copies the mode into the shared view, so a tap in mode 1 asks to switch modes instead of
        // pausing.
        mVideoPlayView.setMode(mode);
    }

    public StoryVideoPlayView getVideoPlayView() {
        return mVideoPlayView;
    }

    public List<DouhuaBean> getVideoList() {
        // Hands out the adapter's own list field rather than a copy.
        return mList;
    }

    public DouhuaBean getCurVideoBean() {
        return getCurBean();
    }

    public void setActionListener(StoryVideoPlayWrap.ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener onPlayVideoListener) {
        mOnPlayVideoListener = onPlayVideoListener;
    }

    public interface OnPlayVideoListener {
        /**
         * 翻到新的视频并开始播放
         */
        void onPlayVideo(DouhuaBean bean);
    }
}
