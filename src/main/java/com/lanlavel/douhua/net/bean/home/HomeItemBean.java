/*
 * Pairs two PackageBean items, left and right, into one list entry. Neither side is required, so
 * either getter can return null when only one side was set.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class HomeItemBean extends BaseMultiListViewItemBean {

    private PackageBean leftbean;
    private PackageBean rightbean;

    public PackageBean getLeftbean() {
        return leftbean;
    }

    public void setLeftbean(PackageBean leftbean) {
        this.leftbean = leftbean;
    }

    public PackageBean getRightbean() {
        return rightbean;
    }

    public void setRightbean(PackageBean rightbean) {
        this.rightbean = rightbean;
    }
}
