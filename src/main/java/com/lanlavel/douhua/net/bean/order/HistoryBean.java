/*
 * Holds one order-related record as a list item by extending the framework's multi-list item base
 * with string fields and plain accessors.
 */
package com.lanlavel.douhua.net.bean.order;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class HistoryBean extends BaseMultiListViewItemBean {

    /**
     * userid : 100001
     * operater : 100001
     * createtime : 2016-10-24 02:05:38.352
     * ordernum : 100001201610240205381
     * relexpno : 100001
     */
    private String userid;
    /**
     * Stored as the raw timestamp text with milliseconds; nothing here parses it.
     */
    private String createtime;
    /**
     * A single String; this class does not split or decode it, so any list format inside is left
     * to the caller.
     */
    private String upimgs;
    private String ordernum;
    private String relexpno;
    /**
     * The sample has no keys for reason, upimgs or relexpto, so input like it leaves them null;
     * its operater key has no field and is not kept.
     */
    private String reason;
    private String relexpto;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRelexpto() {
        return relexpto;
    }

    public void setRelexpto(String relexpto) {
        this.relexpto = relexpto;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpimgs() {
        return upimgs;
    }

    public void setUpimgs(String upimgs) {
        this.upimgs = upimgs;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getRelexpno() {
        return relexpno;
    }

    public void setRelexpno(String relexpno) {
        this.relexpno = relexpno;
    }
}
