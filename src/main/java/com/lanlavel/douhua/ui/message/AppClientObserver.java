/*
 * Bridges the GMIM chat SDK to the app's backend through one shared instance, created by init,
 * that installs itself as the SDK's user info provider and receives SDK callbacks. getUserInfo
 * answers a lookup by posting the user id to the backend, then pushes any successful result into
 * the SDK cache later instead of returning it. onSendMessage reduces each outgoing voice, video,
 * image, sticker or text message to a short summary, masking contact-like tokens in text.
 * sentMessage posts that summary with the recipient id to the backend. The other callbacks defer
 * to the superclass, with logging on login and on incoming data.
 */
package com.lanlavel.douhua.ui.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.uiobserver.GMIMClientObserver;
import com.lanlavel.gmimlib.utils.GMIMLog;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.net.NetParamtProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.xutils.http.RequestParams;

/**
 * GMIMClientObserver的实现类
 */
public class AppClientObserver extends GMIMClientObserver implements GMIMClient.UserInfoProvider {

    /**
     * Shared instance read by MessageActivity; it stays null until init runs.
     */
    public static AppClientObserver mAppClientObserverInstance=null;
    private Context mContext;
    /**
     * Constructing an instance also registers it as the SDK's user info provider through
     * setProviders, so GMIM queries the most recently constructed instance.
     */
    public AppClientObserver(Context context) {
        super(context);
        mContext=context;
        setProviders();
    }

    /**
     * Creates the instance at most once: the outer null check skips the lock after the first
     * creation, and the inner check under the class lock stops two threads that both saw null from
     * each creating one. Later calls ignore their context argument.
     */
    public static void init(Context context) {
        if (mAppClientObserverInstance == null) {
            synchronized (AppClientObserver.class) {
                if (mAppClientObserverInstance == null) {
                    mAppClientObserverInstance = new AppClientObserver(context);
                }
            }
        }
    }


    private void setProviders() {
        GMIMClient.setUserInfoProvider(this);
    }

    @Override
    public void onLoginMessageObser(int dwErrorCode) {
        super.onLoginMessageObser(dwErrorCode);
        // Only logs the code; the superclass handles the login result.
        GMIMLog.e("AppClientObserver","GMIM登录回调监听 登录码:"+dwErrorCode);
    }

    @Override
    public void onLinkCloseMessageObser(int dwErrorCode) {
        super.onLinkCloseMessageObser(dwErrorCode);
    }

    @Override
    public void onTransBufferObser(String fingerPrintOfProtocal, String userid, String dataContent, int typeu) {
        super.onTransBufferObser(fingerPrintOfProtocal, userid, dataContent, typeu);
        // Logs the raw payload of every incoming transfer after the superclass has handled it.
        GMIMLog.e("AppClientObserver","GMIM接收到消息内容:"+dataContent);
    }

    @Override
    public void onErrorResponseObser(int errorCode, String errorMsg) {
        super.onErrorResponseObser(errorCode, errorMsg);
    }

    @Override
    public void messagesLostObser(ArrayList<Protocal> lostMessages) {
        super.messagesLostObser(lostMessages);
    }

    @Override
    public void messagesBeReceivedObser(String theFingerPrint) {
        super.messagesBeReceivedObser(theFingerPrint);
    }

    /**
     * 更新会话属性的回调，此处不做处理
     */
    @Override
    public void onUpdateConversation(Conversation conversation) {

    }

    /**
     * 根据userid异步请求用户的基本信息，请求成功后刷新SDK的用户信息缓存；
     * 本方法始终返回null
     */
    @Override
    public UserInfo getUserInfo(String userid) {
        // A null or empty id sends no request, and the method still returns null.
        if(!TextUtils.isEmpty(userid)) {
            RequestParams entity = NetParamtProvider.getRequestParams("https://uc.app-backend.example/api/admin/user/userinfo");
            entity.addBodyParameter("userid", userid);
            MyHttpManagerMiddle.postHttpCode(entity, "获取用户基本信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
                @Override
                public void onError(Throwable ex) {

                }

                @Override
                public void onSuccess(String code, String msg, LoginBean loginBean) {
                    // The response code is compared with the success_code string resource. Any
                    // other code, or a null body, leaves the cache unchanged, and errors and
                    // cancellations are dropped, so a failed lookup simply leaves no cached user.
                    if(mContext.getString(R.string.success_code).equals(code) && loginBean!=null){
                        final UserInfo userInfo=new UserInfo(loginBean.getUserid() , loginBean.getNick(), loginBean.getPhoto());
                        // The SDK sees the profile only through this cache refresh, because
                        // getUserInfo has already returned by the time the response arrives.
                        GMIMClient.refreshUserInfoCache(userInfo);
                    }
                }

                @Override
                public void onCancelled(String ex) {

                }

                @Override
                public Type getType() {
                    // Tells the HTTP layer to parse the response body as a ResponseMessage
                    // wrapping a LoginBean.
                    return new TypeToken<ResponseMessage<LoginBean>>() {
                    }.getType();
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }
        return null;
    }


    /**
     * 发送消息时的回调：把消息摘要同步到服务端，文本消息先屏蔽联系方式
     */
    @Override
    public UIMessage onSendMessage(UIMessage uiMessage) {
        // Media types send only a bracketed placeholder label, not their content. An object name
        // outside the five checked leaves the message untouched and sends nothing to the backend.
        if("IMVoice".equals(uiMessage.getObjectName())){
            sentMessage("[语音]",uiMessage.getMessage().getTargetId());
        }
        else if("IMVideo".equals(uiMessage.getObjectName())){
            sentMessage("[视频]",uiMessage.getMessage().getTargetId());
        }
        else if("IMImg".equals(uiMessage.getObjectName())){
            sentMessage("[图片]",uiMessage.getMessage().getTargetId());
        }
        else if("IMSticker".equals(uiMessage.getObjectName())){
            sentMessage("[大表情]",uiMessage.getMessage().getTargetId());
        }else if("IMTxt".equals(uiMessage.getObjectName())){
            TextMessage message = (TextMessage) uiMessage.getContent();
            // The alternatives cover the words 微信, QQ, qq and weixin, an 11-digit number starting
            // with 1, runs of 6 to 16 letters, digits, hyphens or underscores, and runs of 6 to 11
            // digits. The trailing + merges adjacent hits into one match.
            String regEx = "(微信|QQ|qq|weixin|1[0-9]{10}|[a-zA-Z0-9\\-\\_]{6,16}|[0-9]{6,11})+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(message.getContent());
            // Each merged run becomes a single asterisk. For example, "加我微信abc12345" becomes
            // "加我*", because 微信 and abc12345 are adjacent and form one run. A five-letter word
            // such as "hello" is too short to match and survives.
            String re = m.replaceAll("*").trim();
            // The masked text is written back into the returned message, so the caller gets the
            // masked version as well as the backend.
            message.setContent(re);
            uiMessage.setContent(message);
            sentMessage(message.getContent(),uiMessage.getMessage().getTargetId());
        }
        // The same object is returned for every type and is changed only in the text case.
        return uiMessage;
    }

    /**
     * 发送聊天消息
     */
    private void sentMessage(String text, String userid) {
        // The request carries toid and talktext, and every callback is empty, so the outcome of
        // this post has no effect on the chat message itself.
        RequestParams entity = NetParamtProvider.getRequestParams("https://uc.app-backend.example/api/send/chat/logtalk");
        entity.addBodyParameter("toid", userid);
        entity.addBodyParameter("talktext",text);
        MyHttpManagerMiddle.postHttpCode(entity, "发送私密信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }
}
