/*
 * A text message body holding one string. That string is the only value written to the Parcel and
 * read back from it through ParcelUtils. obtain and setContent set it, and the no-arg constructor
 * leaves it null.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 文本消息
 */
@MessageTag(MessageTag.TextMessageValue)
public class TextMessage extends MessageContent {
    // 文本内容
    private String content;

    public TextMessage() {
    }

    /**
     * Creates a text message from the given content, stored as passed.
     */
    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    protected TextMessage(Parcel in) {
        // Reads the single string written by writeToParcel. The two must list the same fields in
        // the same order.
        content = ParcelUtils.readFromParcel(in);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * Android uses this CREATOR to rebuild the message from a Parcel.
     */
    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
