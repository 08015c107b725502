package com.lanlavel.douhua.bubbleframe.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageContent;

/**
 * Conversation summary that can be passed through a Parcel. The field order in writeToParcel and
 * Conversation(Parcel) must stay identical.
 */
public class Conversation implements Parcelable {

	/**
	 * 会话类型
	 */
	private ConversationType conversationType;

	/**
	 * 当前会话目标 Id，值是 UserId, TargetId, GroupId, 系统类型 customerServiceId等等。
	 */
	private String targetId;

	/**
	 * 会话标题名称。
	 */
	private String conversationTitle;

	/**
	 * 是否置顶。
	 */
	private int isTop = 0;

	/**
	 * 会话未读数。
	 */
	private int unreadMessageCount = 0;

	/**
	 * 消息的接收状态
	 */
	private Message.ReceivedStatus receivedStatus;

	/**
	 * 消息的发送状态
	 */
	private Message.SentStatus sentStatus;

	/**
	 * 最新消息的时间，可能是收到消息的时间，也可能是发送消息的时间。
	 */
	private long reOrSentTime;

	/**
	 * Conversation 上条消息 ID。
	 */
	private String latestMessageId;

	/**
	 * Conversation 上条消息内容。
	 */
	private MessageContent latestMessage;

	/**
	 * Conversation 上条消息 ObjectName。
	 */
	private String objectName;

	/**
	 * Conversation 草稿内容。
	 */
	private String draft;

	/**
	 * 发送者信息。
	 */
	private String senderUserId;

	/**
	 * Sender display name; parceled right after senderUserId.
	 */
	private String senderUserName;

	/**
	 * 会话 ID。
	 */
	private String conversationId;

	/**
	 * Portrait URI; parceled right after the draft.
	 */
	private String portraitUrl;

	/**
	 * 会话通知状态
	 */
	private ConversationNotificationStatus notificationStatus;

	/**
	 * 该会话中，消息中被 @ 的未读消息数
	 */
	private int mentionedCount;

	public Conversation() {
		super();
	}

	/**
	 * 通过 ConversationType, targetId, ConversationTitle 获取实例。
	 *
	 * @param conversationType  ConversationType
	 * @param targetId          targetId
	 * @param conversationTitle ConversationTitle
	 * @return Conversation
	 */
	public static Conversation obtain(ConversationType conversationType, String targetId, String conversationTitle) {

		// All other fields keep their defaults: counts and isTop are 0, and statuses, strings and
		// the message are null.
		Conversation conversation = new Conversation();
		conversation.setConversationType(conversationType);
		conversation.setTargetId(targetId);
		conversation.setConversationTitle(conversationTitle);
		return conversation;
	}

	/**
	 * 构造函数
	 *
	 * @param in
	 */
	public Conversation(Parcel in) {
		// Reads in the order written: the latest message's class name first, then ids, type,
		// counts, statuses and sender, then the message body, draft, portrait, notification status
		// and mentioned count.
		Class<?> clazz = null;
		String className = ParcelUtils.readFromParcel(in);
		setConversationId(ParcelUtils.readFromParcel(in));
		// An unknown type value falls back to PRIVATE, so 42 gives PRIVATE while 0 gives NONE.
		setConversationType(ConversationType.setValue(ParcelUtils.readIntFromParcel(in)));
		setTargetId(ParcelUtils.readFromParcel(in));
		setConversationTitle(ParcelUtils.readFromParcel(in));
		setUnreadMessageCount(ParcelUtils.readIntFromParcel(in));
		setTop(ParcelUtils.readIntFromParcel(in));
		setLatestMessageId(ParcelUtils.readFromParcel(in));
		setReceivedStatus(Message.ReceivedStatus.setValue(ParcelUtils.readIntFromParcel(in)));
		setSentStatus(Message.SentStatus.setValue(ParcelUtils.readIntFromParcel(in)));
		setReOrSentTime(ParcelUtils.readLongFromParcel(in));
		setObjectName(ParcelUtils.readFromParcel(in));
		setSenderUserId(ParcelUtils.readFromParcel(in));
		setSenderUserName(ParcelUtils.readFromParcel(in));

		// A class name is written only when a latest message existed. An empty name reads the body
		// as MessageContent.
		if (!TextUtils.isEmpty(className)) {
			try {
				// If the named class cannot be loaded, the body is not read and latestMessage
				// stays null.
				clazz = Class.forName(className);
				setLatestMessage((MessageContent) ParcelUtils.readFromParcel(in, clazz));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			setLatestMessage(ParcelUtils.readFromParcel(in, MessageContent.class));
		}
		setDraft(ParcelUtils.readFromParcel(in));
		setPortraitUrl(ParcelUtils.readFromParcel(in));
		int i = ParcelUtils.readIntFromParcel(in);
		// -1 marks a null status on the writing side, so the field stays null instead of getting a
		// default.
		if (i != -1) {
			setNotificationStatus(ConversationNotificationStatus.setValue(i));
		}
		int c = ParcelUtils.readIntFromParcel(in);
		// Only positive counts are set; 0 or a negative value leaves the default 0, so a written
		// -3 reads back as 0.
		if (c > 0) {
			setMentionedCount(c);
		}
	}

	/**
	 * @return ConversationId
	 */
	public String getConversationId() {
		return conversationId;
	}

	/**
	 * 设置 ConversationId。
	 * @param conversationId ConversationId。
	 */
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * 获取会话中用户的头像 URI 。
	 *
	 * @return PortraitUrl。
	 */
	public String getPortraitUrl() {
		return portraitUrl;
	}

	/**
	 * 设置会话中用户的头像 URI 。
	 *
	 * @param portraitUrl PortraitUrl。
	 */
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;

	}

