/*
 * Lists one of the user's own comments together with the article it was posted on: article id,
 * type, title, description and cover, plus the comment text and time.
 */
package com.lanlavel.douhua.net.bean.mine;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 我的评论
 */
public class MyCommentBean extends BaseMultiListViewItemBean {

    private String article;//资讯id
    /**
     * Only 2 and 4 are documented; any other value, including 0 when absent, falls outside both
     * and needs its own branch.
     */
    private int type;//资讯类型 2视频 4动态
    private String title;//资讯标题
    private String introduction;//资讯描述
    private String poster;//资讯封面
    private String richtext;//评论内容
    /**
     * A plain string; no date parsing happens here.
     */
    private String createtime;//评论时间

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getRichtext() {
        return richtext;
    }

    public void setRichtext(String richtext) {
        this.richtext = richtext;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
