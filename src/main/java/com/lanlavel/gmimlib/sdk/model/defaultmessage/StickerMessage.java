/*
 * A sticker message body holding the address of one sticker image. The Parcel holds just that
 * string, written and read through ParcelUtils in matching calls. obtain and setSticker are the
 * only ways to set it.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 大表情消息
 */
@MessageTag(MessageTag.StickerMessageValue)
public class StickerMessage extends MessageContent {
    // 表情图片地址
    private String sticker;

    public StickerMessage() {
    }

    /**
     * Creates a sticker message from an image address. The no-arg constructor leaves the address
     * null.
     */
    public static StickerMessage obtain(String sticker) {
        StickerMessage message = new StickerMessage();
        message.sticker = sticker;
        return message;
    }

    protected StickerMessage(Parcel in) {
        // Mirrors writeToParcel, which writes only this string, so the two must change together.
        sticker = ParcelUtils.readFromParcel(in);
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sticker);
    }

    /**
     * Android uses this CREATOR to rebuild the message from a Parcel.
     */
    public static final Creator<StickerMessage> CREATOR = new Creator<StickerMessage>() {
        @Override
        public StickerMessage createFromParcel(Parcel source) {
            return new StickerMessage(source);
        }

        @Override
        public StickerMessage[] newArray(int size) {
            return new StickerMessage[size];
        }
    };
}
