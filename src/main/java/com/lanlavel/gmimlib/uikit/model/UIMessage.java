/*
 * Wraps one SDK Message for display in the message list and adds three state values that live only
 * in this object. The receive path builds it with setMessage, stores it, and then writes back the
 * database id through setMessageId. getUserInfo joins the sender id with the shared user cache at
 * call time instead of keeping a copy.
 */
package com.lanlavel.gmimlib.uikit.model;

import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.uikit.GMIMClient;

/**
 * 列表里显示的一条消息：包装 {@link Message}，并带上界面用的状态
 * （语音是否已听、上传/下载进度、是否正在播放）。
 * 除这些界面状态外的读写都转给内部的Message，所以要先setMessage。
 */
public class UIMessage {

    /**
     * Wrapped message. Every delegating accessor below dereferences it, so those accessors throw
     * NullPointerException while it is null.
     */
    private Message message;
    /**
     * 语音消息是否已点开听过
     */
    private boolean isChecked = false;
    /**
     * 上传或下载进度，0到1
     */
    private float progress;
    /**
     * 语音消息是否正在播放
     */
    public boolean isPlayingAudio = false;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getMessageId() {
        return message.getMessageId();
    }

    /**
     * Called after the message is stored, with the database row id as text, e.g. row 42 becomes
     * "42".
     */
    public void setMessageId(String messageId) {
        message.setMessageId(messageId);
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return message.getReceivedStatus();
    }

    public void setReceivedStatus(Message.ReceivedStatus receivedStatus) {
        message.setReceivedStatus(receivedStatus);
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    public long getReceivedTime() {
        return message.getReceivedTime();
    }

    public void setReceivedTime(long receivedTime) {
        message.setReceivedTime(receivedTime);
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public void setSentTime(long sentTime) {
        message.setSentTime(sentTime);
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public void setContent(MessageContent content) {
        message.setContent(content);
    }

    public String getExtra() {
        return message.getExtra();
    }

    /**
     * 发送者的用户信息，取本地缓存的用户表，没有缓存时为null
     */
    public UserInfo getUserInfo() {
        // Looked up on every call, so a profile refreshed in the shared cache shows up here
        // without rebuilding this wrapper. Without a database there is nothing to look in.
        if (GMIMClient.mMessageHandlerDb == null) {
            return null;
        }
        return GMIMClient.mMessageHandlerDb.getUserInfo(message.getSenderUserId());
    }
}
