/*
 * Holds one sticker list entry for a multi-type list. The entry is given either by an int resid or
 * by a sticker string with an optional tag, plus a checked flag that starts false.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.model;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * desc 贴图表情model
 */

public class StickerModel extends BaseMultiListViewItemBean {

    private String sticker;

    private String tag;
    //是否被选中
    private boolean isChecked=false;

    private int resid;

    /**
     * Sets only resid, so sticker and tag stay null.
     */
    public StickerModel(int res) {
        this.resid=res;
    }

    /**
     * Leaves tag null and resid 0.
     */
    public StickerModel(String sticker) {
        this.sticker = sticker;
    }


    /**
     * Leaves resid 0, so code reading getResid gets 0 for string-based stickers.
     */
    public StickerModel(String sticker, String tag) {
        this.sticker = sticker;
        this.tag = tag;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
