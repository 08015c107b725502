/*
 * Records one coin income or expense entry as a list item with a remark, time and amount.
 */
package com.lanlavel.douhua.net.bean.mine.wallet;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 金币收支记录
 */
public class GoldItemBean extends BaseMultiListViewItemBean {

    private String remark;//说明
    private String createtime;//时间
    /**
     * Balance amounts are in the smallest unit, so 1200 shows as 12.00; the sign is kept exactly
     * as the data gives it.
     */
    private int coinamount;//数量 余额单位分

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getCoinamount() {
        return coinamount;
    }

    public void setCoinamount(int coinamount) {
        this.coinamount = coinamount;
    }
}
