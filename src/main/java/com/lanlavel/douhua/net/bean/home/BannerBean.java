/*
 * Holds one home-page banner: its title, image, target link and the image's width and height.
 */
package com.lanlavel.douhua.net.bean.home;

/**
 * 首页banner
 */
public class BannerBean {

    private String title;//标题
    private String imgUrl;//图片地址
    private String url;//跳转链接
    /**
     * With imgheight this gives the aspect ratio, e.g. 750 by 300 fits a 1080-wide view at 432
     * high; both read 0 when absent, so divide only after checking.
     */
    private int imgwidth;//图片宽
    private int imgheight;//图片高

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
