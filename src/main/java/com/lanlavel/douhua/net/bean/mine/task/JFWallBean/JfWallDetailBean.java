/*
 * Data holder for one points-wall task in detail, made only of get/set pairs with no logic, so
 * every value is whatever was last set or the Java default (null for strings, 0 for ints). It
 * extends BaseMultiListViewItemBean so instances can sit in that framework's multi-type lists. The
 * nested MydoingBean groups the current user's own progress times and status. JfWallListBean
 * reuses that same nested type for its mydoing field, so a change to MydoingBean affects both
 * beans.
 */
package com.lanlavel.douhua.net.bean.mine.task.JFWallBean;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 积分墙详情
 *
 */
public class JfWallDetailBean extends BaseMultiListViewItemBean {
    private int upphone;
    private int rest;
    private String expiretime;
    private String taskdesc;
    private String createtime;
    private String taskname;
    private int uppic;
    private String taskstep;
    private String mastername;
    private String distype;
    private String masterid;
    private String effect;
    private String disid;
    /**
     * status here is a String, while MydoingBean.status is an int, so the two cannot be compared
     * directly without a conversion.
     */
    private String status;
    /**
     * masterscheme exists only on this detail bean; JfWallListBean has no such field and has thumb
     * instead.
     */
    private String masterscheme;
    /**
     * Null until setMydoing is called, so readers must check for null before reading its times or
     * status.
     */
    private MydoingBean mydoing;

    public int getUpphone() {
        return upphone;
    }

    public void setUpphone(int upphone) {
        this.upphone = upphone;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public int getUppic() {
        return uppic;
    }

    public void setUppic(int uppic) {
        this.uppic = uppic;
    }

    public String getTaskstep() {
        return taskstep;
    }

    public void setTaskstep(String taskstep) {
        this.taskstep = taskstep;
    }

    public String getMastername() {
        return mastername;
    }

    public void setMastername(String mastername) {
        this.mastername = mastername;
    }

    public String getDistype() {
        return distype;
    }

    public void setDistype(String distype) {
        this.distype = distype;
    }

    public String getMasterid() {
        return masterid;
    }

    public void setMasterid(String masterid) {
        this.masterid = masterid;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getDisid() {
        return disid;
    }

    public void setDisid(String disid) {
        this.disid = disid;
    }

    public MydoingBean getMydoing() {
        return mydoing;
    }

    public void setMydoing(MydoingBean mydoing) {
        this.mydoing = mydoing;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMasterscheme() {
        return masterscheme;
    }

    public void setMasterscheme(String masterscheme) {
        this.masterscheme = masterscheme;
    }

    /**
     * Static nested, so it can be created without a JfWallDetailBean instance; it does not itself
     * implement Serializable.
     */
    public static class MydoingBean {
        private String expiretime;
        private String createtime;
        /**
         * giveuptime and submittime, like the other times, are kept as raw strings with no parsing
         * or format check here.
         */
        private String giveuptime;
        private String submittime;
        /**
         * Defaults to 0 when never set, so an absent status cannot be told apart from a status of
         * 0.
         */
        private int status;

        public String getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        public String getSubmittime() {
            return submittime;
        }

        public void setSubmittime(String submittime) {
            this.submittime = submittime;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getGiveuptime() {
            return giveuptime;
        }

        public void setGiveuptime(String giveuptime) {
            this.giveuptime = giveuptime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
