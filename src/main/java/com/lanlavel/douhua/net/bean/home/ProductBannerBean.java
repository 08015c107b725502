/*
 * Holds one product-detail carousel slide, which may be a picture or a video, with its dimensions,
 * and can be serialized whole.
 */
package com.lanlavel.douhua.net.bean.home;

import java.io.Serializable;

/**
 * 商品详情轮播图
 */
public class ProductBannerBean implements Serializable {

    private String imgUrl;//图片地址
    private String url;//图片或视频地址
    /**
     * Read before url: 1 means url is a picture, 2 a video, and 0 that the value is absent.
     */
    private int type;//1图片 2视频
    /**
     * With imgheight this gives the display ratio, e.g. 600 by 800 is 3:4; both are 0 when
     * missing, so check before dividing.
     */
    private int imgwidth;//图片宽
    private int imgheight;//图片高

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(int imgwidth) {
        this.imgwidth = imgwidth;
    }

    public int getImgheight() {
        return imgheight;
    }

    public void setImgheight(int imgheight) {
        this.imgheight = imgheight;
    }
}
