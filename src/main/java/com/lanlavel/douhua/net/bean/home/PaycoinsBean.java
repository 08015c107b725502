package com.lanlavel.douhua.net.bean.home;

/**
 * No accessors, so Gson fills these fields by reflection. coinlimit holds several names in one
 * string.
 */
public class PaycoinsBean implements java.io.Serializable {

    private String goodsid;//商品id
    private String coincode;//支付方式名 支付方式名 银证转账 微信 支付宝
    private String coinlimit;//限制支付方式；是白名单/黑名单（xxx，xxx，xxx）
}
