/*
 * Turns each incoming IM payload into a received UIMessage, stores it, updates the matching
 * conversation and the unread total, and passes the message to the single registered listener.
 * Parsing happens on the thread that delivers the SDK callback, while storage and notification are
 * posted to the main looper. The other SDK callbacks only write log lines. The constructor
 * registers the instance with GMIMSdk, and subclasses supply send-time filtering and the reaction
 * to conversation updates.
 */
package com.lanlavel.gmimlib.uikit.uiobserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlavel.gmimlib.sdk.GMIMSdk;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.UnknownMessage;
import com.lanlavel.gmimlib.sdk.observer.GMIMSdkObserver;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitBaseEvent;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitEventBean;
import com.lanlavel.gmimlib.uikit.model.MessageProxyModel;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;
import com.lanlavel.gmimlib.utils.GMIMLog;

import java.util.ArrayList;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面层的IM回调：创建时向SDK注册自己，收到消息后存库、更新会话与未读数，
 * 并交给当前注册的接收监听（聊天界面）显示。
 * 子类决定发送前如何处理消息（onSendMessage）以及会话更新时做什么（onUpdateConversation）。
 */
public abstract class GMIMClientObserver extends GMIMSdkObserver {

    private static final String TAG = "GMIMClientObserver";

    protected Context mContext;
    /**
     * Holds at most one listener; registering another replaces it, and unregistering sets it to
     * null.
     */
    private OnReciveMessageListener mOnReciveMessageListener;
    /**
     * Bound to the main looper so the database writes and listener calls in onReciveMessage run on
     * the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GMIMClientObserver(Context context) {
        mContext = context;
        // Registration happens in this constructor, so callbacks can arrive before a subclass
        // constructor has finished.
        GMIMSdk.setGMIMSdkObserver(this);
    }

    /**
     * 发送消息前的回调，返回要发送的消息，返回null则不发送
     */
    public abstract UIMessage onSendMessage(UIMessage uiMessage);

    /**
     * 收到消息后会话被更新时的回调
     */
    public abstract void onUpdateConversation(Conversation conversation);

    public void registerOnReciveMessageListener(OnReciveMessageListener onReciveMessageListener) {
        mOnReciveMessageListener = onReciveMessageListener;
    }

    public void unregisterOnReciveMessageListener() {
        mOnReciveMessageListener = null;
    }

    @Override
    public void messagesBeReceivedObser(String theFingerPrint) {
        GMIMLog.i(TAG, "消息已被对方收到：" + theFingerPrint);
    }

    @Override
    public void messagesLostObser(ArrayList<Protocal> lostMessages) {
        GMIMLog.w(TAG, "消息发送失败（未送达）条数：" + (lostMessages == null ? 0 : lostMessages.size()));
    }

    @Override
    public void onLoginMessageObser(int dwErrorCode) {
        if (dwErrorCode == 0) {
            GMIMLog.i(TAG, "IM登录成功");
        } else {
            GMIMLog.e(TAG, "IM登录失败，错误码：" + dwErrorCode);
        }
    }

    @Override
    public void onLinkCloseMessageObser(int dwErrorCode) {
        GMIMLog.e(TAG, "与IM服务器的连接已断开，错误码：" + dwErrorCode);
    }

