/*
 * Models one product review with its text, author data, score and attached media, and can hold
 * picture adapters for that review. Author data appears twice, as flat creator, nick and photo
 * fields and as a LoginBean, with nothing here keeping the two in step. Attached media are Srcs
 * items, each recording its type, addresses and the position of the review that owns it.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.middleware.utils.login.LoginBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评论
 * The adapters are transient: they are neither sent nor serialized.
 */
public class CommentBean extends BaseMultiListViewItemBean implements Serializable {

    private String text;//评论内容
    private String createtime;//评论时间
    private String creator;//评论人id
    private String nick;//评论人昵称
    private String photo;//评论人头像
    private LoginBean createman;//评论人
    /**
     * Out of 100, so 80 is four fifths of full marks; a float keeps fractions such as 87.5.
     */
    private float csr;//评分 满分100
    /**
     * Null unless set, e.g. for a review with no media; each entry is a Srcs below.
     */
    private List<Srcs> srcs;//评论图片视频
    /**
     * Stored on the bean so the adapter follows the review; being transient, it is null after Java
     * deserialization and must be rebuilt before use.
     */
    private transient AdapterRecyclerViewContent adapterViewContentPic;//图片适配器
    /**
     * Same lifecycle as the RecyclerView adapter above, for the AdapterViewContent variant; either
     * or both may be unset.
     */
    private transient AdapterViewContent adapterViewContentPic1;//图片适配器 GridView

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public LoginBean getCreateman() {
        return createman;
    }

    public void setCreateman(LoginBean createman) {
        this.createman = createman;
    }

    public float getCsr() {
        return csr;
    }

    public void setCsr(float csr) {
        this.csr = csr;
    }

    public List<Srcs> getSrcs() {
        return srcs;
    }

    public void setSrcs(List<Srcs> srcs) {
        this.srcs = srcs;
    }

    public AdapterRecyclerViewContent getAdapterViewContentPic() {
        return adapterViewContentPic;
    }

    public void setAdapterViewContentPic(AdapterRecyclerViewContent adapterViewContentPic) {
        this.adapterViewContentPic = adapterViewContentPic;
    }

    public AdapterViewContent getAdapterViewContentPic1() {
        return adapterViewContentPic1;
    }

    public void setAdapterViewContentPic1(AdapterViewContent adapterViewContentPic1) {
        this.adapterViewContentPic1 = adapterViewContentPic1;
    }

    /**
     * 评论中的图片视频
     */
    public static class Srcs extends BaseMultiListViewItemBean implements Serializable {

        /**
         * Compared with 1 or 2 to choose how url is shown; 0 means the value was never set.
         */
        private int type;//1图片 2视频
        private String url;//原图或视频地址
        private String thumburl;//缩略图
        /**
         * Indexes the owning review so code holding only a Srcs can find that review in the list;
         * as a static nested class, a Srcs holds no hidden reference to its CommentBean and
         * serializes on its own.
         */
        private int pos;//所属评论在列表中的位置

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumburl() {
            return thumburl;
        }

        public void setThumburl(String thumburl) {
            this.thumburl = thumburl;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
}
