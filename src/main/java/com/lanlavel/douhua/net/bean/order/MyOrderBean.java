/*
 * Holds one order line as a list item that can also pass through Java serialization. It extends
 * the framework's multi-list item base and implements Serializable. Gson maps JSON keys to fields
 * by name, except for two fields renamed with @SerializedName. There is no logic, and each
 * accessor reads or writes a single field.
 */
package com.lanlavel.douhua.net.bean.order;

import com.google.gson.annotations.SerializedName;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;

public class MyOrderBean extends BaseMultiListViewItemBean implements Serializable{

    /**
     * itemid : 000001
     * userid : 100001
     * creator : 100001
     * operater : 100001
     * createtime : 2016-09-25 20:31:59.472
     * goodsname : 高端商务多色衬衫
     * showpic : [{"url": "No.1.jpg", "sort": 1, "local": false}, {"url": "No.2.jpg", "sort": 2, "local": false}, {"url": "No.3.jpg", "sort": 3, "local": false}]
     * goodsid : 100923
     * selectdesc : 银红 26码 逍遥裤
     * introduction : 高端商务多色衬衫，花10元买20元衬衫！
     * typecode : clothes
     * saleprice : 20f
     * costprice : 100f
     * goodsnum : 100
     * realprice : 10f
     * saletip : 第一次使用粉丝币30%直接抵用，商家自行承担一半，第二次使用后，粉丝币只能抵消20%，且商家自行承担80%。
     * goodsnumber : 1
     */

    private String saleprice;
    private String typecode;
    private String realprice;
    private String goodsid;
    private String costprice;
    /**
     * A String here; Gson's String handling also accepts a JSON number, so 100 is stored as "100".
     */
    private String goodsnum;
    private String saletip;
    private String ordernum;
    /**
     * Gson reads and writes this field under the key goodsname. Renaming the Java field keeps the
     * JSON key, but changing the annotation value breaks the mapping.
     */
    @SerializedName("goodsname")
    private String name;
    private String showpic;
    private String selectdesc;
    private String introduction;
    /**
     * Filled from the key itemid through the annotation, so getId returns the item id from the
     * input.
     */
    @SerializedName("itemid")
    private String id;
    private String createtime;
    /**
     * An int here, while OrderDetailBean keeps ordertype as a String, so a value cannot be copied
     * between the two without conversion.
     */
    private int ordertype;
    /**
     * Left at 0 when the key is absent, which equals ConstantOrderStatus.NONE_STATUSE, so an
     * absent status and an explicit 0 look the same.
     */
    private int orderstatus;
    private int refundstatus;

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getSaletip() {
        return saletip;
    }

    public void setSaletip(String saletip) {
        this.saletip = saletip;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowpic() {
        return showpic;
    }

    public void setShowpic(String showpic) {
        //这里返回的showpic 格式不对
        this.showpic = showpic;
    }

    public String getSelectdesc() {
        return selectdesc;
    }

    public void setSelectdesc(String selectdesc) {
        this.selectdesc = selectdesc;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public int getRefundstatus() {
        return refundstatus;
    }

    public void setRefundstatus(int refundstatus) {
        this.refundstatus = refundstatus;
    }
}
