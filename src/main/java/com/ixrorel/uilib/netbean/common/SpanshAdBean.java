/*
 * Holds the three addresses of a splash ad: the image to show, the page to open on click and an
 * optional download address. This class does not choose between url and downurl; that is left to
 * callers.
 */
package com.ixrorel.uilib.netbean.common;

/**
 * 开屏广告
 */
public class SpanshAdBean {

    /**
     * 广告图片地址
     */
    private String imgurl;
    /**
     * 点击跳转的网页地址
     */
    private String url;
    /**
     * 下载地址，不为空时点击优先跳转它
     */
    private String downurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}
