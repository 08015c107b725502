/*
 * Groups ranking lists by time window: today, yesterday, this week, last week, this month and last
 * month. Each window is a separate list of RankListBean with a plain getter and setter. A window
 * that was never set stays null rather than empty, so callers must check for null before
 * iterating. Each list is returned as held, not copied, so changes made by a caller show up here.
 */
package com.lanlavel.douhua.net.bean.douhuaquan.rank;

import java.util.List;

public class RankBean {

    private List<RankListBean> today;
    private List<RankListBean> yesterday;
    private List<RankListBean> lastweek;
    private List<RankListBean> thisweek;
    private List<RankListBean> thismonth;
    private List<RankListBean> lastmonth;

    public List<RankListBean> getToday() {
        return today;
    }

    public void setToday(List<RankListBean> today) {
        this.today = today;
    }

    public List<RankListBean> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<RankListBean> yesterday) {
        this.yesterday = yesterday;
    }

    public List<RankListBean> getLastweek() {
        return lastweek;
    }

    public void setLastweek(List<RankListBean> lastweek) {
        this.lastweek = lastweek;
    }

    public List<RankListBean> getThisweek() {
        return thisweek;
    }

    public void setThisweek(List<RankListBean> thisweek) {
        this.thisweek = thisweek;
    }

    public List<RankListBean> getThismonth() {
        return thismonth;
    }

    public void setThismonth(List<RankListBean> thismonth) {
        this.thismonth = thismonth;
    }

    public List<RankListBean> getLastmonth() {
        return lastmonth;
    }

    public void setLastmonth(List<RankListBean> lastmonth) {
        this.lastmonth = lastmonth;
    }
}
