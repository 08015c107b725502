/*
 * Holds one video collection: its name, episode count, comma-separated episode order and author,
 * and implements Serializable so a whole instance can be passed as one serialized object.
 */
package com.lanlavel.douhua.net.bean.douhua;

import com.ixrorel.middleware.utils.login.LoginBean;

import java.io.Serializable;

/**
 * 视频合集信息
 */
public class DouhuaStoryInfoBean implements Serializable {

    private String storyname;//合集名称
    private int videoct;//集数
    /**
     * Split on commas to get ids in episode order, e.g. "a,b,c" makes a the first episode; nothing
     * here checks that the number of ids matches videoct.
     */
    private String videosort;//视频id 逗号分隔 按集排序
    private LoginBean userinfo;//作者

    public String getStoryname() {
        return storyname;
    }

    public void setStoryname(String storyname) {
        this.storyname = storyname;
    }

    public int getVideoct() {
        return videoct;
    }

    public void setVideoct(int videoct) {
        this.videoct = videoct;
    }

    public String getVideosort() {
        return videosort;
    }

    public void setVideosort(String videosort) {
        this.videosort = videosort;
    }

    public LoginBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(LoginBean userinfo) {
        this.userinfo = userinfo;
    }
}
