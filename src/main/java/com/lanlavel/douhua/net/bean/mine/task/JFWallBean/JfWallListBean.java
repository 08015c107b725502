/*
 * Data holder for one row of the points-wall list, extending BaseMultiListViewItemBean so it can
 * be placed in that framework's multi-type lists. Its fields mirror JfWallDetailBean, except that
 * it adds thumb and lacks masterscheme, and it reuses JfWallDetailBean.MydoingBean for mydoing.
 * Nothing here converts between the two beans, so each is filled separately, and a field added to
 * one is not picked up by the other.
 */
package com.lanlavel.douhua.net.bean.mine.task.JFWallBean;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 积分墙列表
 *
 */
public class JfWallListBean extends BaseMultiListViewItemBean {
    /**
     * upphone and uppic are ints that read as 0 when never set.
     */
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
     * Kept as a String, matching JfWallDetailBean.status but not the int MydoingBean.status.
     */
    private String status;
    /**
     * Typed as the detail bean's nested class, so list and detail share one progress shape; null
     * until set.
     */
    private JfWallDetailBean.MydoingBean mydoing;
    /**
     * thumb is the only field here with no counterpart on JfWallDetailBean.
     */
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JfWallDetailBean.MydoingBean getMydoing() {
        return mydoing;
    }

    public void setMydoing(JfWallDetailBean.MydoingBean mydoing) {
        this.mydoing = mydoing;
    }
}
