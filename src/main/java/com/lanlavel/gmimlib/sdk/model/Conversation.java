/*
 * Holds one chat conversation's state (type, target, title, unread and mention counts, pin flag,
 * latest message with its statuses and sender, draft, portrait and notification setting) and
 * flattens it into an Android Parcel. writeToParcel and the Parcel constructor handle the fields
 * in exactly the same order, because Parcel reads are positional and a single mismatch shifts
 * every later value. The latest message travels with its class name in front so the reader can
 * rebuild the concrete MessageContent subclass. Enum fields travel as ints and are mapped back
 * through each enum's setValue lookup, where ConversationType falls back to PRIVATE and the
 * notification status to NOTIFY for unknown codes.
 */
package com.lanlavel.gmimlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

public class Conversation implements Parcelable {
    /**
     * First value in the parcel; obtain leaves it null.
     */
    private String conversationId;
    /**
     * 会话头像Url.
     */
    private String portraitUrl;
    /**
     * 会话类型.
     */
    private ConversationType conversationType;
    /**
     * 目标 Id.
     */
    private String targetId;
    /**
     * 会话标题.
     */
    private String conversationTitle;
    /**
     * 未读消息数量.
     */
    private int unreadMessageCount = 0;
    /**
     * 是否置顶.
     */
    private int isTop = 0;

    /**
     * 会话消息接收状态.
     */
    private Message.ReceivedStatus receivedStatus;
    /**
     * 				消息的发送状态.
     */
    private Message.SentStatus sentStatus;
    /**
     * 修改会话或会话的发送或接收最后一条消息的时间
     */
    private long reOrSentTime;
    /**
     * 消息的类型名.
     */
    private String objectName;

    private String latestMessageId;

    /**
     * Written with its runtime class name so the parcel constructor can load that class before
     * reading the content.
     */
    private MessageContent latestMessage;
    /**
     * 消息的发送者Id.
     */
    private String senderUserId;
    /**
     * 发送者用户名.
     */
    private String senderUserName;

    /**
     * May be null; it is written as -1 and read back as null.
     */
    private ConversationNotificationStatus notificationStatus;

    private String draft;
    /**
     * Stays 0 unless set; the parcel constructor only restores positive values.
     */
    private int mentionedCount;

    /**
     * Leaves every field at its default, as obtain relies on.
     */
    public Conversation() {
    }


    public Conversation(Parcel in) {

        // Same order as written in writeToParcel: conversation Id first, then the latest message's class name.
        setConversationId(ParcelUtils.readFromParcel(in));
        // The class name is read second to match the write order, but it is used only after the
        // sender name, where the writer put the message body itself.
        String name = ParcelUtils.readFromParcel(in);
        // An unknown code becomes PRIVATE, e.g. 42 maps to PRIVATE while 0 maps to NONE.
        setConversationType(ConversationType.setValue(ParcelUtils.readIntFromParcel(in)));
        setTargetId(ParcelUtils.readFromParcel(in));
        setConversationTitle(ParcelUtils.readFromParcel(in));
        setUnreadMessageCount(ParcelUtils.readIntFromParcel(in));
        setTop(ParcelUtils.readIntFromParcel(in));
        setLatestMessageId(ParcelUtils.readFromParcel(in));
        // A null status was written as 0, so it comes back as whatever Message's lookup returns
        // for 0 rather than as null.
        setReceivedStatus(Message.ReceivedStatus.setValue(ParcelUtils.readIntFromParcel(in)));
        setSentStatus(Message.SentStatus.setValue(ParcelUtils.readIntFromParcel(in)));
        setReOrSentTime(ParcelUtils.readLongFromParcel(in));
        setObjectName(ParcelUtils.readFromParcel(in));
        setSenderUserId(ParcelUtils.readFromParcel(in));
        setSenderUserName(ParcelUtils.readFromParcel(in));
        // TextUtils.isEmpty treats null and "" alike; the writer puts null here when there is no
        // latest message.
        if (!TextUtils.isEmpty(name)) {
            try {
                // Loading the concrete class lets ParcelUtils read the content as that subclass
                // instead of the base type.
                Class<?> someClass = Class.forName(name);
                setLatestMessage((MessageContent) ParcelUtils.readFromParcel(in, someClass));
            } catch (ClassNotFoundException e) {
                // On a missing class the stack trace is printed and the latest message is left
                // unset.
                e.printStackTrace();
            }
        } else {
            setLatestMessage(ParcelUtils.readFromParcel(in, MessageContent.class));
        }

        setDraft(ParcelUtils.readFromParcel(in));
        setPortraitUrl(ParcelUtils.readFromParcel(in));

        int notificationStatus = ParcelUtils.readIntFromParcel(in);

        // -1 marks a status that was null when written, so the field is left null.
        if (notificationStatus != -1) {
            setNotificationStatus(ConversationNotificationStatus.setValue(notificationStatus));
        }

        int mentionedCount = ParcelUtils.readIntFromParcel(in);
        // Counts of 0 or below leave the field at its default 0, e.g. a written -2 is read back as
        // 0.
        if (mentionedCount > 0)
            setMentionedCount(mentionedCount);
    }