	/**
	 * 获取 ConversationType。
	 *
	 * @return ConversationType。
	 */
	public ConversationType getConversationType() {
		return conversationType;
	}

	/**
	 * 设置 ConversationType。
	 *
	 * @param conversationType ConversationType。
	 */
	public void setConversationType(ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	/**
	 * 获取 targetId。
	 *
	 * @return targetId。
	 */
	public String getTargetId() {
		return targetId;
	}

	/**
	 * 设置 targetId。
	 *
	 * @param targetId targetId。
	 */
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/**
	 * 获取 ConversationTitle。
	 *
	 * @return ConversationTitle。
	 */
	public String getConversationTitle() {
		return conversationTitle;
	}

	/**
	 * 设置 ConversationTitle。
	 *
	 * @param conversationTitle ConversationTitle。
	 */
	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	/**
	 * 获取未读消息个数。
	 *
	 * @return 未读消息个数。
	 */
	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/**
	 * 设置未读消息个数。
	 *
	 * @param unreadMessageCount 未读消息个数。
	 */
	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	/**
	 * 获取当前会话是否置顶。
	 *
	 * @return 是否置顶。
	 */
	public int isTop() {
		// Returns the stored int rather than a boolean; the default is 0.
		return isTop;
	}

	/**
	 * 设置当前会话是否置顶。
	 *
	 * @param isTop 是否置顶。
	 */
	public void setTop(int isTop) {
		this.isTop = isTop;
	}


	/**
	 * 获取接收消息状态。
	 *
	 * @return 接收消息状态。
	 */
	public Message.ReceivedStatus getReceivedStatus() {
		return receivedStatus;
	}

	/**
	 * 设置接收消息状态。
	 *
	 * @param receivedStatus 接收消息状态。
	 */
	public void setReceivedStatus(Message.ReceivedStatus receivedStatus) {
		this.receivedStatus = receivedStatus;
	}

	/**
	 * 获取发送消息状态。
	 *
	 * @return 发送消息状态。
	 */
	public Message.SentStatus getSentStatus() {
		return sentStatus;
	}

	/**
	 * 设置发送消息状态。
	 *
	 * @param sentStatus 发送消息状态。
	 */
	public void setSentStatus(Message.SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	/**
	 * 获取发送或者接收消息时间。
	 *
	 * @return 发送或者接收消息时间。
	 */
	public long getReOrSentTime() {
		return reOrSentTime;
	}

	/**
	 * 设置发送或者接收消息时间。
	 *
	 * @param reOrSentTime 发送或者接收消息时间。
	 */
	public void setReOrSentTime(long reOrSentTime) {
		this.reOrSentTime = reOrSentTime;
	}

	/**
	 * 获取草稿内容。
	 *
	 * @return 草稿内容。
	 */
	public String getDraft() {
		return draft;
	}

	/**
	 * 设置草稿内容。
	 *
	 * @param draft 草稿内容。
	 */
	public void setDraft(String draft) {
		this.draft = draft;
	}

	/**
	 * 获取最后一条消息类名。
	 *
	 * @return 最后一条消息类名。
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * 设置最后一条消息类名。
	 *
	 * @param objectName 最后一条消息类名。
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * 获取最后一条消息的消息 ID。
	 *
	 * @return 最后一条消息的消息 ID。
	 */
	public String getLatestMessageId() {
		return this.latestMessageId;
	}

	/**
	 * 设置最后一条消息的消息 ID。
	 *
	 * @param id 最后一条消息的消息 ID。
	 */
	public void setLatestMessageId(String id) {
		this.latestMessageId = id;
	}

	/**
	 * 获取最新消息的具体消息内容。
	 *
	 * @return 最新消息的具体消息内容。
	 */
	public MessageContent getLatestMessage() {
		return this.latestMessage;
	}

	/**
	 * 设置最新消息的具体消息内容。
	 *
	 * @param message 最新消息的具体消息内容。
	 */
	public void setLatestMessage(MessageContent message) {
		this.latestMessage = message;
	}

	/**
	 * 获取消息发送方的用户 ID。
	 *
	 * @return 消息发送方的用户 ID。
	 */
	public String getSenderUserId() {
		return this.senderUserId;
	}

	/**
	 * 设置消息发送方的用户 ID。
	 *
	 * @param userId 消息发送方的用户 ID。
	 */
	public void setSenderUserId(String userId) {
		this.senderUserId = userId;
	}

	/**
	 * 获取消息发送方的用户名称。
	 *
	 * @return 消息发送方的用户名称。
	 */
	public String getSenderUserName() {
		return senderUserName;
	}

	/**
	 * 设置消息发送方的用户名称。
	 *
	 * @param name 消息发送方的用户名称。
	 */
	public void setSenderUserName(String name) {
		senderUserName = name;
	}


	/**
	 * 获取会话消息通知状态。
	 */
	public ConversationNotificationStatus getNotificationStatus() {
		return notificationStatus;
	}

	/**
	 * 设置会话的消息提醒状态。
	 *
	 * @param notificationStatus
	 */
	public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
		this.notificationStatus = notificationStatus;
	}

	/**
	 * 设置会话中被 @ 的未读消息数
	 *
	 * @param count 被 @ 的未读消息数
	 */
	public void setMentionedCount(int count){
		this.mentionedCount = count;
	}

	/**
	 * 获取会话中被 @ 的未读消息数
	 *
	 * @return 被 @ 的未读消息数
	 */
	public int getMentionedCount(){
		return mentionedCount;
	}


	/**
	 * describeContents。
	 *
	 * @return int。
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * 消息体内数据序列化。
	 *
	 * @param dest  写入的 Parcel。
	 * @param flags 序列化的标志位。
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序需与 Conversation(Parcel) 的读取顺序一致
		ParcelUtils.writeToParcel(dest, this.getLatestMessage() == null ? null : this.getLatestMessage().getClass().getName());
		ParcelUtils.writeToParcel(dest, this.getConversationId());
		// getConversationType() must not be null here. Instances built with the no-arg constructor
		// need a type set before parceling.
		ParcelUtils.writeToParcel(dest, this.getConversationType().getValue());
		ParcelUtils.writeToParcel(dest, this.getTargetId());
		ParcelUtils.writeToParcel(dest, this.getConversationTitle());
		ParcelUtils.writeToParcel(dest, this.getUnreadMessageCount());
		ParcelUtils.writeToParcel(dest, this.isTop());
		ParcelUtils.writeToParcel(dest, this.getLatestMessageId());
		// Null statuses are written as 0, so after reading they come back as whatever setValue(0)
		// returns, not as null.
		ParcelUtils.writeToParcel(dest, (this.getReceivedStatus() == null) ? 0 : this.getReceivedStatus().getValue());
		ParcelUtils.writeToParcel(dest, (this.getSentStatus() == null) ? 0 : this.getSentStatus().getValue());
		ParcelUtils.writeToParcel(dest, this.getReOrSentTime());
		ParcelUtils.writeToParcel(dest, this.getObjectName());
		ParcelUtils.writeToParcel(dest, this.getSenderUserId());
		ParcelUtils.writeToParcel(dest, this.getSenderUserName());
		// Must follow the sender name, since the reader takes the body at this point using the
		// class name written first.
		ParcelUtils.writeToParcel(dest, this.getLatestMessage());
		ParcelUtils.writeToParcel(dest, this.getDraft());
		ParcelUtils.writeToParcel(dest, this.getPortraitUrl());
		// -1 is the null marker the reader checks; 0 and 1 are the real status values.
		ParcelUtils.writeToParcel(dest, this.getNotificationStatus() == null ? -1 : this.getNotificationStatus().getValue());
		ParcelUtils.writeToParcel(dest, this.getMentionedCount());
	}

	/**
	 * Conversation 静态创造器
	 */
	public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
		// Required by Parcelable; delegates to the Parcel constructor.
		@Override
		public Conversation createFromParcel(Parcel source) {
			return new Conversation(source);
		}

		@Override
		public Conversation[] newArray(int size) {
			return new Conversation[size];
		}
	};

