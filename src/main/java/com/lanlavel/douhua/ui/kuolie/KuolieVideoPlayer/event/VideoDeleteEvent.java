/*
 * Carries the HomeListBean of a deleted video; the bean is set once in the constructor and is only
 * read through the getter afterwards.
 */
package com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.event;

import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;

public class VideoDeleteEvent {
    private HomeListBean mVideoBean;

    public VideoDeleteEvent(HomeListBean videoBean){
        this.mVideoBean = videoBean;
    }

    public HomeListBean getVideoBean() {
        return mVideoBean;
    }
}
