/*
 * Holds the user's apprentice team: a TeamInfo summary plus a list of TeamMember entries, each
 * pairing a join time with the member's LoginBean.
 */
package com.lanlavel.douhua.net.bean.mine.task;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.utils.login.LoginBean;

import java.util.List;

/**
 * 我的徒弟
 */
public class TeamBean extends BaseMultiListViewItemBean {

    /**
     * Null unless set; memct is not derived from teamlist, so the two can differ.
     */
    private TeamInfo teaminfo;//团队信息
    /**
     * Each TeamMember extends the same list-item base as TeamBean, so entries need no wrapping to
     * be shown in a list.
     */
    private List<TeamMember> teamlist;//徒弟列表

    public TeamInfo getTeaminfo() {
        return teaminfo;
    }

    public void setTeaminfo(TeamInfo teaminfo) {
        this.teaminfo = teaminfo;
    }

    public List<TeamMember> getTeamlist() {
        return teamlist;
    }

    public void setTeamlist(List<TeamMember> teamlist) {
        this.teamlist = teamlist;
    }

    /**
     * 团队信息
     */
    public static class TeamInfo {

        /**
         * An absent count reads 0, the same as an empty team.
         */
        private int memct;//徒弟数

        public int getMemct() {
            return memct;
        }

        public void setMemct(int memct) {
            this.memct = memct;
        }
    }

    /**
     * 徒弟
     */
    public static class TeamMember extends BaseMultiListViewItemBean {

        private String createtime;//加入时间
        private LoginBean userdata;//徒弟信息

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public LoginBean getUserdata() {
            return userdata;
        }

        public void setUserdata(LoginBean userdata) {
            this.userdata = userdata;
        }
    }
}
