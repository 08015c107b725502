/*
 * Finds every bracketed run in a string with one regex. For each run that EmojiManager knows as a
 * tag, it puts an ImageSpan of that tag's bitmap over those characters, and unknown bracketed text
 * stays as typed. identifyFaceExpression renders a whole string into a TextView, while the
 * Editable overload rescans only a freshly changed range during input.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情标识（如“[微笑]”）替换成表情图片
 */
public class MoonUtil {

    private static final float DEF_SCALE = 0.6f;
    /**
     * 表情图片未缩放时的边长（dp）
     */
    private static final int EMOJI_BASE_SIZE_DP = 36;
    /**
     * Matches a '[' followed by one or more characters that are neither bracket, then ']'. In
     * "[a[OK]" the first '[' fails, and the match is "[OK]".
     */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 把value里的表情标识换成图片后设置到textView
     *
     * @param align ImageSpan的对齐方式
     */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (value == null) {
            value = "";
        }
        SpannableString spannableString = replaceEmoticons(context, value, DEF_SCALE, align, new SpannableString(value));
        // Spans are applied only when the view is a TextView; any other kind of view gets no text.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(spannableString);
        }
    }

    /**
     * 在已有的spannableString（文字与value相同）上把表情标识换成图片，保留原有的span
     */
    public static SpannableString replaceEmoticons(Context context, String value, float scale, int align, SpannableString spannableString) {
        if (value == null) {
            return spannableString;
        }
        Matcher matcher = EMOTION_PATTERN.matcher(value);
        while (matcher.find()) {
            Drawable drawable = getEmotDrawable(context, matcher.group(), scale);
            if (drawable != null) {
                spannableString.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 输入时只处理新改动的部分：从start开始的count个字符
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // Skips empty changes and ranges that run past the end of the text: start 5 with count 4
        // needs a length of at least 9.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        CharSequence changed = editable.subSequence(start, start + count);
        Matcher matcher = EMOTION_PATTERN.matcher(changed);
        while (matcher.find()) {
            // Match offsets are relative to the changed slice, so start is added back to place the
            // span in the full text.
            int from = start + matcher.start();
            int to = start + matcher.end();
            Drawable drawable = getEmotDrawable(context, matcher.group(), DEF_SCALE);
            if (drawable != null) {
                editable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Drawable getEmotDrawable(Context context, String tag, float scale) {
        Drawable drawable = EmojiManager.getDrawable(context, tag);
        if (drawable != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // With scale 0.6 on a density-2 screen, 36 × 2 × 0.6 = 43.2, which truncates to a 43
            // px square.
            int size = (int) (EMOJI_BASE_SIZE_DP * density * scale);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
