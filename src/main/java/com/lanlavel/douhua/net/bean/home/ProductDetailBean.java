/*
 * Holds one product's detail as parsed by Gson: status, prices and discount, spec groups, detail
 * images, banners, reviews, payment options, supply channel and delivery way. Two fields take
 * their JSON keys from annotations: detailPicBeans reads "imgcontents" and name reads "goodsname".
 * The bean is Serializable, but Java serialization of the whole object also needs every element
 * type in its lists to be serializable. Of those types, ProductSelectesBean and PaycoinsBean are.
 */
package com.lanlavel.douhua.net.bean.home;

import com.google.gson.annotations.SerializedName;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailBean extends BaseMultiListViewItemBean implements Serializable {

    /**
     * An int rather than a boolean: 0 means no specs, and any positive count, such as 2, means
     * specs exist.
     */
    private int skuct;//是否有规格；
    private String status; //上架
    /**
     * Only this annotation links the Java field to the "imgcontents" key. Renaming the field is
     * safe; changing the annotation string stops Gson from filling it.
     */
    @SerializedName("imgcontents")
    private List<DetailPicBean> detailPicBeans;
    private List<ProductSelectesBean> selectdescs;//规格
    private String costprice;//原价
    private String saletip;//discount
    /**
     * The only numeric money field. A float cannot hold most decimal amounts exactly (0.1 is
     * stored as about 0.100000001), so round before showing it.
     */
    private float discountmoney;//优惠金额
    private String discounttip;//现价说明"会员特惠￥329"
    private List<ProductBannerBean> banners;
    private List<CommentBean> reviews;
    private String typecode;
    private String goodsid;
    /**
     * Filled from the "goodsname" key, so getName returns the product name even though the field
     * is called name.
     */
    @SerializedName("goodsname")
    private String name;
    private String goodsnum;
    /**
     * Like costprice, this is text as sent; parse it before any arithmetic and expect the parse to
     * fail on null or non-numeric values.
     */
    private String saleprice;//现价
    /**
     * Nothing ties this count to the size of reviews: a list of 3 entries and a count of 20 can
     * coexist.
     */
    private int reviewct = 0;//评论数
    private String soldct;//销售量
    private String showpic;
    private String introduction;//描述
    private List<PaycoinsBean> paycoins;
    private String unitcoincode; //CNY RMB
    private String supplychannel;//供货渠道编码 TBK淘宝客  OWN自有
    private String supplyweburl;//供货渠道链接
    private String deliveryway;//配送方式
    private int goodsform;//产品形态 1实物 2电子卡牌
    private int goodsmake;//1:普通产品；2：定制产品
    private int morepay; //是否多种支付方式 1支持多种  0不支持
    private int uppicct; //有无上传图片 0不用上传；>0要上传 (没用)

    public List<ProductSelectesBean> getSelectdescs() {
        return selectdescs;
    }

    public void setSelectdescs(List<ProductSelectesBean> selectdescs) {
        this.selectdescs = selectdescs;
    }

    public List<DetailPicBean> getDetailPicBeans() {
        return detailPicBeans;
    }

    public void setDetailPicBeans(List<DetailPicBean> detailPicBeans) {
        this.detailPicBeans = detailPicBeans;
    }

    public List<ProductBannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<ProductBannerBean> banners) {
        this.banners = banners;
    }

    public String getSoldct() {
        return soldct;
    }

    public void setSoldct(String soldct) {
        this.soldct = soldct;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReviewct() {
        return reviewct;
    }

    public void setReviewct(int reviewct) {
        this.reviewct = reviewct;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getShowpic() {
        return showpic;
    }

    public void setShowpic(String showpic) {
        this.showpic = showpic;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public List<CommentBean> getReviews() {
        return reviews;
    }

    public void setReviews(List<CommentBean> reviews) {
        this.reviews = reviews;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSaletip() {
        return saletip;
    }

    public void setSaletip(String saletip) {
        this.saletip = saletip;
    }

    public float getDiscountmoney() {
        return discountmoney;
    }

    /**
     * Accepts any float, with no range check.
     */
    public void setDiscountmoney(float discountmoney) {
        this.discountmoney = discountmoney;
    }

    public String getDiscounttip() {
        return discounttip;
    }

    public void setDiscounttip(String discounttip) {
        this.discounttip = discounttip;
    }

    public String getUnitcoincode() {
        return unitcoincode;
    }

    public void setUnitcoincode(String unitcoincode) {
        this.unitcoincode = unitcoincode;
    }

    public int getMorepay() {
        return morepay;
    }

    public void setMorepay(int morepay) {
        this.morepay = morepay;
    }

    public List<PaycoinsBean> getPaycoins() {
        return paycoins;
    }

    public void setPaycoins(List<PaycoinsBean> paycoins) {
        this.paycoins = paycoins;
    }

    public int getSkuct() {
        return skuct;
    }

    public void setSkuct(int skuct) {
        this.skuct = skuct;
    }

    public int getUppicct() {
        return uppicct;
    }

    public void setUppicct(int uppicct) {
        this.uppicct = uppicct;
    }

    public String getSupplychannel() {
        return supplychannel;
    }

    public void setSupplychannel(String supplychannel) {
        this.supplychannel = supplychannel;
    }

    public String getSupplyweburl() {
        return supplyweburl;
    }

    public void setSupplyweburl(String supplyweburl) {
        this.supplyweburl = supplyweburl;
    }

    public int getGoodsform() {
        return goodsform;
    }

    public void setGoodsform(int goodsform) {
        this.goodsform = goodsform;
    }

    public int getGoodsmake() {
        return goodsmake;
    }

    public void setGoodsmake(int goodsmake) {
        this.goodsmake = goodsmake;
    }

    public String getDeliveryway() {
        return deliveryway;
    }

    /**
     * Stored as free text, with no check against a fixed set of ways.
     */
    public void setDeliveryway(String deliveryway) {
        this.deliveryway = deliveryway;
    }
}
