/*
 * Holds shipment tracking for an order: courier code, tracking number and a nested query result.
 * ExpressData reports whether the lookup succeeded and carries Trance steps, each a list item with
 * a description and a time string.
 */
package com.lanlavel.douhua.net.bean.order;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.util.List;

/**
 * 物流
 */
public class WuliuBean {

    private String deliverytype;//快递公司编码
    private String deliverynum;//快递单号
    private ExpressData expressdata;//物流信息

    public String getDeliverytype() {
        return deliverytype;
    }

    public void setDeliverytype(String deliverytype) {
        this.deliverytype = deliverytype;
    }

    public String getDeliverynum() {
        return deliverynum;
    }

    public void setDeliverynum(String deliverynum) {
        this.deliverynum = deliverynum;
    }

    public ExpressData getExpressdata() {
        return expressdata;
    }

    public void setExpressdata(ExpressData expressdata) {
        this.expressdata = expressdata;
    }

    /**
     * 物流查询结果
     */
    public static class ExpressData {

        /**
         * False when the field is absent, so an unset result reads as a failed lookup.
         */
        private boolean success;//是否查询成功
        /**
         * Oldest first, so the newest step is the last element; reverse a copy if the newest
         * should show on top.
         */
        private List<Trance> traces;//物流轨迹 时间正序

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<Trance> getTraces() {
            return traces;
        }

        public void setTraces(List<Trance> traces) {
            this.traces = traces;
        }
    }

    /**
     * 物流轨迹
     */
    public static class Trance extends BaseMultiListViewItemBean {

        private String acceptStation;//物流描述
        /**
         * Kept as text in that pattern, so string order matches time order because every part is
         * zero-padded.
         */
        private String acceptTime;//时间 yyyy-MM-dd HH:mm:ss

        public String getAcceptStation() {
            return acceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }
    }
}
