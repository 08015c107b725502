/*
 * Represents one earnings order as a list item: estimated income in the smallest currency unit
 * plus a nested summary of the ordered product.
 */
package com.lanlavel.douhua.net.bean.mine.wallet;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 收益订单
 */
public class DisFrofitBean extends BaseMultiListViewItemBean {

    /**
     * 350 means 3.50; an absent value reads 0, which cannot be told apart from zero income.
     */
    private int coinprofit;//预估收入 单位分
    private OrderInfo orderinfo;//订单商品

    public int getCoinprofit() {
        return coinprofit;
    }

    public void setCoinprofit(int coinprofit) {
        this.coinprofit = coinprofit;
    }

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }

    /**
     * 收益订单商品
     */
    public static class OrderInfo {

        /**
         * Image and text are flat strings; nothing here splits binfo into parts.
         */
        private String bimg;//商品图片
        private String binfo;//商品信息

        public String getBimg() {
            return bimg;
        }

        public void setBimg(String bimg) {
            this.bimg = bimg;
        }

        public String getBinfo() {
            return binfo;
        }

        public void setBinfo(String binfo) {
            this.binfo = binfo;
        }
    }
}
