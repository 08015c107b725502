/*
 * A body for message types with no registered class. It has no fields and writes nothing to a
 * Parcel, so a round trip always gives an empty instance.
 */
package com.lanlavel.gmimlib.sdk.model.defaultmessage;

import android.os.Parcel;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;

/**
 * 未知类型的消息
 */
@MessageTag(MessageTag.UnknownMessageValue)
public class UnknownMessage extends MessageContent {

    public UnknownMessage() {
    }

    /**
     * Reads nothing, to match writeToParcel, which writes nothing.
     */
    protected UnknownMessage(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Rebuilds an empty UnknownMessage from any Parcel.
     */
    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel source) {
            return new UnknownMessage(source);
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };
}
