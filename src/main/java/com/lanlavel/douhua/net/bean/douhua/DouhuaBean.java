/*
 * Holds one video entry for a list: its ids, text, image and media URLs, counters, the author's
 * login record and story details. Gson annotations bind three JSON keys to fields with other
 * names, and the remaining fields bind by their own names. Beside the received data, the item can
 * also carry an ad object that a caller attaches with its setter. Every accessor reads or writes
 * one field and does nothing else.
 */
package com.lanlavel.douhua.net.bean.douhua;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.annotations.SerializedName;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.utils.login.LoginBean;

import java.io.Serializable;

public class DouhuaBean extends BaseMultiListViewItemBean implements Serializable {
    /**
     * JSON key "videoid" fills this field, so getId returns that value; a JSON key named "id" does
     * not bind here.
     */
    @SerializedName("videoid")
    private String id;
    /**
     * All seven are kept as raw strings as received; createtime is not parsed into a date.
     */
    private String head, backimg, wordtxt, goodsid,fromnick, tonick,createtime;
    private String lrcurl;
    private String videourl;
    /**
     * These counters are primitives, so they read 0 when the JSON lacks them.
     */
    private int agreect, reviewct, playct;
    /**
     * A caller sets this through setTtDrawFeedAd to attach an ad object to the item; otherwise it
     * stays null.
     */
    private TTNativeExpressAd ttDrawFeedAd;
    private LoginBean userinfo;
    /**
     * JSON key "topimg" fills thumb, which getThumb returns.
     */
    @SerializedName("topimg")
    private String thumb;
    /**
     * JSON key "myagree" fills agreestate; because it is an int, it reads 0 when the key is
     * absent.
     */
    @SerializedName("myagree")
    private int agreestate;
    /**
     * storyid is a plain string, and storyinfo holds the nested story details; both stay null when
     * not supplied.
     */
    private String storyid;
    private DouhuaStoryInfoBean storyinfo;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAgreect() {
        return agreect;
    }

    public void setAgreect(int agreect) {
        this.agreect = agreect;
    }

    public String getFromnick() {
        return fromnick;
    }

    public void setFromnick(String fromnick) {
        this.fromnick = fromnick;
    }

    public String getTonick() {
        return tonick;
    }

    public void setTonick(String tonick) {
        this.tonick = tonick;
    }

    public int getReviewct() {
        return reviewct;
    }

    public void setReviewct(int reviewct) {
        this.reviewct = reviewct;
    }

    public String getLrcurl() {
        return lrcurl;
    }

    public void setLrcurl(String lrcurl) {
        this.lrcurl = lrcurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getAgreestate() {
        return agreestate;
    }

    public void setAgreestate(int agreestate) {
        this.agreestate = agreestate;
    }

    public LoginBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(LoginBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getBackimg() {
        return backimg;
    }

    public void setBackimg(String backimg) {
        this.backimg = backimg;
    }

    public String getWordtxt() {
        return wordtxt;
    }

    public void setWordtxt(String wordtxt) {
        this.wordtxt = wordtxt;
    }


    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public TTNativeExpressAd getTtDrawFeedAd() {
        return ttDrawFeedAd;
    }

    public void setTtDrawFeedAd(TTNativeExpressAd ttDrawFeedAd) {
        this.ttDrawFeedAd = ttDrawFeedAd;
    }

    public int getPlayct() {
        return playct;
    }

    public void setPlayct(int playct) {
        this.playct = playct;
    }

    public String getStoryid() {
        return storyid;
    }

    public void setStoryid(String storyid) {
        this.storyid = storyid;
    }

    public DouhuaStoryInfoBean getStoryinfo() {
        return storyinfo;
    }

    public void setStoryinfo(DouhuaStoryInfoBean storyinfo) {
        this.storyinfo = storyinfo;
    }
}
