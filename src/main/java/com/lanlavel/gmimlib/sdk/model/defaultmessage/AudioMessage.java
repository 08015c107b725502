/*
 * A voice message body with an address and a duration in seconds. writeToParcel writes the address
 * and then the duration through ParcelUtils, and the Parcel constructor reads them back in the
 * same order. obtain sets only the address, so the duration stays 0 until setDuration is called.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 语音消息
 */
@MessageTag(MessageTag.AudioMessageValue)
public class AudioMessage extends MessageContent {
    // 语音地址
    private String audiourl;
    // 时长（秒）
    private int duration;

    public AudioMessage() {
    }

    public static AudioMessage obtain(String audiourl) {
        AudioMessage message = new AudioMessage();
        message.audiourl = audiourl;
        return message;
    }

    /**
     * The read order must match writeToParcel exactly: the address first, then the duration.
     * Swapping them would read each value into the wrong field.
     */
    protected AudioMessage(Parcel in) {
        audiourl = ParcelUtils.readFromParcel(in);
        duration = ParcelUtils.readIntFromParcel(in);
    }

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, audiourl);
        // The duration is passed as an Integer and is read back with readIntFromParcel.
        ParcelUtils.writeToParcel(dest, Integer.valueOf(duration));
    }

    /**
     * Android looks up this static CREATOR when it rebuilds the message from a Parcel. It
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<AudioMessage> CREATOR = new Creator<AudioMessage>() {
        @Override
        public AudioMessage createFromParcel(Parcel source) {
            return new AudioMessage(source);
        }

        @Override
        public AudioMessage[] newArray(int size) {
            return new AudioMessage[size];
        }
    };
}
