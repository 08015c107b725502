/*
 * Holds the product linked to a post: its id, name, description, image and price.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

/**
 * 动态关联的商品
 */
public class GoodDataBean {

    private String goodsid;//商品id
    private String goodsname;//商品名称
    private String introduction;//描述
    /**
     * A single image address; no list of pictures is kept.
     */
    private String showpic;//商品图片
    /**
     * An int in the smallest currency unit, so 1990 means 19.90; divide by 100 only for display,
     * and an absent price reads as 0.
     */
    private int saleprice;//售价 单位分

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShowpic() {
        return showpic;
    }

    public void setShowpic(String showpic) {
        this.showpic = showpic;
    }

    public int getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(int saleprice) {
        this.saleprice = saleprice;
    }
}
