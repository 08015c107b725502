/*
 * A toggle button that swaps its background and image between two sets of resources. Every setter
 * stores its value and calls setChecked with the current state, so the resources can be set in any
 * order and the visible state always matches the latest values.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 表情面板底部的分类按钮，选中和未选中时使用不同的背景和图片
 */
public class CheckedImageButton extends ImageButton {

    private boolean checked;
    private int normalBkResId;
    private int checkedBkResId;
    private int normalImageId;
    private int checkedImageId;
    private Bitmap normalImage;

    public CheckedImageButton(Context context) {
        super(context);
    }

    public CheckedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image resource for the current state wins. If it is 0 the bitmap is used, and if that is
     * also null the image is left as it was: with only normalImageId set, checking the button
     * keeps the normal image. A background id of 0 clears the background.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? checkedBkResId : normalBkResId);
        int imageId = checked ? checkedImageId : normalImageId;
        if (imageId != 0) {
            setImageResource(imageId);
        } else if (normalImage != null) {
            setImageBitmap(normalImage);
        }
    }

    public void setNormalBkResId(int normalBkResId) {
        this.normalBkResId = normalBkResId;
        setChecked(checked);
    }

    public void setCheckedBkResId(int checkedBkResId) {
        this.checkedBkResId = checkedBkResId;
        setChecked(checked);
    }

    public void setNormalImageId(int normalImageId) {
        this.normalImageId = normalImageId;
        setChecked(checked);
    }

    public void setCheckedImageId(int checkedImageId) {
        this.checkedImageId = checkedImageId;
        setChecked(checked);
    }

    /**
     * 用图片（如表情包的第一张）作为按钮图标，选中与否都显示它
     */
    public void setNormalImage(Bitmap bitmap) {
        this.normalImage = bitmap;
        setChecked(checked);
    }

    public void setPaddingValue(int value) {
        setPadding(value, value, value, value);
    }
}
