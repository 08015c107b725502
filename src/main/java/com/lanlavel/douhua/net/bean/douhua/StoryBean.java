/*
 * Pairs one story's details with the list of video entries under it; each getter returns the
 * stored reference, which is null until set.
 */
package com.lanlavel.douhua.net.bean.douhua;

import java.util.List;

public class StoryBean {
    private List<DouhuaBean> videolist;
    private DouhuaStoryInfoBean storyinfo;

    public List<DouhuaBean> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<DouhuaBean> videolist) {
        this.videolist = videolist;
    }

    public DouhuaStoryInfoBean getStoryinfo() {
        return storyinfo;
    }

    public void setStoryinfo(DouhuaStoryInfoBean storyinfo) {
        this.storyinfo = storyinfo;
    }
}
