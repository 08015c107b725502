/*
 * A video message body with an address and a duration. writeToParcel writes the address and then
 * the duration as a Long, and the Parcel constructor reads them back in the same order. obtain
 * sets only the address, so the duration stays 0 until setDuration is called.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 视频消息
 */
@MessageTag(MessageTag.VideoMessageValue)
public class VideoMessage extends MessageContent {
    // 视频地址
    private String videourl;
    // 时长
    private long duration;

    public VideoMessage() {
    }

    public static VideoMessage obtain(String videourl) {
        VideoMessage message = new VideoMessage();
        message.videourl = videourl;
        return message;
    }

    protected VideoMessage(Parcel in) {
        videourl = ParcelUtils.readFromParcel(in);
        // The duration must be read after the address, as it was written. Swapping the order would
        // put the values in the wrong fields.
        duration = ParcelUtils.readLongFromParcel(in);
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, videourl);
        // The duration is passed as a Long and is read back with readLongFromParcel.
        ParcelUtils.writeToParcel(dest, Long.valueOf(duration));
    }

    /**
     * Android uses this CREATOR to rebuild the message from a Parcel through the protected
     * constructor.
     */
    public static final Creator<VideoMessage> CREATOR = new Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
