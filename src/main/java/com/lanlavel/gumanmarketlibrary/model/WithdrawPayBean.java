/*
 * Plain holder for a bound withdrawal method, made of an account string and a QR-code image
 * address, with getters and setters that store values as given.
 */
package com.lanlavel.gumanmarketlibrary.model;

/**
 * 绑定的提现方式（微信、支付宝）
 */
public class WithdrawPayBean {

    /**
     * 提现账号
     */
    private String account;
    /**
     * 收款二维码图片地址
     */
    private String qrcode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
