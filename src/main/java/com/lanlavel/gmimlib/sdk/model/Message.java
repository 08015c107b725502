/*
 * One chat message: where it goes (conversation type and target), its direction, sender, send and
 * receive status, timestamps, type tag, body and an extra string. obtain builds a message to be
 * sent, with status SENDING. The three nested enums map to fixed int codes. Each has a setValue
 * that looks a code up and returns null when nothing matches, so a stored code can be turned back
 * into a constant.
 */
package com.lanlavel.gmimlib.sdk.model;

/**
 * 一条消息：会话信息、收发方向与状态、时间，以及具体的消息体 {@link MessageContent}。
 */
public class Message {
    /**
     * 本地数据库里的消息id
     */
    private String messageId;
    private Conversation.ConversationType conversationType;
    /**
     * 目标id（单聊时为对方的IM用户id）
     */
    private String targetId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus;
    private SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    /**
     * 消息类型标识，见 {@link MessageTag}
     */
    private String objectName;
    private MessageContent content;
    private String extra;

    /**
     * Leaves every field null or 0. The caller fills in the fields one by one, for example when
     * building a message from stored values.
     */
    public Message() {
    }

    /**
     * 构造一条待发送的消息，发送状态为发送中
     *
     * @param targetId         目标id
     * @param conversationType 会话类型
     * @param content          消息体
     */
    public static Message obtain(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        // Only the target, conversation type, body and send status are set. The id, direction,
        // sender, times, objectName and extra stay null or 0 for the caller to fill, and the
        // direction is not set to SEND here.
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(conversationType);
        message.setContent(content);
        message.setSentStatus(SentStatus.SENDING);
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 消息方向：发送或接收
     */
    public enum MessageDirection {
        /**
         * getValue turns a direction into its code, and setValue turns a code back into a
         * direction.
         */
        SEND(1),
        RECEIVE(2);

        private int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值返回null
         */
        public static MessageDirection setValue(int code) {
            // A linear scan over values(). setValue(2) returns RECEIVE, and setValue(0) or
            // setValue(3) returns null, so callers must handle null.
            for (MessageDirection direction : values()) {
                if (code == direction.getValue()) {
                    return direction;
                }
            }
            return null;
        }
    }

    /**
     * 发送状态：发送中、发送失败、已发送
     */
    public enum SentStatus {
        /**
         * The codes are 10, 20 and 30. setValue(20) returns FAILED, and a code such as 15 returns
         * null.
         */
        SENDING(10),
        FAILED(20),
        SENT(30);

        private int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值（包括库里存的NULL读出的0）返回null
         */
        public static SentStatus setValue(int code) {
            // Compares against each constant's code in declaration order and returns the first
            // match.
            for (SentStatus status : values()) {
                if (code == status.getValue()) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * 接收消息中文件的下载状态：下载中、已下载、下载失败
     */
    public enum ReceivedStatus {
        /**
         * This FAILED is a separate constant from SentStatus.FAILED. The codes here are 1 to 3, so
         * setValue(3) gives ReceivedStatus.FAILED.
         */
        DOWNLOADING(1),
        DOWNLOADED(2),
        FAILED(3);

        private int value;

        ReceivedStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值（包括库里存的NULL读出的0）返回null
         */
        public static ReceivedStatus setValue(int code) {
            for (ReceivedStatus status : values()) {
                if (code == status.getValue()) {
                    return status;
                }
            }
            return null;
        }
    }
}