	/**
	 * Each type has an int value used for parceling and a name used by valueOfName; both must stay
	 * unique across entries.
	 */
	public enum ConversationType {

		/**
		 * 未定义。
		 */
		NONE(0, "none"),

		/**
		 * 单聊
		 */
		PRIVATE(1, "Private"),

		/**
		 * 讨论组
		 */
		DISCUSSION(2, "discussion"),

		/**
		 * 群聊
		 */
		GROUP(3, "Group"),

		/**
		 * 聊天室。
		 */
		CHATROOM(4, "Room"),

		/**
		 * 客服。
		 */
		CUSTOMER_SERVICE(5, "customer_service"),

		/**
		 * 系统会话类型。
		 */
		SYSTEM(6, "system"),

		/**
		 * 对于 app 公众帐号。
		 */
		APP_PUBLIC_SERVICE(7, "app_public_service"),

		/**
		 * 公众帐号。
		 */
		PUBLIC_SERVICE(8, "public_service"),

		/**
		 * 推送服务。
		 */
		PUSH_SERVICE(9, "push_service");

		/**
		 * The initial value is always replaced by the constructor.
		 */
		private int value = 1;

		private String name = "";

		private ConversationType(int value, String name) {
			this.value = value;
			this.name = name;
		}

		/**
		 * int 型。
		 *
		 * @return int。
		 */
		public int getValue() {
			return this.value;
		}