    /**
     * 收到一条消息：解析成UIMessage，存库，更新会话和未读数，再通知界面
     */
    @Override
    public void onTransBufferObser(String fingerPrintOfProtocal, String userid, String message, int typeu) {
        // Runs on the callback's thread. A null result means the payload could not be turned into
        // a message, and the message is dropped.
        final UIMessage uiMessage = parseMessage(userid, message);
        if (uiMessage == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onReciveMessage(uiMessage);
            }
        });
    }

    @Override
    public void onErrorResponseObser(int errorCode, String errorMsg) {
        GMIMLog.e(TAG, "服务器返回错误：" + errorCode + " " + errorMsg);
    }

    /**
     * 把收到的数据（MessageProxyModel的JSON）还原成一条接收的消息。
     * 消息体按msgtype注册的类解析，没注册的类型作为UnknownMessage。
     */
    private UIMessage parseMessage(String userid, String data) {
        MessageProxyModel proxyModel;
        JsonElement msgbody = null;
        // The payload is parsed twice: once as a tree to pull out the raw msgbody element, and
        // once into MessageProxyModel for the envelope fields. A syntax error or a non-object top
        // level lands in the catch.
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            msgbody = jsonObject.get("msgbody");
            proxyModel = GMIMJsonUtil.deserialize(data, MessageProxyModel.class);
        } catch (Exception e) {
            GMIMLog.e(TAG, "消息解析失败：" + data);
            return null;
        }
        if (proxyModel == null) {
            return null;
        }

        String objectName = proxyModel.getMsgtype();
        Class<? extends MessageContent> messageClass = GMIMClient.getMessageClass(objectName);
        MessageContent content = null;
        // msgbody is turned back into text and deserialized into the registered class, so its
        // fields have to match that class.
        if (messageClass != null && msgbody != null) {
            content = GMIMJsonUtil.deserialize(msgbody.toString(), messageClass);
        }
        // Falls back when the type is unregistered, msgbody is absent or deserialization yields
        // null. The object name is replaced too, so later code treats the message as unknown
        // rather than as its original type.
        if (content == null) {
            objectName = MessageTag.UnknownMessageValue;
            content = new UnknownMessage();
        }

        Message msg = new Message();
        msg.setTargetId(proxyModel.getTargetId());
        // The envelope's sender id is preferred; the transport user id is used only when the
        // envelope has none.
        msg.setSenderUserId(proxyModel.getSenderUserId() != null ? proxyModel.getSenderUserId() : userid);
        msg.setConversationType(Conversation.ConversationType.valueOfName(proxyModel.getConversationType()));
        msg.setMessageDirection(Message.MessageDirection.RECEIVE);
        msg.setObjectName(objectName);
        msg.setContent(content);
        msg.setSentTime(proxyModel.getSentTime());
        // The received time is the local clock at parse time, while the sent time comes from the
        // payload.
        msg.setReceivedTime(System.currentTimeMillis());

        UIMessage uiMessage = new UIMessage();
        // There is no message id yet; it is assigned after the database insert in onReciveMessage.
        uiMessage.setMessage(msg);
        // 发送者的用户信息随消息带过来，刷新本地用户缓存
        UserInfo userInfo = proxyModel.getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null && GMIMClient.mMessageHandlerDb != null) {
            // Refreshing here, before onReciveMessage runs, lets getReciveConversation read the
            // new name and portrait from the cache.
            GMIMClient.refreshUserInfoCache(userInfo);
        }
        return uiMessage;
    }

    private void onReciveMessage(UIMessage uiMessage) {
        if (GMIMClient.mMessageHandlerDb != null) {
            // The insert's row id, as text, becomes the message id.
            long messageId = GMIMClient.mMessageHandlerDb.add(uiMessage);
            uiMessage.setMessageId("" + messageId);

            // 会话按自己的视角保存：发送者为自己，目标为对方
            Conversation conversation = getReciveConversation(uiMessage);
            // Looked up by the same pair of ids that the new conversation carries, so the count
            // continues from the stored one: 3 unread before becomes 4.
            Conversation oldConversation = GMIMClient.mMessageHandlerDb.getCon(conversation.getTargetId(), conversation.getSenderUserId());
            int unreadCount = oldConversation != null ? oldConversation.getUnreadMessageCount() : 0;
            conversation.setUnreadMessageCount(unreadCount + 1);
            // An existing conversation is not rewritten here; onUpdateConversation receives the
            // updated copy with the new count and latest message.
            if (!GMIMClient.mMessageHandlerDb.isHaveThisCon(conversation)) {
                GMIMClient.mMessageHandlerDb.addConversation(conversation);
            }
            onUpdateConversation(conversation);

            // Posted after the insert and the conversation step; the unread listener then gets the
            // total from getUnreadAll.
            EventBus.getDefault().post(new GMIMKitBaseEvent(GMIMKitEventBean.CONVERSATION_CHANGE_EVENT));
            if (GMIMClient.getOnUnreadCountChangeListener() != null) {
                GMIMClient.getOnUnreadCountChangeListener().onUnreadCountChanged(GMIMClient.mMessageHandlerDb.getUnreadAll());
            }
        }

        // Reached even without a database, in which case the message has no id and no conversation
        // was updated.
        if (mOnReciveMessageListener != null) {
            mOnReciveMessageListener.onRecive(uiMessage);
        }
    }

    private Conversation getReciveConversation(UIMessage uiMessage) {
        Conversation conversation = new Conversation();
        conversation.setTargetId(uiMessage.getSenderUserId());
        conversation.setSenderUserId(GMIMClient.getImUserid());
        conversation.setConversationType(uiMessage.getConversationType());
        // The conversation time is the local receive time, not the sender's sent time.
        conversation.setReOrSentTime(uiMessage.getReceivedTime());
        conversation.setObjectName(uiMessage.getObjectName());
        conversation.setLatestMessage(uiMessage.getContent());
        // Only called inside onReciveMessage's database check, so mMessageHandlerDb is non-null
        // here. Without a cached user, the title and portrait stay unset.
        UserInfo userInfo = GMIMClient.mMessageHandlerDb.getUserInfo(uiMessage.getSenderUserId());
        if (userInfo != null) {
            conversation.setConversationTitle(userInfo.getName());
            conversation.setPortraitUrl(userInfo.getPortrait());
        }
        return conversation;
    }

    /**
     * 聊天界面接收新消息的监听
     */
    public interface OnReciveMessageListener {
        void onRecive(UIMessage uiMessage);
    }
}
