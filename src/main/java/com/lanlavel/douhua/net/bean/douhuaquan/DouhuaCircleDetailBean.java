/*
 * Holds one article item for a list. It carries the author's profile fields, title and
 * introduction, counters, a lock status and a location. Its media comes in several forms (an image
 * list, banner models, a video, a poster) alongside goods data and one embedded comment. Beside
 * the received data it keeps UI objects that callers set: a picture pager adapter and an adapter
 * content holder for the image grid. Every accessor reads or writes one field with no checks or
 * copies.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.google.gson.annotations.SerializedName;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.ui.modul2.adapter.PicPagerAdapter;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.utils.login.Posinfo;
import com.ixrorel.middleware.utils.login.VipInfo;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;

import java.util.List;

public class DouhuaCircleDetailBean extends BaseMultiListViewItemBean {
    private String articleid;
    //用户ID
    private String creator;
    //昵称
    private String nick;
    //头像
    private String photo;
    //标题
    private String title;
    //分享链接
    private String shareurl;
    //简介
    private String introduction;
    private H5sourcesBean h5sources;
    private String sign;
    private String gender;
    /**
     * Defaults to a Chinese placeholder meaning "age unknown", so getAge returns that text until
     * age is set; in BbsCommentBean the same field defaults to "0" instead.
     */
    private String age = "年龄未知";
    /**
     * All five counters start at 0, the value a Java int gets anyway, so their getters never
     * return null.
     */
    private int hitct = 0;
    private int playct = 0;
    private int agreect = 0;
    private int reviewct = 0;
    private int sharect = 0;

    /**
     * A plain int with no constants declared here; nothing in this class reads it to choose which
     * media fields are filled.
     */
    private int type;

    /**
     * Kept as a string, not a boolean; this class does not interpret its value.
     */
    private String lockstatus;
    /**
     * Gson binds the JSON key "createtime" to this camel-case field, and getCreateTime and
     * setCreateTime follow the field's name.
     */
    @SerializedName("createtime")
    private String createTime;
    private Posinfo posinfo;
    /**
     * imgsources, bannerData and videosources are independent fields; any of them may be null when
     * the data has none.
     */
    private List<PicGridBean> imgsources;
    private List<BaseModel> bannerData;
    private GoodDataBean goodsdata;
    private VideoBean videosources;
    private String poster;
    /**
     * A view adapter stored on the data item, so each item can hold its own pager adapter; it is
     * null until setPicAdapter is called.
     */
    private PicPagerAdapter picAdapter;
    /**
     * A single embedded comment, not a list; any replies to it live in its own childComments.
     */
    private BbsCommentBean commentBean;


    /**
     * Adapter view content for the image grid; callers set it, and it is null until
     * setAdapterGridViewContent is called.
     */
    private AdapterViewContent adapterGridViewContent;
    /**
     * An int like agreect that reads 0 until set, matching the field of the same name in
     * BbsCommentBean.
     */
    private int agreectmy;
    private VipInfo vipinfo;

    public Posinfo getPosinfo() {
        return posinfo;
    }

    public void setPosinfo(Posinfo posinfo) {
        this.posinfo = posinfo;
    }

    public List<PicGridBean> getImgsources() {
        return imgsources;
    }

    public void setImgsources(List<PicGridBean> imgsources) {
        this.imgsources = imgsources;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getHitct() {
        return hitct;
    }

    public void setHitct(int hitct) {
        this.hitct = hitct;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public VideoBean getVideosources() {
        return videosources;
    }

    public void setVideosources(VideoBean videosources) {
        this.videosources = videosources;
    }

    public int getPlayct() {
        return playct;
    }

    public void setPlayct(int playct) {
        this.playct = playct;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getAgreect() {
        return agreect;
    }

    public void setAgreect(int agreect) {
        this.agreect = agreect;
    }

    public int getReviewct() {
        return reviewct;
    }

    public void setReviewct(int reviewct) {
        this.reviewct = reviewct;
    }

    public int getSharect() {
        return sharect;
    }

    public void setSharect(int sharect) {
        this.sharect = sharect;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public H5sourcesBean getH5sources() {
        return h5sources;
    }

    public void setH5sources(H5sourcesBean h5sources) {
        this.h5sources = h5sources;
    }

    public List<BaseModel> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<BaseModel> bannerData) {
        this.bannerData = bannerData;
    }

    public VipInfo getVipinfo() {
        return vipinfo;
    }

    public void setVipinfo(VipInfo vipinfo) {
        this.vipinfo = vipinfo;
    }

    public String getLockstatus() {
        return lockstatus;
    }

    public void setLockstatus(String lockstatus) {
        this.lockstatus = lockstatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BbsCommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(BbsCommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public PicPagerAdapter getPicAdapter() {
        return picAdapter;
    }

    public void setPicAdapter(PicPagerAdapter picAdapter) {
        this.picAdapter = picAdapter;
    }

    public GoodDataBean getGoodsdata() {
        return goodsdata;
    }

    public void setGoodsdata(GoodDataBean goodsdata) {
        this.goodsdata = goodsdata;
    }

    public int getAgreectmy() {
        return agreectmy;
    }

    public void setAgreectmy(int agreectmy) {
        this.agreectmy = agreectmy;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public AdapterViewContent getAdapterGridViewContent() {
        return adapterGridViewContent;
    }

    public void setAdapterGridViewContent(AdapterViewContent adapterGridViewContent) {
        this.adapterGridViewContent = adapterGridViewContent;
    }
}
