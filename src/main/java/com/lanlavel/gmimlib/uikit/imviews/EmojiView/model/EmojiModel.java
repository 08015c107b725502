/*
 * Pairs the drawable shown in an emoji grid cell with the tag string that EmojiAdapter passes to
 * onEmojiSelected when that cell is tapped; both fields can be replaced through setters.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.model;

import android.graphics.drawable.Drawable;

public class EmojiModel {
    private Drawable emojiDrawable;
    private String tag;

    public EmojiModel(Drawable emojiDrawable, String tag) {
        this.emojiDrawable = emojiDrawable;
        this.tag = tag;
    }

    public Drawable getEmojiDrawable() {
        return emojiDrawable;
    }

    public void setEmojiDrawable(Drawable emojiDrawable) {
        this.emojiDrawable = emojiDrawable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