    /**
     * 构造会话Model。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。
     * @param conversationTitle 会话标题。
     * @return 会话 Model。
     */
    public static Conversation obtain(ConversationType conversationType, String targetId, String conversationTitle) {
        // Fields not passed in keep their defaults: unread count 0, isTop 0, notification status
        // null.
        Conversation conversationModel = new Conversation();
        conversationModel.setConversationType(conversationType);
        conversationModel.setTargetId(targetId);
        conversationModel.setConversationTitle(conversationTitle);

        return conversationModel;
    }

    /**
     * 得到会话 Id。
     *
     * @return 会话 Id。
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * 设置会话 Id。
     *
     * @param conversationId 会话 Id。
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * 得到会话头像 Url。
     *
     * @return 会话头像 Url。
     */
    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * 设置会话头像 Url。
     *
     * @param portraitUrl 会话头像 Url。
     */
    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * 获取会话类型。
     *
     * @return 会话类型。
     */
    public ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * 设置会话类型。
     *
     * @param conversationType 会话类型。
     */
    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * 获取目标 Id。
     *
     * @return 目标 Id。
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * 设置目标 Id。
     *
     * @param targetId 目标 Id。
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;

    }

    /**
     * 得到会话标题。
     *
     * @return 会话标题。
     */
    public String getConversationTitle() {
        return conversationTitle;
    }

    /**
     * 设置会话标题。
     *
     * @param conversationTitle 会话标题。
     */
    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /**
     * 是否置顶。
     *
     * @return 是否置顶。
     */
    public int isTop() {
        // An int flag rather than a boolean, defaulting to 0.
        return isTop;
    }

    /**
     * 设置是否置顶。
     *
     * @param isTop 是否置顶。
     */
    public void setTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * 得到未读消息数量。
     *
     * @return 未读消息数量。
     */
    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * 设置未读消息数量。
     *
     * @param unreadMessageCount 未读消息数量。
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * 获得会话接收状态
     *
     * @return 会话接收状态
     */
    public Message.ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    /**
     * 设置会话接收状态
     *
     * @param receivedStatus 会话接收状态
     */
    public void setReceivedStatus(Message.ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    /**
     * 获得会话发送状态
     *
     * @return 会话发送状态
     */
    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    /**
     * 设置会话发送状态
     *
     * @param sentStatus 会话发送状态
     */
    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    /**
     * 得到修改会话或会话的发送或接收最后一条消息的时间
     *
     * @return 会话时间
     */
    public long getReOrSentTime() {
        return reOrSentTime;
    }

    /**
     * 设置修改会话或会话的发送或接收最后一条消息的时间
     *
     * @param reOrSentTime 会话时间
     */
    public void setReOrSentTime(long reOrSentTime) {
        this.reOrSentTime = reOrSentTime;
    }


    /**
     * 得到draft草稿
     *
     * @return draft
     */
    public String getDraft() {
        return draft;
    }

    /**
     * 设置draft草稿
     *
     * @param draft 草稿
     */
    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * 得到最后消息的类型名
     *
     * @return objectName 类型名
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * 设置最后消息的类型名
     *
     * @param objectName 类型名
     */
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }


    /**
     * 得到最后消息的 Id。
     *
     * @return 最后消息的 Id。
     */
    public String getLatestMessageId() {
        return latestMessageId;
    }

    /**
     * 设置最后消息的 Id。
     *
     * @param latestMessageId 最后消息的 Id。
     */
    public void setLatestMessageId(String latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    /**
     * 得到最后一条消息的具体内容
     *
     * @return 最后一条消息内容。
     */
    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    /**
     * 设置最后一条消息的具体内容
     *
     * @param latestMessage 最后一条消息的具体内容。
     */
    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    /**
     * 得到消息的发送者Id
     *
     * @return 消息发送者ID
     */
    public String getSenderUserId() {
        return senderUserId;
    }

    /**
     * 设置消息的发送者Id
     *
     * @param senderUserId 消息发送者ID
     */
    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /**
     * 得到发送者的名字
     *
     * @return 发送者的名字
     */
    public String getSenderUserName() {
        return senderUserName;
    }

    /**
     * 设置发送者的名字
     *
     * @param senderUserName 消息发送者的名字
     */
    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }


    /**
     * 获取当前会话消息提醒的状态
     *
     * @return 当前会话消息提醒的状态
     */
    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    /**
     * 设置当前会话消息提醒的状态
     *
     * @param notificationStatus 当前会话消息提醒的状态
     */
    public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setMentionedCount(int count) {
        // Accepts any value; only the parcel constructor filters out non-positive counts.
        mentionedCount = count;
    }

    /**
     * 获取未读消息中@当前用户的数量
     *
     * @return 未读消息中 @ 当前用户的数量
     */
    public int getMentionedCount() {
        return mentionedCount;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, getConversationId());
        // Null when there is no latest message, which sends the reader into its base-class branch.
        ParcelUtils.writeToParcel(dest, getLatestMessage() == null ? null : getLatestMessage().getClass().getName());
        // conversationType must be set before writing, since getValue() is called on it directly.
        ParcelUtils.writeToParcel(dest, getConversationType().getValue());
        ParcelUtils.writeToParcel(dest, getTargetId());
        ParcelUtils.writeToParcel(dest, getConversationTitle());
        ParcelUtils.writeToParcel(dest, getUnreadMessageCount());
        ParcelUtils.writeToParcel(dest, isTop());
        ParcelUtils.writeToParcel(dest, getLatestMessageId());
        // Null received and sent statuses are both written as 0.
        ParcelUtils.writeToParcel(dest, getReceivedStatus() == null ? 0 : getReceivedStatus().getValue());
        ParcelUtils.writeToParcel(dest, getSentStatus() != null ? getSentStatus().getValue() : 0);
        ParcelUtils.writeToParcel(dest, getReOrSentTime());
        ParcelUtils.writeToParcel(dest, getObjectName());
        ParcelUtils.writeToParcel(dest, getSenderUserId());
        ParcelUtils.writeToParcel(dest, getSenderUserName());
        // Written here, after the sender name, so the field order matches the parcel constructor.
        ParcelUtils.writeToParcel(dest, getLatestMessage());
        ParcelUtils.writeToParcel(dest, getDraft());
        ParcelUtils.writeToParcel(dest, getPortraitUrl());
        // -1 stands for a null notification status so the reader can tell it apart from the real
        // codes 0 and 1.
        ParcelUtils.writeToParcel(dest, getNotificationStatus() == null ? -1 : getNotificationStatus().getValue());
        ParcelUtils.writeToParcel(dest, getMentionedCount());
    }

    /**
     * Android looks up this public static field to rebuild Conversation objects and arrays from a
     * Parcel.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in write order.
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /**
     * <p>
     * 公众服务会话类型.
     * </p>
     */
    public enum PublicServiceType {
        /**
         * <p>
         * 应用内公众服务.
         * </p>
         */
        APP_PUBLIC_SERVICE(7, "app_public_service"),

        /**
         * <p>
         * 跨应用公众服务.
         * </p>
         */
        PUBLIC_SERVICE(8, "public_service");

        /**
         * Every constant passes its own value and name, so these initial values are always
         * replaced.
         */
        private int value = 1;
        private String name = "";

        PublicServiceType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns null for an unknown code, e.g. 1, unlike the other lookups here, which return a
         * default.
         */
        public static PublicServiceType setValue(int code) {
            for (PublicServiceType value : values()) {
                if (code == value.getValue()) {
                    return value;
                }
            }
            return null;
        }

    }

    /**
     * <p>
     * 会话类型.
     * </p>
     */

    public enum ConversationType {
        /*
         * <p> 无效会话类型. </p>
         */
        NONE(0, "none"),

        /**
         * 会话类型为私聊。
         */
        PRIVATE(1, "Private"),

        /**
         * 会话类型为讨论组。
         */
        DISCUSSION(2, "discussion"),
        /**
         * 会话类型为群聊。
         */
        GROUP(3, "Group"),
        /**
         * 会话类型为聊天室。
         */
        CHATROOM(4, "Room"),
        /**
         * <p>
         * 客服会话.
         * </p>
         */
        CUSTOMER_SERVICE(5, "customer_service"),

        /**
         * <p>
         * 系统会话.
         * </p>
         */
        SYSTEM(6, "system"),

        /**
         * <p>
         * 应用内公众服务.
         * </p>
         */
        APP_PUBLIC_SERVICE(7, "app_public_service"),

        /**
         * <p>
         * 跨应用公众服务.
         * </p>
         */
        PUBLIC_SERVICE(8, "public_service"),

        /**
         * <p>
         * 推送服务.
         * </p>
         */
        PUSH_SERVICE(9, "push_service");

        private int value = 1;
        private String name = "";

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }


        /**
         * Scans the constants in declaration order and returns the first whose value equals code;
         * no match returns PRIVATE.
         */
        public static ConversationType setValue(int code) {

            for (ConversationType value : values()) {
                if (code == value.getValue()) {
                    return value;
                }
            }
            return PRIVATE;//default value
        }

        /**
         * 根据 ConversationType 的名字获取当前的枚举对象。
         *
         * @param name ConversationType 枚举对象的名字。
         * @return 枚举对象。
         */
        public static ConversationType valueOfName(String name) {

            // The match is exact and case-sensitive, so "group" finds nothing and returns PRIVATE,
            // while "Group" returns GROUP; null also gives PRIVATE.
            for (ConversationType conType : values()) {
                if (conType.getName().equals(name)) {
                    return conType;
                }
            }
            return PRIVATE;//default value;
        }

    }

    /**
     * A null status is carried in a Conversation parcel as -1.
     */
    public enum ConversationNotificationStatus {

        /*
         * <p> 免打扰 </p>
         */
        DO_NOT_DISTURB(0),

        /**
         * 提醒
         */
        NOTIFY(1);

        private int value = 1;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes other than 0 and 1, e.g. 2, give NOTIFY.
         */
        public static ConversationNotificationStatus setValue(int code) {

            for (ConversationNotificationStatus value : values()) {
                if (code == value.getValue()) {
                    return value;
                }
            }
            return NOTIFY;//default value
        }
    }
}
