/*
 * Carries one banner's title, image and link target, where linktype picks which id field the
 * target uses.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

/**
 * banner
 */
public class AtiBannerBean {

    private String title;//标题
    private String thumburl;//图片地址
    /**
     * Compared as a string: "goods" pairs with goodsid and "article" with linkid; the bean does
     * not enforce the pairing, so the unused id can still hold a value.
     */
    private String linktype;//链接类型 article资讯 goods商品
    private String linkid;//资讯id
    private String goodsid;//商品id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
