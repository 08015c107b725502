/*
 * Backs one row of the show list, where the same type carries a work, a title row or a banner row.
 * Work rows use the id, image, author and like fields, while banner rows carry a list of BaseModel
 * items from the FlashView view package. Unused fields stay null unless set.
 */
package com.lanlavel.douhua.net.bean.show;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;

import java.util.List;

/**
 * show列表 viewtype 0作品 1标题 2banner
 */
public class ShowPackageBean extends BaseMultiListViewItemBean {

    private String id;//作品id
    private String img;//作品图片
    private String realHead;//原图
    private String head;//作者头像
    private String nick;//作者昵称
    private String combo_type_name;//风格
    /**
     * A String rather than a number, so sorting or adding needs parsing first, and as text "10"
     * sorts before "9".
     */
    private String zanNum;//点赞数
    /**
     * Plain text, shown without parsing here.
     */
    private String time;//发布时间
    /**
     * Used on banner rows; null unless set, so check for both null and empty before showing.
     */
    private List<BaseModel> bannerData;//banner数据 viewtype 2

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRealHead() {
        return realHead;
    }

    public void setRealHead(String realHead) {
        this.realHead = realHead;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCombo_type_name() {
        return combo_type_name;
    }

    public void setCombo_type_name(String combo_type_name) {
        this.combo_type_name = combo_type_name;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<BaseModel> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<BaseModel> bannerData) {
        this.bannerData = bannerData;
    }
}
