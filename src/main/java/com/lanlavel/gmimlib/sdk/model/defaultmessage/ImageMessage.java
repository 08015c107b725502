/*
 * An image message body holding one address string. That field alone is written to and read from
 * the Parcel through ParcelUtils. setImgurl lets the same message swap its local path for the
 * uploaded address.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 图片消息
 */
@MessageTag(MessageTag.ImageMessageValue)
public class ImageMessage extends MessageContent {
    // 图片地址：发送前为本地路径，上传后为网络地址
    private String imgurl;

    public ImageMessage() {
    }

    /**
     * Creates a message from an address, which may be a local path before upload.
     */
    public static ImageMessage obtain(String imgurl) {
        ImageMessage message = new ImageMessage();
        message.imgurl = imgurl;
        return message;
    }

    protected ImageMessage(Parcel in) {
        // Reads the single string that writeToParcel wrote. Any field added later must be written
        // and read in the same order.
        imgurl = ParcelUtils.readFromParcel(in);
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, imgurl);
    }

    /**
     * Android uses this CREATOR to rebuild the message from a Parcel.
     */
    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
