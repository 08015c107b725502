/*
 * Pager adapter for local wallpaper videos that creates one LocalVideoPlayView and moves it into
 * whichever wrap becomes current. The base adapter drives the callbacks. Wraps are inflated, then
 * bound with a bean and the shared action listener. The entering wrap receives the view and starts
 * playback, and the leaving wrap gives it up. Recycled wraps clear their data and released wraps
 * free their own resources.
 */
package com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer.LocalVideoPlayView;
import com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer.LocalVideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.adapter.BaseWrapPagerAdapter;

import java.util.List;

/**
 * 本地壁纸视频竖向翻页适配器，所有页共用一个LocalVideoPlayView
 */
public class LocalVideoPlayAdapter extends BaseWrapPagerAdapter<DouhuaBean, LocalVideoPlayWrap> {

    private LocalVideoPlayView mVideoPlayView;
    private LocalVideoPlayWrap.ActionListener mActionListener;
    private OnPlayVideoListener mOnPlayVideoListener;

    public LocalVideoPlayAdapter(Context context, List<DouhuaBean> list) {
        super(context, list);
        // Created once here, and every onEnterWrap hands this same instance to the new wrap.
        mVideoPlayView = new LocalVideoPlayView(context);
    }

    @Override
    protected LocalVideoPlayWrap createWrap(ViewGroup container) {
        return (LocalVideoPlayWrap) LayoutInflater.from(mContext).inflate(R.layout.item_local_video_play_wrap, container, false);
    }

    @Override
    protected void bindWrap(LocalVideoPlayWrap wrap, DouhuaBean bean) {
        wrap.loadData(bean);
        // The listener is read at bind time, so setActionListener reaches only wraps bound after
        // it is called.
        wrap.setActionListener(mActionListener);
    }

    @Override
    protected DouhuaBean getWrapBean(LocalVideoPlayWrap wrap) {
        return wrap.getVideoBean();
    }

    @Override
    protected void onEnterWrap(LocalVideoPlayWrap wrap, DouhuaBean bean) {
        // Attached here and detached again in onLeaveWrap. The listener below is told only after
        // play() has been called on the wrap.
        wrap.addPlayView(mVideoPlayView);
        wrap.play();
        if (mOnPlayVideoListener != null) {
            mOnPlayVideoListener.onPlayVideo(bean);
        }
    }

    @Override
    protected void onLeaveWrap(LocalVideoPlayWrap wrap) {
        // removePlayView会重新显示封面
        wrap.removePlayView();
    }

    @Override
    protected void onRecycleWrap(LocalVideoPlayWrap wrap) {
        wrap.clearData();
    }

    @Override
    protected void onReleaseWrap(LocalVideoPlayWrap wrap) {
        wrap.release();
    }

    public LocalVideoPlayView getVideoPlayView() {
        return mVideoPlayView;
    }

    public DouhuaBean getCurVideoBean() {
        return getCurBean();
    }

    public void setActionListener(LocalVideoPlayWrap.ActionListener actionListener) {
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
