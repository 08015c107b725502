/*
 * A JzvdStd whose full-screen button calls a set listener instead of the player's own handling.
 * Every other click, and the full-screen button when no listener is set, goes to JzvdStd.
 */
package com.lanlavel.douhua.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * 列表里的播放器：点击全屏按钮交给外部处理（打开全屏播放页）
 */
public class ListJzvdStd extends JzvdStd {

    private OnFullScreenListner mOnFullScreenListner;

    public ListJzvdStd(Context context) {
        super(context);
    }

    public ListJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFullScreenListner(OnFullScreenListner onFullScreenListner) {
        mOnFullScreenListner = onFullScreenListner;
    }

    @Override
    public void onClick(View v) {
        // fullscreenButton is the inherited JzvdStd field, matched by identity.
        if (v == fullscreenButton && mOnFullScreenListner != null) {
            mOnFullScreenListner.onFullScreen();
            return;
        }
        super.onClick(v);
    }

    public interface OnFullScreenListner {
        void onFullScreen();
    }
}
