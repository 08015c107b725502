/*
 * Earnings data for one user: the withdraw channels, the income kind, the profit totals and the
 * pending withdrawal. The profit totals cover today, yesterday, this month and last month, and the
 * pending withdrawal is an amount with its time. It also holds three lists: order entries
 * (MarketOrderBean), selectable apply limits (ApplylimitsBean) and warning texts. Platforminfo
 * nests one WithdrawPayBean for each of the two pay channels.
 */
package com.lanlavel.gumanmarketlibrary.model;

import java.util.List;

public class MyEarningsBean {

    private Platforminfo platforminfo;
    /**
     * The kind is a string holding "0" (own income) or "1" (recommended income), so compare it
     * with equals.
     */
    private String profitkind;//0为自收入 1是推荐收入
    private float profittoday;
    private float profityesterday;
    private float profitlastmonth;
    private float profitthismonth;
    /**
     * The amount fields are primitive floats, so any of them that is never set reads as 0, not as
     * a missing value.
     */
    private float totalmoney;
    private float applymoney;
    private String applytime;
    /**
     * The list getters return the stored references themselves, so they are null until a list is
     * set, and a change made through a returned list changes this bean.
     */
    private List<MarketOrderBean> profitlist;
    /**
     * Each ApplylimitsBean carries its own isChoosed flag, so which limit is selected is tracked
     * on the items, not here.
     */
    private List<ApplylimitsBean> applylimits;
    private List<String> applywarn;

    public float getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(float totalmoney) {
        this.totalmoney = totalmoney;
    }

    public float getProfittoday() {
        return profittoday;
    }

    public void setProfittoday(float profittoday) {
        this.profittoday = profittoday;
    }

    public float getProfitlastmonth() {
        return profitlastmonth;
    }

    public void setProfitlastmonth(float profitlastmonth) {
        this.profitlastmonth = profitlastmonth;
    }

    public float getProfitthismonth() {
        return profitthismonth;
    }

    public void setProfitthismonth(float profitthismonth) {
        this.profitthismonth = profitthismonth;
    }

    public float getProfityesterday() {
        return profityesterday;
    }

    public void setProfityesterday(float profityesterday) {
        this.profityesterday = profityesterday;
    }

    public float getApplymoney() {
        return applymoney;
    }

    public void setApplymoney(float applymoney) {
        this.applymoney = applymoney;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getProfitkind() {
        return profitkind;
    }

    public void setProfitkind(String profitkind) {
        this.profitkind = profitkind;
    }

    public List<MarketOrderBean> getProfitlist() {
        return profitlist;
    }

    public void setProfitlist(List<MarketOrderBean> profitlist) {
        this.profitlist = profitlist;
    }

    public List<ApplylimitsBean> getApplylimits() {
        return applylimits;
    }

    public void setApplylimits(List<ApplylimitsBean> applylimits) {
        this.applylimits = applylimits;
    }

    public List<String> getApplywarn() {
        return applywarn;
    }

    public void setApplywarn(List<String> applywarn) {
        this.applywarn = applywarn;
    }

    public Platforminfo getPlatforminfo() {
        return platforminfo;
    }

    public void setPlatforminfo(Platforminfo platforminfo) {
        this.platforminfo = platforminfo;
    }

    /**
     * Platforminfo is a non-static inner class, so each instance is tied to an enclosing
     * MyEarningsBean; code outside this class must create one with outer.new Platforminfo().
     */
    public class Platforminfo {

        /**
         * The two field names start with a capital letter, and each getter and setter reads or
         * writes its field directly.
         */
        private WithdrawPayBean Wxpay;
        private WithdrawPayBean Alipay;

        public WithdrawPayBean getWxpay() {
            return Wxpay;
        }

        public void setWxpay(WithdrawPayBean wxpay) {
            Wxpay = wxpay;
        }

        public WithdrawPayBean getAlipay() {
            return Alipay;
        }

        public void setAlipay(WithdrawPayBean alipay) {
            Alipay = alipay;
        }
    }
}
