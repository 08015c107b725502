/*
 * Models one leaderboard row: user id, an amount in the smallest currency unit and user details,
 * plus a nested list of rows of the same type.
 */
package com.lanlavel.douhua.net.bean.douhuaquan.rank;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.utils.login.LoginBean;

import java.util.List;

/**
 * 排行榜条目
 */
public class RankListBean extends BaseMultiListViewItemBean {

    private String userid;//用户id
    /**
     * 12345 means 123.45 in display units.
     */
    private int coinamount;//金额 单位分
    private LoginBean userdata;//用户信息
    /**
     * Because the list holds RankListBean itself, one item can carry the top rows, while each
     * nested row leaves its own data null unless set.
     */
    private List<RankListBean> data;//前三名 viewtype 1

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getCoinamount() {
        return coinamount;
    }

    public void setCoinamount(int coinamount) {
        this.coinamount = coinamount;
    }

    public LoginBean getUserdata() {
        return userdata;
    }

    public void setUserdata(LoginBean userdata) {
        this.userdata = userdata;
    }

    public List<RankListBean> getData() {
        return data;
    }

    public void setData(List<RankListBean> data) {
        this.data = data;
    }
}
