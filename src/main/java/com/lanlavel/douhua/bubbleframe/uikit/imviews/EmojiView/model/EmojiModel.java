/*
 * Pairs an emoji's drawable with its text tag. EmojiAdapter shows the drawable and passes the tag
 * to the selection listener when the emoji is tapped. Both fields can be changed through setters.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.model;

import android.graphics.drawable.Drawable;

/**
 * desc emojiModel
 */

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
