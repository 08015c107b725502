/*
 * Backs one row of a show detail list, where a single type serves both the work's detail row and
 * comment rows. Detail rows use the author, image, time and like fields, while comment rows wrap a
 * home CommentBean. Fields that a row's type does not use are left null or 0 unless set.
 */
package com.lanlavel.douhua.net.bean.show;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.lanlavel.douhua.net.bean.home.CommentBean;

/**
 * show详情 viewtype 0详情 1评论
 */
public class ShowDetailsBean extends BaseMultiListViewItemBean {

    private String goodsid;//商品id
    private String goodsname;//展览风格
    private String creator;//作者id
    private String nick;//作者昵称
    private String photo;//作者头像
    private String resulturl;//作品图片
    private String srcurl;//原图
    /**
     * A string time; no parsing happens here.
     */
    private String createtime;//发布时间
    /**
     * An int count, unlike the String zanNum of ShowPackageBean, so values move between the two
     * only with conversion.
     */
    private int agreect;//点赞数
    /**
     * Null on detail rows; it holds the full review, including its media and its transient
     * adapters.
     */
    private CommentBean commentBean;//评论 viewtype 1

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public String getResulturl() {
        return resulturl;
    }

    public void setResulturl(String resulturl) {
        this.resulturl = resulturl;
    }

    public String getSrcurl() {
        return srcurl;
    }

    public void setSrcurl(String srcurl) {
        this.srcurl = srcurl;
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

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
