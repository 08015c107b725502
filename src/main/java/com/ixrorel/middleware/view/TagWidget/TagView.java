/*
 * A horizontal LinearLayout holding one centered, single-line TextView with 13sp text and 12dp by
 * 5dp padding. The tag id and group position are plain values the caller stores here; they play no
 * part in layout or drawing.
 */
package com.ixrorel.middleware.view.TagWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签：一段文字，带标签id和在组内的位置
 */
public class TagView extends LinearLayout {

    /**
     * 标签文字，调用方可直接设置字体
     */
    public TextView tag_content;
    /**
     * Only read back through getTagid; it is null until setTagid is called.
     */
    private String mTagid;
    /**
     * Starts at 0 and changes only through setPos.
     */
    private int mPos;

    public TagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        tag_content = new TextView(context);
        tag_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag_content.setSingleLine(true);
        // Horizontal padding is 12dp and vertical is 5dp. Both are converted to pixels with dip,
        // so at density 1.5 they become 18px and 8px.
        int h = dip(12);
        int v = dip(5);
        tag_content.setPadding(h, v, h, v);
        addView(tag_content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTagText(String text) {
        tag_content.setText(text);
    }

    public String getTagText() {
        return tag_content.getText().toString();
    }

    public void setTextColor(int color) {
        tag_content.setTextColor(color);
    }

    public void setBackGround(Drawable drawable) {
        setBackground(drawable);
    }

    public String getTagid() {
        return mTagid;
    }

    public void setTagid(String tagid) {
        mTagid = tagid;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. For
     * example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    private int dip(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
