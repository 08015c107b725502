/*
 * The abstract body that every message type extends. It fixes describeContents and leaves
 * writeToParcel and a CREATOR to each subclass.
 */
package com.lanlavel.gmimlib.sdk.model;

import android.os.Parcelable;

/**
 * 消息体基类。具体的消息类型继承此类，用 {@link MessageTag} 标注类型标识，
 * 在GMIMClient里注册后即可按objectName和JSON互转。
 */
public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
