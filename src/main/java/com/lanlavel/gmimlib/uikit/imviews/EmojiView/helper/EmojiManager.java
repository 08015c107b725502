/*
 * Maps emoji tags to bitmaps. The static block builds an ordered tag list and a tag-to-text map
 * from the pair table, and getDrawable renders a tag's text into a square bitmap on first use and
 * caches it. A tag's position in the list is the index used by getEmojiTag and getEmojiDrawable,
 * and any string that is not a known tag yields null.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小表情管理。每个表情有一个文字标识（如“[微笑]”），消息里以标识保存和发送，
 * 显示时由 {@link MoonUtil} 换成图片。图片由对应的Unicode表情字符绘制而成。
 */
public class EmojiManager {

    /**
     * 绘制表情图片的边长（px）
     */
    private static final int EMOJI_BITMAP_SIZE = 96;

    /**
     * Each row pairs a tag with the text drawn for it, and row order sets each emoji's index in
     * the panel.
     */
    private static final String[][] EMOJIS = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[笑哭]", "\uD83D\uDE02"},
            {"[可爱]", "\uD83D\uDE0B"}, {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"},
            {"[调皮]", "\uD83D\uDE1C"}, {"[得意]", "\uD83D\uDE0E"}, {"[害羞]", "\u263A"},
            {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[生气]", "\uD83D\uDE20"},
            {"[发怒]", "\uD83D\uDE21"}, {"[惊讶]", "\uD83D\uDE32"}, {"[疑问]", "\uD83E\uDD14"},
            {"[晕]", "\uD83D\uDE35"}, {"[睡]", "\uD83D\uDE34"}, {"[无语]", "\uD83D\uDE11"},
            {"[尴尬]", "\uD83D\uDE05"}, {"[汗]", "\uD83D\uDE13"}, {"[抓狂]", "\uD83D\uDE2B"},
            {"[吐]", "\uD83E\uDD2E"}, {"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"},
            {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"}, {"[胜利]", "\u270C"},
            {"[OK]", "\uD83D\uDC4C"}, {"[拳头]", "\u270A"}, {"[鼓掌]", "\uD83D\uDC4F"},
            {"[爱心]", "\u2764"}, {"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"},
            {"[礼物]", "\uD83C\uDF81"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[太阳]", "\u2600"},
            {"[月亮]", "\uD83C\uDF19"}, {"[猪头]", "\uD83D\uDC37"}, {"[便便]", "\uD83D\uDCA9"},
            {"[炸弹]", "\uD83D\uDCA3"}, {"[咖啡]", "\u2615"}, {"[啤酒]", "\uD83C\uDF7A"}
    };

    private static final List<String> TAGS = new ArrayList<>();
    private static final Map<String, String> TEXT_BY_TAG = new HashMap<>();
    /**
     * The capacity equals the table length and each entry counts as one, so every emoji bitmap,
     * once drawn, can stay cached. This relies on EMOJIS being initialised first, which holds
     * because static fields initialise in declaration order.
     */
    private static final LruCache<String, Bitmap> BITMAP_CACHE = new LruCache<>(EMOJIS.length);

    static {
        for (String[] emoji : EMOJIS) {
            TAGS.add(emoji[0]);
            TEXT_BY_TAG.put(emoji[0], emoji[1]);
        }
    }

    public static int getEmojiCount() {
        return TAGS.size();
    }

    public static String getEmojiTag(int index) {
        if (index >= 0 && index < TAGS.size()) {
            return TAGS.get(index);
        }
        // Any index below 0 or past the end returns null, which getEmojiDrawable passes on and
        // getDrawable turns into a null drawable.
        return null;
    }

    public static Drawable getEmojiDrawable(Context context, int index) {
        return getDrawable(context, getEmojiTag(index));
    }

    /**
     * 按标识取表情图片，不是表情标识时返回null
     */
    public static Drawable getDrawable(Context context, String tag) {
        if (tag == null || !TEXT_BY_TAG.containsKey(tag)) {
            return null;
        }
        Bitmap bitmap = BITMAP_CACHE.get(tag);
        if (bitmap == null) {
            bitmap = drawEmoji(TEXT_BY_TAG.get(tag));
            BITMAP_CACHE.put(tag, bitmap);
        }
        // Each call wraps the shared cached bitmap in a new drawable, so callers can set their own
        // bounds without affecting each other.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap drawEmoji(String text) {
        Bitmap bitmap = Bitmap.createBitmap(EMOJI_BITMAP_SIZE, EMOJI_BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(EMOJI_BITMAP_SIZE * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the glyph vertically. Ascent is negative, so with ascent -70 and descent 18 the
        // baseline is 48 - (-26) = 74.
        float baseline = EMOJI_BITMAP_SIZE / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, EMOJI_BITMAP_SIZE / 2f, baseline, paint);
        return bitmap;
    }
}
