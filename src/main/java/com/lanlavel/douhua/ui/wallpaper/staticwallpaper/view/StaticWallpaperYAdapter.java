/*
 * Fills in the hooks of BaseWrapPagerAdapter to show one StaticWallpaperWrap per HomeListBean.
 * createWrap inflates the wrap layout, and bindWrap loads a bean and passes on the current action
 * listener. onRecycleWrap clears a wrap's data and onReleaseWrap releases it.
 */
package com.lanlavel.douhua.ui.wallpaper.staticwallpaper.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.view.videoplayer.videoplayview.adapter.BaseWrapPagerAdapter;

import java.util.List;

/**
 * 静态壁纸竖向翻页适配器，每页一个StaticWallpaperWrap
 */
public class StaticWallpaperYAdapter extends BaseWrapPagerAdapter<HomeListBean, StaticWallpaperWrap> {

    private StaticWallpaperWrap.ActionListener mActionListener;

    public StaticWallpaperYAdapter(Context context, List<HomeListBean> list) {
        super(context, list);
    }

    @Override
    protected StaticWallpaperWrap createWrap(ViewGroup container) {
        // The cast requires the layout's root to be a StaticWallpaperWrap; any other root throws
        // ClassCastException.
        return (StaticWallpaperWrap) LayoutInflater.from(mContext).inflate(R.layout.item_static_wallpaper_wrap, container, false);
    }

    @Override
    protected void bindWrap(StaticWallpaperWrap wrap, HomeListBean bean) {
        wrap.loadData(bean);
        // The listener is read at bind time, so setActionListener only reaches wraps bound after
        // it is called.
        wrap.setActionListener(mActionListener);
    }

    @Override
    protected HomeListBean getWrapBean(StaticWallpaperWrap wrap) {
        // The base class reads a page's bean back from its wrap.
        return wrap.getWallpaperBean();
    }

    @Override
    protected void onRecycleWrap(StaticWallpaperWrap wrap) {
        wrap.clearData();
    }

    @Override
    protected void onReleaseWrap(StaticWallpaperWrap wrap) {
        wrap.release();
    }

    public HomeListBean getCurWallBean() {
        return getCurBean();
    }

    public void setActionListener(StaticWallpaperWrap.ActionListener actionListener) {
        mActionListener = actionListener;
    }
}
