/*
 * Serializable member record in which getIsvip and setIsvip read and write the vipstatus field,
 * while the other accessors map to their same-named fields.
 */
package com.ixrorel.middleware.utils.login;

import java.io.Serializable;

/**
 *类说明：会员信息
 */

public class VipInfo implements Serializable{

    public int getIsvip() {
        return vipstatus;
    }

    public void setIsvip(int isvip) {
        this.vipstatus = isvip;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }


    private int vipstatus;//是否会员，0，否，1是
    private String viplevel;//会员级别，如果是“0”则是第一个会员级别，如果是“1”则是第二级会员级别
    private String endtime;//到期时间，如果不是会员则是""
}
