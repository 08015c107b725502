package com.lanlavel.gmimlib.uikit.model;

import com.google.gson.annotations.SerializedName;
import com.lanlavel.gmimlib.sdk.model.UserInfo;

/**
 *  发送出去的数据模型
 */
public class MessageProxyModel {
    /**
     * 要发送的目标人员（单聊时为UID，群组为群组ID）
     */
    @SerializedName("targetid")
    private String targetId;
    /**
     * 发送人的ID
     */
    @SerializedName("fromid")
    private String senderUserId;
    /**
     * 会话类别
     */
    @SerializedName("conversationtype")
    private String conversationType;
    /**
     * 消息类别
     */
    @SerializedName("msgtype")
    private String msgtype;
    /**
     * 消息体
     */
    private Object msgbody;
    /**
     *  发送者用户信息
     */
    private UserInfo userInfo;
    /**
     * 发送的时间戳
     */
    @SerializedName("msgtime")
    private long sentTime;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * msgbody is typed Object, so Gson serializes it by its runtime class; read back into this
     * field, a JSON object comes out as a generic map, not the original class.
     */
    public Object getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(Object msgbody) {
        this.msgbody = msgbody;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Stays 0 until set, because it is a primitive long.
     */
    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
