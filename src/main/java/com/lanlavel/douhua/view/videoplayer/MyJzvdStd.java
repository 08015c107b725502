/*
 * A JzvdStd that can pin the visibility of its top and bottom control bars. The two-argument
 * setter stores the values and applies them at once. The seven-argument override then puts any
 * stored value in place of the one passed in.
 */
package com.lanlavel.douhua.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 抖画视频页的播放器：可以固定隐藏顶部和底部控制栏，只留画面
 */
public class MyJzvdStd extends JzvdStd {

    /**
     * 固定的顶部、底部控制栏可见性，-1表示不固定
     */
    private int mTopConVisibility = -1;
    /**
     * Same rule as the top value: -1 leaves the bottom bar to whatever the caller passes.
     */
    private int mBottomConVisibility = -1;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 固定顶部、底部控制栏的可见性，之后状态切换也保持
     */
    public void setAllControlsVisiblity(int topCon, int bottomCon) {
        mTopConVisibility = topCon;
        mBottomConVisibility = bottomCon;
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // A pinned value wins only when it is not -1; the other five controls always pass through
        // unchanged.
        super.setAllControlsVisiblity(mTopConVisibility != -1 ? mTopConVisibility : topCon,
                mBottomConVisibility != -1 ? mBottomConVisibility : bottomCon,
                startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
    }
}
