/*
 * Wraps the address of a single video.
 */
package com.lanlavel.douhua.net.bean.home;

/**
 * 视频资源
 */
public class VideoBean {

    private String url;//视频地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
