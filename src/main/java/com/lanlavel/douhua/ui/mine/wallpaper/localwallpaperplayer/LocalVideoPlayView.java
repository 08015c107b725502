/*
 * Video view that is handed from wrap to wrap. It remembers the wrap that currently holds it, and
 * when the base view reports the first rendered frame it asks that wrap to hide its background, so
 * the cover stays up until real video is on screen.
 */
package com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlavel.douhua.view.videoplayer.videoplayview.BaseVideoPlayView;

/**
 * 本地壁纸视频播放View，由LocalVideoPlayAdapter在各个LocalVideoPlayWrap之间移动
 */
public class LocalVideoPlayView extends BaseVideoPlayView {

    private LocalVideoPlayWrap mPlayWrap;

    public LocalVideoPlayView(Context context) {
        this(context, null);
    }

    public LocalVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前所在的Wrap，由LocalVideoPlayWrap.addPlayView设置
     */
    public void setPlayWrap(LocalVideoPlayWrap playWrap) {
        mPlayWrap = playWrap;
    }

    public void setPlayEventListener(PlayEventListener playEventListener) {
        setBasePlayEventListener(playEventListener);
    }

    @Override
    protected void onFirstFrameShown() {
        // Null until setPlayWrap has been called, and in that case a first frame hides nothing.
        if (mPlayWrap != null) {
            mPlayWrap.hideBg();
        }
    }

    public interface PlayEventListener extends BasePlayEventListener {
    }
}
