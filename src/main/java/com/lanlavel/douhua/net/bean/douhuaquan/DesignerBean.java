/*
 * Describes one designer as a list item, pairing a user id and a shop id with a LoginBean of user
 * details.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.utils.login.LoginBean;

/**
 * 设计师
 */
public class DesignerBean extends BaseMultiListViewItemBean {

    /**
     * Kept apart from userdata, so nothing here makes this id agree with whatever the LoginBean
     * holds.
     */
    private String userid;//用户id
    private String pointid;//店铺id
    private LoginBean userdata;//用户信息

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public LoginBean getUserdata() {
        return userdata;
    }

    public void setUserdata(LoginBean userdata) {
        this.userdata = userdata;
    }
}
