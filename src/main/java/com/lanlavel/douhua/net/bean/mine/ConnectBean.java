/*
 * Holds one customer-service FAQ entry as a list item, pairing a question in title with its answer
 * in des.
 */
package com.lanlavel.douhua.net.bean.mine;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 客服常见问题
 */
public class ConnectBean extends BaseMultiListViewItemBean {

    private String title;//问题
    private String des;//解答

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
