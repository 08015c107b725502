/*
 * A static entry point that sits between the UI layer and GMIMSdk. initSDK must run first: it sets
 * mContext and mMessageHandlerDb and registers the default view holders and message tags. An
 * outgoing UIMessage is stored in the local database, its conversation is added if it is new, and
 * an EventBus conversation-change event is posted. The message is then either sent at once as
 * serialized MessageProxyModel JSON, or, for voice, video, image and sticker, uploaded first and
 * sent with the returned URL. Login identity is kept in static fields, mirrored as JSON in ACache
 * under "gmim_login", reloaded lazily by the getters and cleared on logout.
 */
package com.lanlavel.gmimlib.uikit;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.GMIMSdk;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.DateMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.UnknownMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
import com.lanlavel.gmimlib.uikit.db.MessageHandlerDb;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitBaseEvent;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitEventBean;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.lanlavel.gmimlib.uikit.model.MessageProxyModel;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.net.GMIMHttpManager;
import com.lanlavel.gmimlib.uikit.net.bean.GMIMPushBean;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gmimlib.uikit.uiobserver.OnUnreadCountChangeListener;
import com.lanlavel.gmimlib.uikit.utils.FileUploadManagerUtil;
import com.ixrorel.appframe.cache.ACache;
import com.lanlavel.gmimlib.uikit.utils.GMIMNetParamtProvider;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.MsgViewHolderFactory;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.AudioMessageHolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.DateMessageHolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.ImageMessageHolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.StickerMessageHolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.TextMessageHolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.UnknownMessageHolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.VideoMessageHolderConfig;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;
import com.lanlavel.gmimlib.utils.GMIMLog;

