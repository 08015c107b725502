/*
 * Represents one picture in a gallery grid, keeping the full image address, the address shown in
 * the list and the position of its owning item.
 */
package com.lanlavel.douhua.net.bean.douhuaquan;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 图集图片
 */
public class PicGridBean extends BaseMultiListViewItemBean {

    private String url;//图片地址
    private String imgurl;//列表显示的图片地址
    /**
     * Indexes the owning row in the outer list; it is 0 when never set, which is also a valid
     * first position.
     */
    private int pos;//所属条目在列表中的位置

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
