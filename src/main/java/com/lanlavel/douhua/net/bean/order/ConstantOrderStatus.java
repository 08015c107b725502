/*
 * Defines int order status codes in two groups. The first group uses three-digit codes, and per
 * the header comment their hundreds digit marks the stage. The second group holds the small codes
 * 0 to 5, marked as reserved.
 */
package com.lanlavel.douhua.net.bean.order;

/******************************************************
 * 1xx 代表粉币支付
 * 2xx 代表已付款   2 关闭
 * 3xx 代表已售后
 *******************************************************/
public class ConstantOrderStatus {

    /**
     * These fields are not final, so they are not compile-time constants and cannot serve as
     * switch case labels.
     */
    public static int PRE_PAY = 110;

    public static int DONE_PAY = 118;

    public static int DONE_CONFIRM = 126;

    public static int DONE_SEND = 134;

    public static int DONE_RECEIVE = 210;

    public static int DONE_ALL = 288;

    public static int BACK_SUC = 318;

    public static int DONE_DEL = 409;

    public static int DONE_CANCEL = 410;



    //保留

    public static int NONE_STATUSE = 0;//初始订单状态

    public static int BACK_DONE_STATUSE = 1;//退货成功

    public static int APPLYING_STATUSE = 2;//售后中

    public static int CONNECTING_STATUSE = 3;//联系客服中

    public static int REFUSED_STATUSE = 4;//商家拒绝

    public static int EXCEPRESS_STATUSE = 5;//快递寄出
}
