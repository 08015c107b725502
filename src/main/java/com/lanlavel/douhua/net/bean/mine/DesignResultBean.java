/*
 * Holds one design result, a picture or video address plus a thumbnail.
 */
package com.lanlavel.douhua.net.bean.mine;

/**
 * 设计结果
 */
public class DesignResultBean {

    /**
     * Decides how url is opened; thumburl serves as the preview for either type.
     */
    private int type;//1图片 2视频
    private String url;//结果地址
    private String thumburl;//缩略图

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }
}
