/*
 * Describes one sticker as a list item bean, identified either by a resource id or by a sticker
 * string, with an optional tag and a checked flag that starts false. Each constructor fills only
 * its own fields, so the rest keep Java defaults: a model built from a resource id has a null
 * sticker and tag, and one built from a string has resid 0.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.model;

import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;

public class StickerModel extends GMIMBaseMultiListViewItemBean {
    private String sticker;
    private int resid;
    private String tag;
    private boolean isChecked = false;

    public StickerModel(int resid) {
        this.resid = resid;
    }

    public StickerModel(String sticker) {
        this.sticker = sticker;
    }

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
