/*
 * Holds one goods selection as plain fields with getters and setters and no validation: quantity,
 * option text and ids, delivery way, remark, chosen picture and discount.
 */
package com.lanlavel.douhua.net.bean.order;

public class SumbOrderBean {


    /**
     * goodsnumber : 1
     * goodsid : 2cf4e7169d244bc99ae60f27aec66882
     * selectdesc :
     * selectdescids :
     * deliveryway :
     * remark :
     * selectpic :
     * discountmoney :
     */

    private int goodsnumber = 1;
    private String goodsid;
    private String selectdesc;
    /**
     * Kept as one String beside selectdesc; nothing here checks that the ids and the text describe
     * the same choice.
     */
    private String selectdescids;
    private String deliveryway;
    private String remark;
    private String selectpic;
    /**
     * A String that the sample leaves empty. Integer.parseInt("") and Float.parseFloat("") both
     * throw NumberFormatException, so check for null or empty before parsing.
     */
    private String discountmoney;



    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getSelectdesc() {
        return selectdesc;
    }

    public void setSelectdesc(String selectdesc) {
        this.selectdesc = selectdesc;
    }

    public String getSelectdescids() {
        return selectdescids;
    }

    public void setSelectdescids(String selectdescids) {
        this.selectdescids = selectdescids;
    }

    public String getSelectpic() {
        return selectpic;
    }

    public void setSelectpic(String selectpic) {
        this.selectpic = selectpic;
    }

    public String getDiscountmoney() {
        return discountmoney;
    }

    public void setDiscountmoney(String discountmoney) {
        this.discountmoney = discountmoney;
    }

    /**
     * Returns 1 for a new instance that was never given a count, because the field starts at 1.
     * The setter accepts any int, including 0 or negatives.
     */
    public int getGoodsnumber() {
        return goodsnumber;
    }

    public void setGoodsnumber(int goodsnumber) {
        this.goodsnumber = goodsnumber;
    }

    public String getDeliveryway() {
        return deliveryway;
    }

    public void setDeliveryway(String deliveryway) {
        this.deliveryway = deliveryway;
    }



}
