/*
 * A time-separator body that holds one timestamp in milliseconds. The Parcel holds only that long,
 * written as a Long and read back with readLongFromParcel.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 时间分隔消息，只在本地列表里显示
 */
@MessageTag(MessageTag.DateMessageValue)
public class DateMessage extends MessageContent {
    // 显示的时间（毫秒）
    private long date;

    public DateMessage() {
    }

    /**
     * Builds a separator for the given time. The no-arg constructor leaves the date at 0.
     */
    public static DateMessage obtain(long date) {
        DateMessage message = new DateMessage();
        message.date = date;
        return message;
    }

    protected DateMessage(Parcel in) {
        date = ParcelUtils.readLongFromParcel(in);
    }

    public long getDate() {
        return date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay the only value written, because the Parcel constructor reads exactly one
        // long.
        ParcelUtils.writeToParcel(dest, Long.valueOf(date));
    }

    /**
     * Android uses this CREATOR to rebuild the separator from a Parcel.
     */
    public static final Creator<DateMessage> CREATOR = new Creator<DateMessage>() {
        @Override
        public DateMessage createFromParcel(Parcel source) {
            return new DateMessage(source);
        }

        @Override
        public DateMessage[] newArray(int size) {
            return new DateMessage[size];
        }
    };
}
