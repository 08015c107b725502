/*
 * Holds one withdrawal application as a list item. It extends the framework's multi-list item base
 * and adds plain fields with getters and setters, with no logic.
 */
package com.lanlavel.douhua.net.bean.mine.wallet;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class WithDrawItemBean extends BaseMultiListViewItemBean {

    /**
     * applymoney : 1500
     * userid : 100001
     * createtime : 2016-10-15 14:45:46.657
     * applytime : 2016年11月13日 23:16:59
     * applyplatform : alipay
     * applystatus : 0
     * dealremark :
     */

    private String userid;
    /**
     * Starts at 0, so a record whose amount was never set reads as 0, the same as a real zero
     * amount.
     */
    private int applymoney = 0;
    /**
     * Held as display text in a different format from createtime, so the two cannot be parsed with
     * one pattern.
     */
    private String applytime;
    private String applyplatform;
    /**
     * An int with no named values here; if it is unset it reads 0, which is also the sample's
     * value, so the two cases look alike.
     */
    private int applystatus;
    private String dealremark;
    private String createtime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getApplymoney() {
        return applymoney;
    }

    public void setApplymoney(int applymoney) {
        this.applymoney = applymoney;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getApplyplatform() {
        return applyplatform;
    }

    public void setApplyplatform(String applyplatform) {
        this.applyplatform = applyplatform;
    }

    public int getApplystatus() {
        return applystatus;
    }

    public void setApplystatus(int applystatus) {
        this.applystatus = applystatus;
    }

    public String getDealremark() {
        return dealremark;
    }

    public void setDealremark(String dealremark) {
        this.dealremark = dealremark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
