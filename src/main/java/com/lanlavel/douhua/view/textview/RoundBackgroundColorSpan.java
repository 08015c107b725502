/*
 * Replaces a span of text with a pill: a rounded rectangle in one color behind the same text in
 * another. getSize reserves the text width plus one text size, and draw fits both inside that
 * space without changing line height.
 */
package com.lanlavel.douhua.view.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的文字标签（如商品标题前的渠道标签）
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int mBgColor;
    private int mTextColor;

    /**
     * @param bgColor   背景色
     * @param textColor 文字颜色
     */
    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        mBgColor = bgColor;
        mTextColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //左右各留半个字的空白
        return (int) (paint.measureText(text, start, end) + paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float textWidth = paint.measureText(text, start, end);
        float padding = paint.getTextSize() / 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The pill runs from ascent to descent around the baseline and is 4px narrower than
        // reserved, and the text starts at padding minus 2, so both gaps match. With text size 40
        // and width 100, 140 is reserved, the pill is 136 wide and the text starts 18px in.
        RectF rect = new RectF(x, y + metrics.ascent, x + textWidth + padding * 2 - 4, y + metrics.descent);
        float radius = rect.height() / 2;

        paint.setColor(mBgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + padding - 2, y, paint);
        // Restores the shared paint's color so text after the span draws normally.
        paint.setColor(oldColor);
    }
}