		/**
		 * string 型。
		 *
		 * @return string。
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * 设置属性。
		 *
		 * @param intVal value.
		 * @return ConversationType。
		 */
		public static ConversationType setValue(int intVal) {
			// Unknown values map to PRIVATE, not NONE.
			for (ConversationType c : ConversationType.values()) {
				if (intVal == c.getValue()) {
					return c;
				}
			}
			return PRIVATE;
		}

		/**
		 * ValueOfName 方法 name 值为 string 得到的 type。
		 *
		 * @param name name。
		 * @return ConversationType。
		 */
		public static ConversationType valueOfName(String name) {
			// The match is exact and case-sensitive. "Private" gives PRIVATE, while "group"
			// matches nothing and also gives PRIVATE, as does null.
			for (ConversationType c : ConversationType.values()) {
				if (c.getName().equals(name)) {
					return c;
				}
			}
			return PRIVATE;
		}
	}

	public enum ConversationNotificationStatus {

		/**
		 * 免打扰。
		 */
		DO_NOT_DISTURB(0),

		/**
		 * 消息提醒。
		 */
		NOTIFY(1);

		ConversationNotificationStatus(int value) {
			this.value = value;
		}

		private int value = 1;

		/**
		 * value 值。
		 *
		 * @return 值。
		 */
		public int getValue() {
			return this.value;
		}

		/**
		 * 设置 value。
		 *
		 * @param intVal value。
		 * @return ConversationNotificationStatus.
		 */
		public static ConversationNotificationStatus setValue(int intVal) {
			// Unknown values give NOTIFY; for example, 5 gives NOTIFY.
			for (ConversationNotificationStatus c : ConversationNotificationStatus.values()) {
				if (intVal == c.getValue()) {
					return c;
				}
			}
			return NOTIFY;
		}
	}
	/**
	 * Values 7 and 8 match the public service entries of ConversationType.
	 */
	public enum PublicServiceType {

		/**
		 * app 公共。
		 */
		APP_PUBLIC_SERVICE(7, "app_public_service"),

		/**
		 * 公共。
		 */
		PUBLIC_SERVICE(8, "public_service");

		private int value = 1;

		private String name = "";

		private PublicServiceType(int value, String name) {
			this.value = value;
			this.name = name;
		}

		/**
		 * @return int。
		 */
		public int getValue() {
			return this.value;
		}

		/**
		 * @return String。
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * @param intVal 设置 value 值
		 * @return PublicServiceType。
		 */
		public static PublicServiceType setValue(int intVal) {
			// Unlike the other lookups, an unknown value gives null here, so callers must check
			// the result.
			for (PublicServiceType c : PublicServiceType.values()) {
				if (intVal == c.getValue()) {
					return c;
				}
			}
			return null;
		}
	}
}
