/*
 * Reads the MessageInput styleable attributes once, in parse, into a plain holder exposed by
 * getters, and substitutes a fixed default for each attribute that is not set. Dimensions arrive
 * as whole pixels. Missing drawables fall back to a system send icon or a transparent
 * ColorDrawable, so only the hint and the preset text can be null.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lanlavel.gmimlib.R;

/**
 * 输入框MessageInputView的样式，从xml属性读取，没有配置的用默认值
 */
public class MessageInputStyle {

    private static final int DEFAULT_MAX_LINES = 5;
    private static final int DEFAULT_DELAY_TYPING_STATUS = 1500;

    private boolean showAttachmentButton;
    private int attachmentButtonMargin;

    private Drawable inputButtonIcon;
    private Drawable inputButtonBackground;
    private int inputButtonWidth;
    private int inputButtonHeight;
    private int inputButtonMargin;

    private int inputMaxLines;
    private String inputHint;
    private String inputText;
    private int inputTextSize;
    private int inputTextColor;
    private int inputHintColor;
    private Drawable inputBackground;

    private int delayTypingStatus;

    public static MessageInputStyle parse(Context context, AttributeSet attrs) {
        MessageInputStyle style = new MessageInputStyle();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageInput);

        // Without XML values the attachment button is hidden and its margin is 8dp, which is 24 px
        // at density 3.
        style.showAttachmentButton = typedArray.getBoolean(R.styleable.MessageInput_showAttachmentButton, false);
        style.attachmentButtonMargin = typedArray.getDimensionPixelSize(R.styleable.MessageInput_attachmentButtonMargin, dpToPx(context, 8));

        style.inputButtonIcon = typedArray.getDrawable(R.styleable.MessageInput_inputButtonIcon);
        if (style.inputButtonIcon == null) {
            // Without an icon the platform's standard send icon is used, so getInputButtonIcon
            // does not return null.
            style.inputButtonIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_send);
        }
        style.inputButtonBackground = typedArray.getDrawable(R.styleable.MessageInput_inputButtonBackground);
        if (style.inputButtonBackground == null) {
            style.inputButtonBackground = new ColorDrawable(Color.TRANSPARENT);
        }
        // The send button defaults to 40 × 40 dp with an 8dp margin, converted to pixels with the
        // current display density.
        style.inputButtonWidth = typedArray.getDimensionPixelSize(R.styleable.MessageInput_inputButtonWidth, dpToPx(context, 40));
        style.inputButtonHeight = typedArray.getDimensionPixelSize(R.styleable.MessageInput_inputButtonHeight, dpToPx(context, 40));
        style.inputButtonMargin = typedArray.getDimensionPixelSize(R.styleable.MessageInput_inputButtonMargin, dpToPx(context, 8));

        style.inputMaxLines = typedArray.getInt(R.styleable.MessageInput_inputMaxLines, DEFAULT_MAX_LINES);
        // The hint and the preset text have no default and stay null when their attributes are
        // absent.
        style.inputHint = typedArray.getString(R.styleable.MessageInput_inputHint);
        style.inputText = typedArray.getString(R.styleable.MessageInput_inputText);
        // The text size defaults to 15sp. applyDimension scales this by the font-scaled density,
        // so a larger system font setting gives a larger default: scaled density 3 gives 45 px.
        style.inputTextSize = typedArray.getDimensionPixelSize(R.styleable.MessageInput_inputTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        // Both default colours are opaque greys, with the text darker than the hint.
        style.inputTextColor = typedArray.getColor(R.styleable.MessageInput_inputTextColor, 0xFF333333);
        style.inputHintColor = typedArray.getColor(R.styleable.MessageInput_inputHintColor, 0xFF999999);
        style.inputBackground = typedArray.getDrawable(R.styleable.MessageInput_inputBackground);
        if (style.inputBackground == null) {
            style.inputBackground = new ColorDrawable(Color.TRANSPARENT);
        }

        // Stays 1500 when the attribute is not set.
        style.delayTypingStatus = typedArray.getInt(R.styleable.MessageInput_delayTypingStatus, DEFAULT_DELAY_TYPING_STATUS);
        // Recycling hands the array back to the framework, so no attribute read may be moved below
        // this line.
        typedArray.recycle();
        return style;
    }

    private static int dpToPx(Context context, int dp) {
        // applyDimension returns a float and the cast truncates it: 40dp at density 1.33125 is
        // 53.25, stored as 53 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public boolean showAttachmentButton() {
        return showAttachmentButton;
    }

    public int getAttachmentButtonMargin() {
        return attachmentButtonMargin;
    }

    public Drawable getInputButtonIcon() {
        return inputButtonIcon;
    }

    public Drawable getInputButtonBackground() {
        return inputButtonBackground;
    }

    public int getInputButtonWidth() {
        return inputButtonWidth;
    }

    public int getInputButtonHeight() {
        return inputButtonHeight;
    }

    public int getInputButtonMargin() {
        return inputButtonMargin;
    }

    public int getInputMaxLines() {
        return inputMaxLines;
    }

    public String getInputHint() {
        return inputHint;
    }

    public String getInputText() {
        return inputText;
    }

    public int getInputTextSize() {
        return inputTextSize;
    }

    public int getInputTextColor() {
        return inputTextColor;
    }

    public int getInputHintColor() {
        return inputHintColor;
    }

    public Drawable getInputBackground() {
        return inputBackground;
    }

    public int getDelayTypingStatus() {
        return delayTypingStatus;
    }
}
