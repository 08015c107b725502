/*
 * Holds the detail of one order. It has order-level status, price and receiver fields, plus an
 * itemlist of nested ItemlistBean entries. Each entry repeats per-goods data such as prices and
 * selection text, along with its own status and order number. Unlike MyOrderBean it is neither a
 * list item nor Serializable. Fields map to keys by name; there is no logic, and nothing checks
 * that order-level prices agree with the items.
 */
package com.lanlavel.douhua.net.bean.order;

import java.util.List;

public class OrderDetailBean {


    /**
     * creator : 100001
     * createtime : 2016-10-08 20:46:58.366
     * status : 1
     * ordernum : 100001201610082046583
     * realprice : 10f
     * costprice : 10f
     * ordertype : cloth
     * refundstatus : 0
     * itemlist : [{"goodsname":"2016秋冬复合蜜钱线针织衫春装薄新款韩版女颈套头线衣女长袖毛衣外套","goodsnum":100,"selectdesc":"颜色:湖蓝色 尺码:M","realprice":"10f","typecode":"cloth","costprice":"10f","saleprice":"50f","goodsid":"09cbc62bda354669b8f7f9b2bc4cdc75"}]
     */

    private String creator;
    private String createtime;
    /**
     * There are two status ints, this one and orderstatus declared further down. They are separate
     * fields read from separate keys, and an absent key leaves either one at 0.
     */
    private int status;
    private String ordernum;
    /**
     * Prices keep their text form, such as "10f"; Float.parseFloat accepts that suffix, but new
     * BigDecimal("10f") throws NumberFormatException.
     */
    private String realprice;
    private String costprice;
    /**
     * A String code such as cloth, unlike the int ordertype in MyOrderBean.
     */
    private String ordertype;
    /**
     * An int that stays 0 if the key is absent, which cannot be told apart from an explicit 0.
     */
    private int refundstatus;
    /**
     * The three receiver fields are not in the sample and stay null for such input, so display
     * code must handle null.
     */
    private String receivemobile;
    private String receivename;
    private String receiveaddr;
    /**
     * Null when the key is missing and empty when the array is empty; getItemlist returns this
     * stored list itself, so edits through it change the bean.
     */
    private List<ItemlistBean> itemlist;


    public String getReceiveaddr() {
        return receiveaddr;
    }

    public void setReceiveaddr(String receiveaddr) {
        this.receiveaddr = receiveaddr;
    }

    /**
     * Java allows a field anywhere in the class body, so its position here does not change how it
     * maps to the orderstatus key.
     */
    private int orderstatus;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }


    public String getReceivemobile() {
        return receivemobile;
    }

    public void setReceivemobile(String receivemobile) {
        this.receivemobile = receivemobile;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }


    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefundstatus() {
        return refundstatus;
    }

    public void setRefundstatus(int refundstatus) {
        this.refundstatus = refundstatus;
    }

    public List<ItemlistBean> getItemlist() {
        return itemlist;
    }

    public void setItemlist(List<ItemlistBean> itemlist) {
        this.itemlist = itemlist;
    }

    /**
     * Static, so it can be created without an outer OrderDetailBean. It has more fields than the
     * sample shows; keys missing from the input leave Strings null and ints 0.
     */
    public static class ItemlistBean {
        /**
         * goodsname : 2016秋冬复合蜜钱线针织衫春装薄新款韩版女颈套头线衣女长袖毛衣外套
         * goodsnum : 100
         * selectdesc : 颜色:湖蓝色 尺码:M
         * realprice : 10f
         * typecode : cloth
         * costprice : 10f
         * saleprice : 50f
         * goodsid : 09cbc62bda354669b8f7f9b2bc4cdc75
         */

        private String goodsname;
        /**
         * goodsnum is a String and goodsnumber an int, read from separate keys. Under Gson a JSON
         * number for goodsnum, such as 100, is stored as the text "100".
         */
        private String goodsnum;
        /**
         * One String; no splitting or decoding happens here.
         */
        private String showpic;
        private String selectdesc;
        private String deliveryway;
        private String realprice;
        private String typecode;
        private String costprice;
        private String saleprice;
        /**
         * Held as a String exactly as given, so ids must be compared with equals, not ==.
         */
        private String goodsid;
        /**
         * goodsmake and goodsform are int codes with no named values here; both read 0 when
         * absent.
         */
        private int goodsmake;
        private int goodsform;
        private String saletip;
        private String itemid;
        private String introduction;
        /**
         * Each item carries its own orderstatus and ordernum beside the order-level ones, and
         * nothing here keeps them in step.
         */
        private int orderstatus;
        private String ordernum;
        private int goodsnumber;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public String getSaletip() {
            return saletip;
        }

        public void setSaletip(String saletip) {
            this.saletip = saletip;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public String getSaleprice() {
            return saleprice;
        }

        public void setSaleprice(String saleprice) {
            this.saleprice = saleprice;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getCostprice() {
            return costprice;
        }

        public void setCostprice(String costprice) {
            this.costprice = costprice;
        }

        public String getTypecode() {
            return typecode;
        }

        public void setTypecode(String typecode) {
            this.typecode = typecode;
        }

        public String getShowpic() {
            return showpic;
        }

        public void setShowpic(String showpic) {
            this.showpic = showpic;
        }

        public String getDeliveryway() {
            return deliveryway;
        }

        public void setDeliveryway(String deliveryway) {
            this.deliveryway = deliveryway;
        }

        public String getRealprice() {
            return realprice;
        }

        public void setRealprice(String realprice) {
            this.realprice = realprice;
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

        public String getSelectdesc() {
            return selectdesc;
        }

        public void setSelectdesc(String selectdesc) {
            this.selectdesc = selectdesc;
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

        public int getGoodsnumber() {
            return goodsnumber;
        }
        public void setGoodsnumber(int goodsnumber) {
            this.goodsnumber = goodsnumber;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(int orderstatus) {
            this.orderstatus = orderstatus;
        }
    }
}
