/*
 * List item holding one thumbnail URL string, read and written through its accessor pair and null
 * until setThumburl is called.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class AvatorBean extends BaseMultiListViewItemBean {
    private String thumburl;

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }
}
