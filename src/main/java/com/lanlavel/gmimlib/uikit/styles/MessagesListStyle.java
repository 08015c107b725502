/*
 * Reads the message list's XML attributes once in parse and fills each field with the attribute
 * value or a default scaled from dp for the current screen; getters then serve them. Incoming and
 * outgoing rows have matching sets of avatar size, bubble and link color. Bubble backgrounds are
 * built on demand from either a configured drawable resource or the stored color and corner
 * radius, which is why the style keeps the Context it was parsed with.
 */
package com.lanlavel.gmimlib.uikit.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lanlavel.gmimlib.R;

/**
 * 消息列表的样式，从MessagesListView的xml属性读取，没有配置的用默认值
 */
public class MessagesListStyle {

    /**
     * Defaults are in dp; parse converts them to pixels with the screen density before use.
     */
    private static final int DEFAULT_AVATAR_SIZE_DP = 40;
    private static final int DEFAULT_BUBBLE_RADIUS_DP = 8;
    private static final int DEFAULT_INCOMING_BUBBLE_COLOR = Color.WHITE;
    private static final int DEFAULT_OUTCOMING_BUBBLE_COLOR = 0xFF9EEA6A;
    private static final int DEFAULT_LINK_COLOR = 0xFF1A73E8;

    /**
     * Null when the attribute is absent, since TypedArray.getString takes no default argument.
     */
    private String dateHeaderFormat;
    /**
     * Linkify mask for message text; Linkify.ALL when the attribute is not set.
     */
    private int textAutoLinkMask;

    private int incomingAvatarWidth;
    private int incomingAvatarHeight;
    /**
     * -1 means no drawable was configured, and a plain rounded bubble in incomingBubbleColor is
     * drawn instead.
     */
    private int incomingBubbleDrawableRes;
    private int incomingBubbleColor;
    private int incomingTextLinkColor;

    private int outcomingAvatarWidth;
    private int outcomingAvatarHeight;
    private int outcomingBubbleDrawableRes;
    private int outcomingBubbleColor;
    private int outcomingTextLinkColor;

    /**
     * Kept so getBubbleDrawable can resolve resources after parse returns.
     */
    private Context context;
    /**
     * Corner radius in pixels for color-only bubbles; it is fixed at the 8 dp default and not read
     * from attributes.
     */
    private float bubbleRadius;

    public static MessagesListStyle parse(Context context, AttributeSet attrs) {
        MessagesListStyle style = new MessagesListStyle();
        style.context = context;
        int defaultAvatarSize = dpToPx(context, DEFAULT_AVATAR_SIZE_DP);
        // Stored as a float, but dpToPx has already rounded it down to whole pixels.
        style.bubbleRadius = dpToPx(context, DEFAULT_BUBBLE_RADIUS_DP);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessagesList);
        style.dateHeaderFormat = typedArray.getString(R.styleable.MessagesList_dateHeaderFormat);
        style.textAutoLinkMask = typedArray.getInt(R.styleable.MessagesList_textAutoLink, Linkify.ALL);

        style.incomingAvatarWidth = typedArray.getDimensionPixelSize(R.styleable.MessagesList_incomingAvatarWidth, defaultAvatarSize);
        style.incomingAvatarHeight = typedArray.getDimensionPixelSize(R.styleable.MessagesList_incomingAvatarHeight, defaultAvatarSize);
        // getResourceId returns the given -1 when the attribute is missing, which is the value
        // getBubbleDrawable tests for.
        style.incomingBubbleDrawableRes = typedArray.getResourceId(R.styleable.MessagesList_incomingBubbleDrawable, -1);
        style.incomingBubbleColor = typedArray.getColor(R.styleable.MessagesList_incomingBubbleColor, DEFAULT_INCOMING_BUBBLE_COLOR);
        style.incomingTextLinkColor = typedArray.getColor(R.styleable.MessagesList_incomingTextLinkColor, DEFAULT_LINK_COLOR);

        style.outcomingAvatarWidth = typedArray.getDimensionPixelSize(R.styleable.MessagesList_outcomingAvatarWidth, defaultAvatarSize);
        style.outcomingAvatarHeight = typedArray.getDimensionPixelSize(R.styleable.MessagesList_outcomingAvatarHeight, defaultAvatarSize);
        style.outcomingBubbleDrawableRes = typedArray.getResourceId(R.styleable.MessagesList_outcomingBubbleDrawable, -1);
        style.outcomingBubbleColor = typedArray.getColor(R.styleable.MessagesList_outcomingBubbleColor, DEFAULT_OUTCOMING_BUBBLE_COLOR);
        style.outcomingTextLinkColor = typedArray.getColor(R.styleable.MessagesList_outcomingTextLinkColor, DEFAULT_LINK_COLOR);
        // The TypedArray must be recycled after the last read and not read again afterwards.
        typedArray.recycle();
        return style;
    }

    /**
     * Casts the scaled value to int, dropping the fraction: 40 dp at density 1.5 is exactly 60 px,
     * while at density 1.33 it is 53.2 and becomes 53.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 配置了drawable就用它，否则用圆角纯色气泡。每次返回新的Drawable，不同的行不共用状态
     */
    private Drawable getBubbleDrawable(int drawableRes, int color) {
        if (drawableRes != -1) {
            return context.getResources().getDrawable(drawableRes);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(bubbleRadius);
        return drawable;
    }

    public String getDateHeaderFormat() {
        return dateHeaderFormat;
    }

    public int getTextAutoLinkMask() {
        return textAutoLinkMask;
    }

    public int getIncomingAvatarWidth() {
        return incomingAvatarWidth;
    }

    public int getIncomingAvatarHeight() {
        return incomingAvatarHeight;
    }

    public Drawable getIncomingBubbleDrawable() {
        return getBubbleDrawable(incomingBubbleDrawableRes, incomingBubbleColor);
    }

    public int getIncomingTextLinkColor() {
        return incomingTextLinkColor;
    }

    public int getOutcomingAvatarWidth() {
        return outcomingAvatarWidth;
    }

    public int getOutcomingAvatarHeight() {
        return outcomingAvatarHeight;
    }

    public Drawable getOutcomingBubbleDrawable() {
        return getBubbleDrawable(outcomingBubbleDrawableRes, outcomingBubbleColor);
    }

    public int getOutcomingTextLinkColor() {
        return outcomingTextLinkColor;
    }
}
