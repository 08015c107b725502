/*
 * Holds one video comment as a list item: its text, the author's nick and photo, the creation time
 * as a string, the like count and whether the current user liked it. Each field is read and
 * written through a plain accessor with no checks.
 */
package com.lanlavel.douhua.net.bean.douhua;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 视频评论
 */
public class DouhuaCommentBean extends BaseMultiListViewItemBean {

    private String text;//评论内容
    private String nick;//昵称
    private String photo;//头像
    private String createtime;//评论时间
    private int agreect;//点赞数
    private int agreectmy;//我是否已点赞 0未点赞 1已点赞

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getAgreect() {
        return agreect;
    }

    public void setAgreect(int agreect) {
        this.agreect = agreect;
    }

    public int getAgreectmy() {
        return agreectmy;
    }

    /**
     * Setting agreectmy does not touch agreect, so toggling a like has to update both.
     */
    public void setAgreectmy(int agreectmy) {
        this.agreectmy = agreectmy;
    }
}
