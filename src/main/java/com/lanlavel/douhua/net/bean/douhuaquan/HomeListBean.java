/*
 * Holds one feed item: data that Gson fills from the server JSON, plus view objects that callers
 * attach after parsing. The article id, author fields, media sources and counters match JSON keys
 * by field name, except createTime, which is read from "createtime". The adapter holders, the
 * pager adapter and the two ad slots are set only through their setters. Every accessor reads or
 * writes one field with no checks or copies, so a list handed out is the same instance stored
 * here.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.annotations.SerializedName;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.ui.modul2.adapter.PicPagerAdapter;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.middleware.utils.login.Posinfo;
import com.ixrorel.middleware.utils.login.VipInfo;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;

import java.util.List;

/**
 * As a subclass of BaseMultiListViewItemBean, an instance can be passed wherever that base type is
 * expected, including lists typed on the base.
 */
public class HomeListBean extends BaseMultiListViewItemBean {

    /**
     * Null until the JSON carries this object or setPosinfo is called, so readers must null-check
     * it before use.
     */
    private Posinfo posinfo;//推荐数据
    /**
     * A plain int with no range check; an item whose JSON lacks the key reads as 0.
     */
    private int type;//0精选 1品牌活动 2/3/4动态 是否是图片 4动态
    private String articleid;//资讯id
    private String quotearticleid;//转发资讯id
    private String creator;//创建者id
    private VipInfo vipinfo;//创建者 VIP 等级信息
    private String gender;//创建者性别
    /**
     * Gson builds the bean through its no-argument constructor, so this placeholder text stays
     * when the JSON has no age key; an explicit null in the JSON still replaces it.
     */
    private String age = "年龄未知";//创建者年龄
    private String sign;//签名
    private String lockstatus;//锁状态
    private String photo;//作者头像
    /**
     * Only a reference is kept. It and ttDrawFeedAd share a type but are stored independently, so
     * one item may hold both, one or neither.
     */
    private TTNativeExpressAd ttNativeExpressAd;//广告
    private TTNativeExpressAd ttDrawFeedAd;//视频广告
    private String nick;//作者昵称
    /**
     * Starts at 0, so an item without this key counts as 0 rather than as unknown.
     */
    private int isDesigner = 0;//0 不是 1是
    private List<DesignerBean> designerData;//达人数据
    /**
     * Kept apart from designerData: setting the list does not update this holder, so if the holder
     * shows that list, both must be set together.
     */
    private AdapterRecyclerViewContent adapterViewContentDesigner;
    private String title;//标题
    private H5sourcesBean h5sources;//H5链接 内部
    private String shareurl;//分享链接
    private String poster;//封面图片
    private VideoBean videosources;//视频资源
    private List<PicGridBean> imgsources;//图集资源
    /**
     * Unlike the other adapter holders, this one is an AdapterViewContent and not a recycler-view
     * holder. Like them, it is not refreshed when imgsources changes.
     */
    private AdapterViewContent adapterGridViewContent;//广场图集数据
    private GoodDataBean goodsdata;//商品链接 外链
    /**
     * The counters start at 0 and their setters store any int, negatives included, so a caller
     * that counts a view, like or share must write the new value itself.
     */
    private int hitct = 0;//浏览总量
    private int playct = 0;//点击播放量
    private int agreect = 0;//点赞总量
    private int reviewct = 0;//评论总量
    private int sharect = 0;//分享总量
    /**
     * Has no initializer, so the int default of 0 applies when the key is missing.
     */
    private int agreectmy;//我是否已点赞 0 未点赞 1已点赞
    private String introduction;//描述
    /**
     * Stays null until setPicAdapter is called, and each item keeps its own instance.
     */
    private PicPagerAdapter picAdapter;
    /**
     * The JSON key is lowercase and the field is camelCase, so only this annotation lets Gson
     * match them. The field can be renamed safely, but the annotation string must not change.
     */
    @SerializedName("createtime")
    private String createTime;
    private List<BaseModel> bannerData;
    private List<MenuBean> menuData;//菜单数据
    /**
     * Paired with menuData only by convention; replacing one does not touch the other.
     */
    private AdapterRecyclerViewContent adapterViewContentMenu;//菜单适配器
    private List<TagBean> tagBeanList;//标签数据
    /**
     * Like the menu pair, this holder and tagBeanList are set separately and do not track each
     * other.
     */
    private AdapterRecyclerViewContent adapterViewContentTag;//标签适配器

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

    /**
     * Stores the count unchanged; nothing here keeps it in step with agreectmy.
     */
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

    public List<DesignerBean> getDesignerData() {
        return designerData;
    }

    public void setDesignerData(List<DesignerBean> designerData) {
        this.designerData = designerData;
    }

    public AdapterRecyclerViewContent getAdapterViewContentDesigner() {
        return adapterViewContentDesigner;
    }

    public void setAdapterViewContentDesigner(AdapterRecyclerViewContent adapterViewContentDesigner) {
        this.adapterViewContentDesigner = adapterViewContentDesigner;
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

    /**
     * Flipping this flag leaves agreect as it was, so toggling a like means updating both fields.
     */
    public void setAgreectmy(int agreectmy) {
        this.agreectmy = agreectmy;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public List<MenuBean> getMenuData() {
        return menuData;
    }

    public void setMenuData(List<MenuBean> menuData) {
        this.menuData = menuData;
    }

    public AdapterRecyclerViewContent getAdapterViewContentMenu() {
        return adapterViewContentMenu;
    }

    public void setAdapterViewContentMenu(AdapterRecyclerViewContent adapterViewContentMenu) {
        this.adapterViewContentMenu = adapterViewContentMenu;
    }

    public int getIsDesigner() {
        return isDesigner;
    }

    public void setIsDesigner(int isDesigner) {
        this.isDesigner = isDesigner;
    }

    public AdapterViewContent getAdapterGridViewContent() {
        return adapterGridViewContent;
    }

    public void setAdapterGridViewContent(AdapterViewContent adapterGridViewContent) {
        this.adapterGridViewContent = adapterGridViewContent;
    }

    public List<TagBean> getTagBeanList() {
        return tagBeanList;
    }

    public void setTagBeanList(List<TagBean> tagBeanList) {
        this.tagBeanList = tagBeanList;
    }

    public AdapterRecyclerViewContent getAdapterViewContentTag() {
        return adapterViewContentTag;
    }

    public void setAdapterViewContentTag(AdapterRecyclerViewContent adapterViewContentTag) {
        this.adapterViewContentTag = adapterViewContentTag;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public String getQuotearticleid() {
        return quotearticleid;
    }

    public void setQuotearticleid(String quotearticleid) {
        this.quotearticleid = quotearticleid;
    }

    public TTNativeExpressAd getTtDrawFeedAd() {
        return ttDrawFeedAd;
    }

    /**
     * Replaces the reference only; the object held before is neither released nor destroyed here.
     */
    public void setTtDrawFeedAd(TTNativeExpressAd ttDrawFeedAd) {
        this.ttDrawFeedAd = ttDrawFeedAd;
    }
}