import java.lang.reflect.Type;
import java.util.HashMap;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GMIMClient {
    /**
     * mUid, mImUserid and mImToken are in-memory copies of the cached login bean. They are null
     * until setGMIMLoginBean runs or a getter loads them, and loginOutClient resets them to null.
     */
    private  static String    mUid;
    private  static String    mImUserid;
    private  static String    mImToken;
    /**
     * This is null until initSDK runs. sendMessageClient skips its database steps when it is null,
     * but the upload callbacks and refreshUserInfoCache use it directly, so those paths require
     * initSDK to have run.
     */
    public  static MessageHandlerDb mMessageHandlerDb;
    private static OnUnreadCountChangeListener mOnUnreadCountChangeListener;
    private static UserInfoProvider mUserInfoProvider;
    /**
     * loginGMIMClient uses this to re-initialize the SDK and to read the success-code resource.
     * setGMIMLoginBean uses it to open ACache.
     */
    public static Context mContext;
    public static String mAppPackageName;
    //初始化SDK、本地数据库并注册默认消息类型
    public static void initSDK(Context context,String app_key) {
        mContext = context;
        mAppPackageName = context.getPackageName();
        GMIMSdk.initSDK(context,app_key);
        mMessageHandlerDb = new MessageHandlerDb(context);
        registerDefaultMessageHolder();
        // The default tags are registered after any custom ones. If an app registers its own class
        // for "IMTxt" before initSDK, this call replaces it with TextMessage.
        registerDefaultMessageTag();
    }



    /**
     * Raw passthrough to the SDK. Nothing is stored in the database and no conversation or event
     * is produced.
     */
    public static void sendMessageClient(String g_userid, String data, GMIMSdk.SendMessageSDKCallback sendMessageSDKCallback){
        GMIMSdk.sendMessageSDK(g_userid,data,sendMessageSDKCallback);
    }

    /**
     * A null message is ignored. The sent time is set to now and the received time copies it, so
     * an outgoing message has equal timestamps.
     */
    public static void sendMessageClient(final UIMessage uiMessage, final UploadMessageListener uploadFileListener){
        if(uiMessage != null){
            uiMessage.setSentTime(System.currentTimeMillis());
            uiMessage.setReceivedTime(uiMessage.getSentTime());
            if(GMIMClient.mMessageHandlerDb != null){
                // The database row id becomes the message id as a string, for example 42 becomes
                // "42". uploadFile later updates the row using this id.
                long messageId = GMIMClient.mMessageHandlerDb.add(uiMessage);
                uiMessage.setMessageId("" + messageId);
                //增加消息到数据库成功功能
                if(uploadFileListener != null){
                    uploadFileListener.onAddNewMessage(uiMessage);
                }

                //增加会话到会话列表,如果数据库里有会话则不在增加
                Conversation conversation = getConversation(uiMessage);
                boolean isHaveThisCon = GMIMClient.mMessageHandlerDb.isHaveThisCon(conversation);
                if(isHaveThisCon == false){
                    GMIMClient.mMessageHandlerDb.addConversation(conversation);
                }

                //发送更改数据通知
                GMIMKitBaseEvent baseEvent = new GMIMKitBaseEvent();
                baseEvent.setOpertype(GMIMKitEventBean.CONVERSATION_CHANGE_EVENT);
                EventBus.getDefault().post(baseEvent);
            }

            // The cast relies on the tag matching the content class; for example, "IMVoice"
            // content must be an AudioMessage or a ClassCastException follows. Media types are
            // sent only after the upload succeeds.
            if("IMVoice".equals(uiMessage.getObjectName())){
                AudioMessage audioMessage = (AudioMessage)uiMessage.getContent();
                String audiourl = audioMessage.getAudiourl();
                uploadFile(audiourl,uiMessage,uploadFileListener);
            }else if("IMVideo".equals(uiMessage.getObjectName())){
                VideoMessage videoMessage = (VideoMessage)uiMessage.getContent();
                String videourl = videoMessage.getVideourl();
                uploadFile(videourl,uiMessage,uploadFileListener);
            }else if("IMImg".equals(uiMessage.getObjectName())){
                ImageMessage imageMessage = (ImageMessage)uiMessage.getContent();
                String imgurl = imageMessage.getImgurl();
                uploadFile(imgurl,uiMessage,uploadFileListener);
            }else if("IMSticker".equals(uiMessage.getObjectName())){
                StickerMessage stickerMessage = (StickerMessage)uiMessage.getContent();
                String sticker = stickerMessage.getSticker();
                uploadFile(sticker,uiMessage,uploadFileListener);
            }else{
                // Every other tag, for example "IMTxt", is sent immediately. Unlike the upload
                // path, this branch does not change SentStatus or update the database row.
                sendMessage(uiMessage);
            }
        }
    }

    /**
     * The wire payload is built at call time, so it captures whatever the content fields hold at
     * that moment. uploadFile depends on this when it swaps URLs around its calls.
     */
    private static void sendMessage(UIMessage uiMessage){
        MessageProxyModel messageProxyModel = new MessageProxyModel();
        messageProxyModel.setTargetId(uiMessage.getTargetId());
        messageProxyModel.setConversationType(uiMessage.getConversationType().getName());
        messageProxyModel.setSenderUserId(uiMessage.getSenderUserId());
        messageProxyModel.setUserInfo(uiMessage.getUserInfo());
        messageProxyModel.setMsgtype(uiMessage.getObjectName());
        messageProxyModel.setMsgbody(uiMessage.getMessage().getContent());
        messageProxyModel.setSentTime(uiMessage.getSentTime());
        String dataJson = GMIMJsonUtil.serialize(messageProxyModel);
        // With a null callback, the SDK reports no success or failure back to this class.
        GMIMSdk.sendMessageSDK(uiMessage.getTargetId(),dataJson,null);
    }

    /**
     * The conversation time follows the message direction. A received message with receivedTime
     * 2000 and sentTime 1000 yields 2000, while an outgoing one yields its sentTime. The user info
     * provider is called directly, so setUserInfoProvider must have been called before.
     */
    public static Conversation getConversation(UIMessage uiMessage){
        Conversation conversation = new Conversation();
        conversation.setTargetId(uiMessage.getTargetId());
        conversation.setSenderUserId(uiMessage.getSenderUserId());
        conversation.setConversationType(uiMessage.getConversationType());
        if(Message.MessageDirection.RECEIVE == uiMessage.getMessageDirection()){
            conversation.setReOrSentTime(uiMessage.getReceivedTime());
        }else{
            conversation.setReOrSentTime(uiMessage.getSentTime());
        }
        UserInfo userInfo = getUserInfoProvider().getUserInfo(uiMessage.getSenderUserId());
        if(userInfo != null){
            conversation.setPortraitUrl(userInfo.getPortrait());
            conversation.setConversationTitle(userInfo.getName());
        }
        conversation.setObjectName(uiMessage.getObjectName());
        conversation.setLatestMessage(uiMessage.getContent());

        return conversation;
    }

    /**
     * Each call creates its own FileUploadManagerUtil and listener, so concurrent uploads do not
     * share callback state.
     */
    private static void uploadFile(final String url, final UIMessage uiMessage,final UploadMessageListener uploadFileListener){
        FileUploadManagerUtil fileUploadManagerUtil = new FileUploadManagerUtil(mContext);
        fileUploadManagerUtil.setUploadFileListener(new FileUploadManagerUtil.UploadFileListener() {
            @Override
            public void onSuccessfull(String resultUrl) {
                // The field is swapped to the remote URL only while sendMessage serializes. It is
                // then restored, so the recipient gets the remote URL while the local UIMessage
                // and the row updated below keep the original local path.
                if("IMVoice".equals(uiMessage.getObjectName())){
                    ((AudioMessage)uiMessage.getContent()).setAudiourl(resultUrl);
                    sendMessage(uiMessage);
                    ((AudioMessage)uiMessage.getContent()).setAudiourl(url);
                }else if("IMVideo".equals(uiMessage.getObjectName())){
                    ((VideoMessage)uiMessage.getContent()).setVideourl(resultUrl);
                    sendMessage(uiMessage);
                    ((VideoMessage)uiMessage.getContent()).setVideourl(url);
                }else if("IMImg".equals(uiMessage.getObjectName())){
                    ((ImageMessage)uiMessage.getContent()).setImgurl(resultUrl);
                    sendMessage(uiMessage);
                    ((ImageMessage)uiMessage.getContent()).setImgurl(url);
                }else if("IMSticker".equals(uiMessage.getObjectName())){
                    ((StickerMessage)uiMessage.getContent()).setSticker(resultUrl);
                    sendMessage(uiMessage);
                    ((StickerMessage)uiMessage.getContent()).setSticker(url);
                }

                //发送完成后进行更新
                uiMessage.setSentStatus(Message.SentStatus.SENT);
                mMessageHandlerDb.update(uiMessage.getMessageId(),uiMessage);
                if(uploadFileListener != null){
                    uploadFileListener.onSuccessfull(resultUrl,uiMessage);
                }
            }

            @Override
            public void onFail() {
                //发送失败后进行更新
                uiMessage.setSentStatus(Message.SentStatus.FAILED);
                mMessageHandlerDb.update(uiMessage.getMessageId(),uiMessage);
                if(uploadFileListener != null){
                    uploadFileListener.onFail(uiMessage);
                }
            }

            @Override
            public void onProgress(double percent) {
                // Progress is passed on together with the message so the UI can find which item is
                // uploading.
                if(uploadFileListener != null){
                    uploadFileListener.onProgress(uiMessage,percent);
                }
            }
        });
        // The listener must already be set before this call, since the upload reports through it.
        fileUploadManagerUtil.uploadFile(url);
    }


    /**
     * 登出
     * @return
     */
    public static int  loginOutClient(){
       // The fields are cleared and the cache entry is removed. Without both, the lazy getters
       // would reload the old identity. The SDK's logout result is returned unchanged.
       mUid = null;
       mImUserid = null;
       mImToken = null;
       ACache.get(x.app()).remove("gmim_login");
       return GMIMSdk.loginOutSdk();
    }


    /**
     *获取用户id，如果为空则从缓存获取
     * @return
     */
    public static String getUid(){
        // If the cache has no bean, mUid stays null, so every later call reads the cache again
        // until a login is stored.
        if(mUid == null){
            LoginBean gmimLoginBean = getGMIMLoginBean();
            mUid = gmimLoginBean != null ? gmimLoginBean.getUserid() : null;
        }
        return mUid;
    }

    /**
     * 注册默认消息样式
     */
    private static void registerDefaultMessageHolder(){
        // Maps each content class to the holder config that the UI factory uses to render it.
        MsgViewHolderFactory.registerViewHolder(UnknownMessage.class, UnknownMessageHolderConfig.class);
        MsgViewHolderFactory.registerViewHolder(TextMessage.class, TextMessageHolderConfig.class);
        MsgViewHolderFactory.registerViewHolder(ImageMessage.class, ImageMessageHolderConfig.class);
        MsgViewHolderFactory.registerViewHolder(AudioMessage.class, AudioMessageHolderConfig.class);
        MsgViewHolderFactory.registerViewHolder(VideoMessage.class, VideoMessageHolderConfig.class);
        MsgViewHolderFactory.registerViewHolder(StickerMessage.class, StickerMessageHolderConfig.class);
        MsgViewHolderFactory.registerViewHolder(DateMessage.class, DateMessageHolderConfig.class);
    }

    //用来存储所有message消息体注册的tag和对应的类名
    private static HashMap<String, Class<? extends MessageContent>> messageTypeArray = new HashMap<>();


    //注册一个新的message消息类型和tag
    public static void registerMessageTag(String tag, Class<? extends MessageContent> messageClass){
        // HashMap.put replaces an existing mapping, so the last registration of a tag wins.
        messageTypeArray.put(tag,messageClass);
    }
    /*
    注册默认的tag
     */
    private static void registerDefaultMessageTag(){
        registerMessageTag("IMTxt",TextMessage.class);
        registerMessageTag("IMVoice",AudioMessage.class);
        registerMessageTag("IMImg",ImageMessage.class);
        registerMessageTag("IMVideo",VideoMessage.class);
        registerMessageTag("DateMessage",DateMessage.class);
        registerMessageTag("IMSticker",StickerMessage.class);
        registerMessageTag("UnknownMessage",UnknownMessage.class);
    }

    /**
     *根据消息的消息类型，获取消息体
     * @param objectName
     * @return
     */
    public static Class<? extends MessageContent> getMessageClass(String objectName){
        // An unregistered tag returns null. UnknownMessage is returned only for the exact tag
        // "UnknownMessage", with no fallback here.
        return messageTypeArray.get(objectName);
    }

    /**
     * 获取IM用户id
     * @return
     */
    public static String getImUserid(){
        if(mImUserid == null){
            LoginBean gmimLoginBean = getGMIMLoginBean();
            mImUserid = gmimLoginBean != null ? gmimLoginBean.getImaccid() : null;

        }
        return mImUserid;
    }

    /**
     * 获取IM token
     * @return
     */
    public static String getImToken(){
        if(mImToken == null){
            LoginBean gmimLoginBean = getGMIMLoginBean();
            mImToken = gmimLoginBean != null ? gmimLoginBean.getImtoken() : null;
        }
        return mImToken;
    }

    /**
     * The whole bean overwrites both the static fields and the cached JSON. A null bean throws
     * here, and mContext must already be set by initSDK.
     */
    public static void setGMIMLoginBean(LoginBean gmimLoginBean){
        mUid = gmimLoginBean.getUserid();
        mImUserid = gmimLoginBean.getImaccid();
        mImToken = gmimLoginBean.getImtoken();

        String json = GMIMJsonUtil.serialize(gmimLoginBean);
        ACache.get(mContext).put("gmim_login",json);
    }

    public static LoginBean getGMIMLoginBean(){
        // Reads the same "gmim_login" key that setGMIMLoginBean writes, through the xUtils
        // application context rather than mContext.
        String json = ACache.get(x.app()).getAsString("gmim_login");
        LoginBean gmimLoginBean = GMIMJsonUtil.deserialize(json,LoginBean.class);
        return gmimLoginBean;
    }

    public static String getAppkey(){
        // The same static value is used by loginGMIMClient when it re-initializes the SDK.
        return ConfigEntity.appKey;
    }

    public static void refreshUserInfoCache(UserInfo userinfo){
        // The boolean result of isHaveThisUser is not used. Any caching effect comes only from
        // inside that database method.
        GMIMClient.mMessageHandlerDb.isHaveThisUser(userinfo);
    }



    public static OnUnreadCountChangeListener getOnUnreadCountChangeListener() {
        return mOnUnreadCountChangeListener;
    }

    public static void setOnUnreadCountChangeListener(OnUnreadCountChangeListener onUnreadCountChangeListener) {
        GMIMClient.mOnUnreadCountChangeListener = onUnreadCountChangeListener;
    }

    /**
     *
     * @param uid 从我们服务器那里获取到的用户id
     * @param imUserid  用户IM通信的id
     * @param onLoginIMListner
     */
    public static void loginGMIMClient(final String uid, final String imUserid, final OnLoginIMListner onLoginIMListner){
        // Re-initializes only the SDK, using ConfigEntity.appKey rather than a caller-supplied
        // key. It does not recreate the database or register the defaults again.
        if(ClientCoreSDK.getInstance().isInitialed() == false && mContext != null){
            GMIMSdk.initSDK(mContext,ConfigEntity.appKey);
        }

        // The new ids are merged into the cached bean before the HTTP request, keeping the old
        // token. The getters therefore return the new ids even if the token request later fails.
        LoginBean gmimLoginBean = getGMIMLoginBean();
        if(gmimLoginBean == null){
            gmimLoginBean = new LoginBean();
        }
        gmimLoginBean.setUserid(uid);
        gmimLoginBean.setImaccid(imUserid);
        setGMIMLoginBean(gmimLoginBean);

        RequestParams requestParams = GMIMNetParamtProvider.getRequestParams("https://im.example/api/imchat/chat/token");
        GMIMHttpManager.postHttpCode(requestParams, "获取IM与推送参数接口：", new GMIMHttpManager.ResultProgressCallback<GMIMPushBean>() {
            @Override
            public void onSuccess(String code, String msg, final GMIMPushBean listbean) {
                // Success means the response code equals the gmim_success_code string resource.
                // Any other code sends the server's msg to onError.
                if(mContext.getResources().getString(R.string.gmim_success_code).equals(code)){
                    // The cache is read again instead of reusing the bean from before the request,
                    // so changes saved in the meantime are kept.
                    LoginBean gmimLoginBean1 = getGMIMLoginBean();
                    if(gmimLoginBean1 == null){
                        gmimLoginBean1 = new LoginBean();
                    }
                    // The push token is saved as the IM token before connecting, so it stays
                    // cached even if connectSDK then fails.
                    gmimLoginBean1.setImtoken(listbean.getPushtoken());
                    setGMIMLoginBean(gmimLoginBean1);

                    GMIMSdk.connectSDK(imUserid,listbean.getPushtoken(), new GMIMSdk.ConnectSDKCallback() {
                        @Override
                        public void onSuccess() {
                            GMIMLog.e("connectClient","GMIM登录信息发送成功");
                            if(onLoginIMListner != null){
                                onLoginIMListner.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            GMIMLog.e("connectClient","GMIM登录信息发送失败:" + errorCode);
                            if(onLoginIMListner != null){
                                // A connect failure reports a null throwable and a message that
                                // includes the error code.
                                onLoginIMListner.onError(null,"GMIM登录信息发送失败:" + errorCode);
                            }
                        }
                    });
                }else {
                    // A server-side failure reports a null throwable and the server's message.
                    if(onLoginIMListner != null){
                        onLoginIMListner.onError(null,msg);
                    }
                }

            }

            @Override
            public void onError(Throwable ex) {
                if(onLoginIMListner != null){
                    // A transport failure reports the throwable and a null message.
                    onLoginIMListner.onError(ex,null);
                }
            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public Type getType() {
                // Tells GMIMHttpManager to parse the body as ResponseMessage<GMIMPushBean>, which
                // supplies listbean to onSuccess.
                return new TypeToken<ResponseMessage<GMIMPushBean>>() {}.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * onError arrives as either a throwable with a null message, or a null throwable with a
     * message, so implementations must handle either argument being null.
     */
    public interface OnLoginIMListner{
        void onSuccess();
        void onError(Throwable ex,String msg);
    }


    /**
     * 获取用户信息回调类
     */
    public interface UserInfoProvider{
        /**
         * getConversation calls this with the sender's id. A null result leaves the conversation's
         * title and portrait unset.
         */
        public UserInfo getUserInfo(String uid);
    }

    public static  void setUserInfoProvider(UserInfoProvider userInfoProvider){
        mUserInfoProvider = userInfoProvider;
    }
    public static UserInfoProvider getUserInfoProvider(){
        return mUserInfoProvider;
    }

    /**
     * For media messages, onAddNewMessage comes first (only when the database exists), then
     * onProgress, then exactly one of onSuccessfull or onFail. Other message types get only
     * onAddNewMessage.
     */
    public interface UploadMessageListener{
        void onAddNewMessage(UIMessage uiMessage);
        void onSuccessfull(String resultUrl,UIMessage uiMessage);
        void onFail(UIMessage uiMessage);
        void onProgress(UIMessage uiMessage, double percent);
    }

    public static final int mIntervalTime = 30;

    public interface OnJumpToListner{
        void startToP2P(String co_num,String groupName);
    }
}
