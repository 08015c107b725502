/*
 * Returns fresh two-frame resource arrays for FrameAnimImageView: the like sequence, and the same
 * two frames in reverse order for unlike.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview.util;

import com.lanlavel.douhua.R;

/**
 * 视频页逐帧动画的帧资源
 */
public class FrameAnimUtil {

    /**
     * 点赞：空心到实心
     */
    public static int[] getVideoZanAnim() {
        return new int[]{R.mipmap.icon_video_zan_01, R.mipmap.icon_video_zan_12};
    }

    /**
     * 取消点赞：实心到空心
     */
    public static int[] getVideoCancelZanAnim() {
        return new int[]{R.mipmap.icon_video_zan_12, R.mipmap.icon_video_zan_01};
    }
}
