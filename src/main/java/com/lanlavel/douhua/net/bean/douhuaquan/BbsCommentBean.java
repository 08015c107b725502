/*
 * Holds one comment as a list item: ids tying it to an article and to other comments, the author's
 * profile fields, its text or media URL, counters, and a list of child comments of the same type.
 * Because the child list uses this same type, replies can nest to any depth. Beside the received
 * data it keeps view state that callers set: whether audio is playing, and an adapter content
 * holder for the child list. Every accessor reads or writes one field with no checks.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.utils.login.VipInfo;

import java.util.List;

public class BbsCommentBean extends BaseMultiListViewItemBean {
    /**
     * Content-kind codes numbered 1 to 5, one per name; this class only declares them and never
     * reads them itself.
     */
    public static int TEXT_TYPE = 1;
    public static int PIC_TYPE = 2;
    public static int VOICE_TYPE = 3;
    public static int VIDEO_TYPE = 4;
    public static int STICKER_TYPE = 5;
    private String articleid;
    private String reviewid;
    private String pareview;
    private String prev;
    private String text;
    //用户ID
    public String creator;
    private String nick;
    private String photo;
    /**
     * Defaults to the text "0", so getAge returns "0" rather than null when age is never set.
     */
    private String age = "0";
    private String gender;
    private String createtime;
    /**
     * agreect and childct start at 0 explicitly; agreectmy and txtformat get the same 0 by Java
     * default.
     */
    private int agreect = 0;
    private int agreectmy;
    private String srcurl;
    private int childct = 0;
    /**
     * A numeric format code; nothing in this class maps it to the type constants above.
     */
    private int txtformat;
    private VipInfo vipinfo;

    /**
     * Adapter view content for this comment's child list; callers set it, and it is null until
     * then.
     */
    private AdapterViewContent adapterChildCommentsViewContent;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getReviewid() {
        return reviewid;
    }

    public void setReviewid(String reviewid) {
        this.reviewid = reviewid;
    }

    public String getPareview() {
        return pareview;
    }

    public void setPareview(String pareview) {
        this.pareview = pareview;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public void setAgreectmy(int agreectmy) {
        this.agreectmy = agreectmy;
    }

    public String getSrcurl() {
        return srcurl;
    }

    public void setSrcurl(String srcurl) {
        this.srcurl = srcurl;
    }

    public int getChildct() {
        return childct;
    }

    public void setChildct(int childct) {
        this.childct = childct;
    }

    public int getTxtformat() {
        return txtformat;
    }

    public void setTxtformat(int txtformat) {
        this.txtformat = txtformat;
    }

    public VipInfo getVipinfo() {
        return vipinfo;
    }

    public void setVipinfo(VipInfo vipinfo) {
        this.vipinfo = vipinfo;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    /**
     * Declared after the accessors that use it, which is allowed in Java; duration reads 0 until
     * set.
     */
    private int duration;
    /**
     * Stored per comment, so each item keeps its own flag; it is false until
     * setPlayingAudio(true).
     */
    private boolean isPlayingAudio;

    public boolean isPlayingAudio() {
        return isPlayingAudio;
    }

    public void setPlayingAudio(boolean playingAudio) {
        isPlayingAudio = playingAudio;
    }

    /**
     * Replies of this same type, each of which can hold its own childComments; childct is a
     * separate counter and is not derived from this list's size.
     */
    private List<BbsCommentBean> childComments;

    public List<BbsCommentBean> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<BbsCommentBean> childComments) {
        this.childComments = childComments;
    }

    public AdapterViewContent getAdapterChildCommentsViewContent() {
        return adapterChildCommentsViewContent;
    }

    public void setAdapterChildCommentsViewContent(AdapterViewContent adapterChildCommentsViewContent) {
        this.adapterChildCommentsViewContent = adapterChildCommentsViewContent;
    }

}
