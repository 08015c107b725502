package com.lanlavel.gmimlib.uikit.extras.jzvideoplayer.expand;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 全屏播放完后停留在全屏的播放完成状态（可重播），不自动退出全屏
 */
public class JzvdStdAutoCompleteAfterFullscreen extends JzvdStd {

    public JzvdStdAutoCompleteAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdAutoCompleteAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            onStateAutoComplete();
        } else {
            super.onAutoCompletion();
        }
    }
}
