/*
 * Carries one signature style for display: icon and background image URLs, the signature name, a
 * nickname and a source name. It is Serializable, so it can travel in Android Intent extras.
 * Fields declared in its superclass are written only if that superclass is itself Serializable.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;

public class QzonSignBean extends BaseMultiListViewItemBean implements Serializable {

    private String thumburl; //签名IconURL
    private String backgroundurl; //签名backgroundurl
    private String signname;//签名名
    private String nickname;//昵称
    private String name;//来源英文名 UBT

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getBackgroundurl() {
        return backgroundurl;
    }

    public void setBackgroundurl(String backgroundurl) {
        this.backgroundurl = backgroundurl;
    }

    public String getSignname() {
        return signname;
    }

    public void setSignname(String signname) {
        this.signname = signname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
