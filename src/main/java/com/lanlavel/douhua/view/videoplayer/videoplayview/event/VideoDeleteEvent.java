/*
 * Immutable-reference wrapper that holds the DouhuaBean of a deleted video, set once in the
 * constructor and read back unchanged.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview.event;

import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;

public class VideoDeleteEvent {

    private DouhuaBean mVideoBean;

    public VideoDeleteEvent(DouhuaBean videoBean){
        mVideoBean=videoBean;
    }

    public DouhuaBean getVideoBean(){
        return mVideoBean;
    }

}
