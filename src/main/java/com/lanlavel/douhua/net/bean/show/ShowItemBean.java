/*
 * Groups two ShowPackageBean values, a left one and a right one, into a single multi-type list
 * item; either of them stays null until its setter is called.
 */
package com.lanlavel.douhua.net.bean.show;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class ShowItemBean extends BaseMultiListViewItemBean {

    private ShowPackageBean leftbean;
    private ShowPackageBean rightbean;

    public ShowPackageBean getLeftbean() {
        return leftbean;
    }

    public void setLeftbean(ShowPackageBean leftbean) {
        this.leftbean = leftbean;
    }

    public ShowPackageBean getRightbean() {
        return rightbean;
    }

    public void setRightbean(ShowPackageBean rightbean) {
        this.rightbean = rightbean;
    }
}
