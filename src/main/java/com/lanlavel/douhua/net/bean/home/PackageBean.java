/*
 * Describes one product in a list: ids and names, prices kept as text, a cover image and its size,
 * supply channel, payment options and spec flags. It also carries banner models, menu items and a
 * menu adapter holder. Each accessor reads or writes one field. getName and setName use the same
 * goodsname field as getGoodsname and setGoodsname.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;

import java.util.List;

public class PackageBean extends BaseMultiListViewItemBean {

    private String typecode;
    private String unitcoincode;//金币类型 比如CNY
    private int morepay; //是否多种支付方式 1支持多种  0不支持
    private List<PaycoinsBean> paycoins;//unitcoincode 为空的时候 当前商品支持的支付方式
    private int skuct; //有无规格 0没规格； >0有规格；
    private int uppicct;//有无上传图片 0不用上传；>0要上传 (没用)
    private String supplychannel;//供货渠道编码 TBK淘宝客 OWN 自有
    private String supplyweburl;//供货渠道链接
    private int goodsform;//产品形态 1实物 2电子卡牌
    private int goodsmake;//制作方式 1普通产品 2定制产品
    private String goodsid;//商品Id
    private String goodsnum;//商品编号
    private String introduction;//描述
    private String goodsname;//商品名字
    private String costprice;//成本价
    /**
     * Prices stay as the text received. Display needs no formatting, but any comparison or sum
     * must parse them first, and that parse fails on null, empty or non-numeric text.
     */
    private String saleprice;//销售价
    private String showpic;//图片
    /**
     * These default to 0 when unset. An aspect ratio built from them must check for 0: integer
     * division by zero throws, while float division gives infinity. With ints, 400/300 gives 1, so
     * cast to float first to get 1.33.
     */
    private int img_w;//封面图片的宽
    private int img_h;//封面图片的高
    private String soldct;//销售量
    private List<BaseModel> bannerData;
    private List<MenuBean> menuData;//菜单数据
    /**
     * Paired with menuData only by convention; setting one field does not change the other.
     */
    private AdapterRecyclerViewContent adapterViewContentMenu;//菜单适配器
    private String tuijian;//商品推荐类型 sale 首页商品

    /**
     * Codes to compare against supplychannel. Writing TBK.equals(getSupplychannel()) returns false
     * instead of throwing when the channel is null.
     */
    public static final  String TBK = "TBK";
    public static final  String OWN = "OWN";

    public String getTuijian() {
        return tuijian;
    }

    public void setTuijian(String tuijian) {
        this.tuijian = tuijian;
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

    /**
     * An alias for getGoodsname: both read goodsname, so after setName("x"), getGoodsname() also
     * returns "x".
     */
    public String getName() {
        return goodsname;
    }

    public void setName(String name) {
        this.goodsname = name;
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

    public int getImg_w() {
        return img_w;
    }

    public void setImg_w(int img_w) {
        this.img_w = img_w;
    }

    public int getImg_h() {
        return img_h;
    }

    public void setImg_h(int img_h) {
        this.img_h = img_h;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public List<BaseModel> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<BaseModel> bannerData) {
        this.bannerData = bannerData;
    }

    public List<MenuBean> getMenuData() {
        return menuData;
    }

    public void setMenuData(List<MenuBean> menuData) {
        this.menuData = menuData;
    }

    public AdapterRecyclerViewContent getAdapterViewContentMenu() {
        return adapterViewContentMenu;
    }

    public void setAdapterViewContentMenu(AdapterRecyclerViewContent adapterViewContentMenu) {
        this.adapterViewContentMenu = adapterViewContentMenu;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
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

    /**
     * Accepts any string. Only exact, case-sensitive matches of the TBK or OWN constants equal
     * them.
     */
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

    /**
     * Stored unchecked, so values other than 1 and 2 are kept as given.
     */
    public void setGoodsmake(int goodsmake) {
        this.goodsmake = goodsmake;
    }
}
