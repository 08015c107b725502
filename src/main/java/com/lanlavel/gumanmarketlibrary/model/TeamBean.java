/*
 * Holds a team list whose members each carry a nickname, a photo field and a join time, all as
 * strings; the outer bean and each member both extend BaseMultiListViewItemBean.
 */
package com.lanlavel.gumanmarketlibrary.model;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.util.List;

/**
 * 我的徒弟列表
 */
public class TeamBean extends BaseMultiListViewItemBean {

    /**
     * Null until set; the getter hands back the same list object that was stored.
     */
    private List<TeamMember> teamlist;//徒弟列表

    public List<TeamMember> getTeamlist() {
        return teamlist;
    }

    public void setTeamlist(List<TeamMember> teamlist) {
        this.teamlist = teamlist;
    }

    /**
     * 徒弟
     */
    public static class TeamMember extends BaseMultiListViewItemBean {

        private String nickname;//昵称
        private String ouserphoto;//头像
        /**
         * Stored as given; no date format is parsed or checked here.
         */
        private String time;//加入时间

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOuserphoto() {
            return ouserphoto;
        }

        public void setOuserphoto(String ouserphoto) {
            this.ouserphoto = ouserphoto;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
