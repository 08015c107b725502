/*
 * Holds the payment parameters returned by the server's prepay call as plain string fields with
 * getters and setters and no logic.
 */
package com.ixrorel.middleware.utils.pay;

/**
 * 微信支付参数（服务器预支付返回）
 */
public class PayBean {

    private String ordernum;//订单号
    private String appId;//微信appid
    private String prepayId;//预支付交易会话ID
    /**
     * Named packages because package is a Java keyword; it holds the request's package value.
     */
    private String packages;//扩展字段 package
    private String nonceStr;//随机字符串
    /**
     * All values stay strings exactly as the server sent them; nothing here checks, converts or
     * signs them.
     */
    private String timeStamp;//时间戳
    private String paySign;//签名

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
