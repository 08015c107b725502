/*
 * Posts comments on an article, either as plain text or as voice, video, image or sticker media,
 * and reports upload progress to the caller. For text, sendComment calls sendMessage directly. For
 * media, it first calls uploadFile, and the uploader's success callback then calls sendMessage
 * with the uploaded name swapped into the content. All of it runs through static state: mContext
 * supplies strings, toasts and the uploader's context. A UserInfoProvider can be registered and
 * read back here but is not consulted by these methods.
 */
package com.lanlavel.douhua.bubbleframe.uikit;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
import com.lanlavel.douhua.bubbleframe.uikit.model.UIMessage;
import com.lanlavel.douhua.bubbleframe.uikit.utils.FileUploadManagerUtil;
import com.lanlavel.douhua.global.AppFrameApplication;
import com.lanlavel.douhua.net.bean.douhuaquan.BbsCommentBean;
import com.lanlavel.douhua.net.bean.douhuaquan.ResponsCommentBean;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class BubbleFrameClient {
    /**
     * Held only for other code to fetch through getUserInfoProvider; nothing here looks users up.
     */
    private static UserInfoProvider mUserInfoProvider;
    /**
     * Starts as the application instance so toasts and resources work before initBubbleFrame runs;
     * initBubbleFrame replaces it with whatever context it is given.
     */
    public static Context mContext = AppFrameApplication.getInstance();
    public static String mAppPackageName;
    public static final int mIntervalTime = 30;
    private static String mImUserid;
    private static String mImToken;
    private static String mUid;
    private static HashMap<String, Class<? extends MessageContent>> messageTypeArray;

    static {
        messageTypeArray = new HashMap<>();
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnJumpToListner {
        void startToP2P(String targetId, String title);
    }

    /**
     * For media comments the order is onAddNewMessage first, then any number of onProgress calls,
     * then exactly one of onSuccessfull or onFail as the upload ends; text comments only ever get
     * onAddNewMessage.
     */
    public interface UploadMessageListener {
        void onSuccessfull(String resultUrl, UIMessage uiMessage);

        void onProgress(UIMessage uiMessage, double progress);

        void onFail(UIMessage uiMessage);

        void onAddNewMessage(UIMessage uiMessage);
    }

    /**
     * Overwrites the shared context and records its package name; call it before sending comments
     * if a context other than the application's is wanted.
     */
    public static void initBubbleFrame(Context context) {
        mContext = context;
        mAppPackageName = context.getPackageName();
    }

    /**
     * 发表评论
     *
     * @param uiMessage
     */
    private static void sendMessage(final UIMessage uiMessage) {
        // All parameters are copied into the request here, before the asynchronous post starts, so
        // callers may change the message's content as soon as this method returns.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.comment-service.example/api/scontent/article/review");
        params.addQueryStringParameter("articleid", uiMessage.getTargetId());

        // A reply carries the parent review id plus a prefix, e.g. replying to a review by nick
        // "Ann" sends prev "@Ann".
        if (uiMessage.getBbsCommentBean() != null) {
            params.addQueryStringParameter("pareviewid", uiMessage.getBbsCommentBean().getReviewid());
            params.addQueryStringParameter("prev", "@" + uiMessage.getBbsCommentBean().getNick());
        }
        // The object name picks the format: voice and video send txtformat, srcurl and duration;
        // image and sticker send only txtformat and srcurl.
        if ("IMVoice".equals(uiMessage.getObjectName())) {
            AudioMessage audioMessage = (AudioMessage) uiMessage.getContent();
            params.addQueryStringParameter("txtformat", "" + BbsCommentBean.VOICE_TYPE);
            params.addQueryStringParameter("srcurl", audioMessage.getAudiourl());
            params.addQueryStringParameter("duration", audioMessage.getDuration() + "");
        } else if ("IMVideo".equals(uiMessage.getObjectName())) {
            VideoMessage videoMessage = (VideoMessage) uiMessage.getContent();
            params.addQueryStringParameter("txtformat", "" + BbsCommentBean.VIDEO_TYPE);
            params.addQueryStringParameter("srcurl", videoMessage.getVideourl());
            params.addQueryStringParameter("duration", videoMessage.getDuration() + "");
        } else if ("IMImg".equals(uiMessage.getObjectName())) {
            ImageMessage imgMessage = (ImageMessage) uiMessage.getContent();
            params.addQueryStringParameter("txtformat", "" + BbsCommentBean.PIC_TYPE);
            params.addQueryStringParameter("srcurl", imgMessage.getImgurl());
        } else if ("IMSticker".equals(uiMessage.getObjectName())) {
            StickerMessage stickerMessage = (StickerMessage) uiMessage.getContent();
            params.addQueryStringParameter("txtformat", "" + BbsCommentBean.STICKER_TYPE);
            params.addQueryStringParameter("srcurl", stickerMessage.getSticker());
        } else {
            // Any object name not matched above is treated as text, so the content must then be a
            // TextMessage or this cast throws.
            TextMessage text = (TextMessage) uiMessage.getContent();
            params.addQueryStringParameter("text", text.getContent());
            params.addQueryStringParameter("txtformat", "" + BbsCommentBean.TEXT_TYPE);
        }

        // The post is asynchronous; its outcome is reported only by toasts, and the message's sent
        // status is not touched here.
        MyHttpManagerMiddle.postHttpCode(params, "提交评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<ResponsCommentBean>() {
            @Override
            public void onSuccess(String resultCode, String message, ResponsCommentBean result) {
                // Success is decided by comparing the result code with the success_code string
                // resource; on success nothing happens, otherwise the server's message is shown.
                if (mContext.getResources().getString(R.string.success_code).equals(resultCode)) {

                } else {
                    MyToast.makeMyText(mContext, message);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Transport failures show a generic server-failure string instead of any server
                // message.
                MyToast.makeMyText(mContext, mContext.getString(R.string.failture_server));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onCancelled(String result) {

            }

            @Override
            public Type getType() {
                // The type token keeps the generic ResponseMessage<ResponsCommentBean> type so the
                // callback can parse the response body.
                return new TypeToken<ResponseMessage<ResponsCommentBean>>() {
                }.getType();
            }
        });
    }

    /**
     * 上传文件
     *
     * @param url
     * @param uiMessage
     */
    private static void uploadFile(final String url, final UIMessage uiMessage, final UploadMessageListener uploadFileListener) {
        // A new uploader is created on each call, so concurrent media comments each get their own
        // listener and state.
        FileUploadManagerUtil fileUploadManagerUtil = new FileUploadManagerUtil(mContext);
        fileUploadManagerUtil.setUploadFileListener(new FileUploadManagerUtil.UploadFileListener() {
            @Override
            public void onSuccessfull(String fileName) {
                // The remote name is set only while sendMessage copies it into the request, then
                // the local path is put back, so the on-screen message keeps pointing at the local
                // file while the server receives the uploaded name.
                if ("IMVoice".equals(uiMessage.getObjectName())) {
                    ((AudioMessage) uiMessage.getContent()).setAudiourl(fileName);
                    sendMessage(uiMessage);
                    ((AudioMessage) uiMessage.getContent()).setAudiourl(url);
                } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                    ((VideoMessage) uiMessage.getContent()).setVideourl(fileName);
                    sendMessage(uiMessage);
                    ((VideoMessage) uiMessage.getContent()).setVideourl(url);
                } else if ("IMImg".equals(uiMessage.getObjectName())) {
                    ((ImageMessage) uiMessage.getContent()).setImgurl(fileName);
                    sendMessage(uiMessage);
                    ((ImageMessage) uiMessage.getContent()).setImgurl(url);
                } else if ("IMSticker".equals(uiMessage.getObjectName())) {
                    ((StickerMessage) uiMessage.getContent()).setSticker(fileName);
                    sendMessage(uiMessage);
                    ((StickerMessage) uiMessage.getContent()).setSticker(url);
                }
                // SENT is set once the upload succeeds and the comment post has been started, not
                // when the server confirms it.
                uiMessage.setSentStatus(Message.SentStatus.SENT);

                if (uploadFileListener != null) {
                    // The listener receives the uploaded name, while the message itself has
                    // already been restored to the local path.
                    uploadFileListener.onSuccessfull(fileName, uiMessage);
                }
            }

            @Override
            public void onFail() {
                // On upload failure no comment is posted at all; the message is only marked
                // FAILED.
                uiMessage.setSentStatus(Message.SentStatus.FAILED);
                if (uploadFileListener != null) {
                    uploadFileListener.onFail(uiMessage);
                }
            }

            @Override
            public void onProgress(double progress) {
                if (uploadFileListener != null) {
                    uploadFileListener.onProgress(uiMessage, progress);
                }
            }
        });
        // The local path read by sendComment is what gets uploaded; all results arrive through the
        // listener set above.
        fileUploadManagerUtil.uploadFile(url);
    }


    /**
     * 发表评论：语音、视频、图片、表情先上传文件，上传成功后用返回的链接提交评论；文本直接提交
     *
     * @param uiMessage         发表内容的临时UI
     * @param uploadFileListner 上传监听器（非文本）
     */
    public static void sendComment(UIMessage uiMessage, UploadMessageListener uploadFileListner) {
        // A null message is ignored silently, with no callbacks.
        if (uiMessage != null) {
            if (uploadFileListner != null) {
                // The listener is told about the new message before any upload begins, so it can
                // show the message while the upload is still pending.
                uploadFileListner.onAddNewMessage(uiMessage);
            }
            // These four media types are uploaded first; the value read from the content here must
            // be a local file path, since it is passed to the uploader.
            if ("IMVoice".equals(uiMessage.getObjectName())) {
                AudioMessage audioMessage = (AudioMessage) uiMessage.getContent();
                String url = audioMessage.getAudiourl();
                uploadFile(url, uiMessage, uploadFileListner);
            } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                VideoMessage videoMessage = (VideoMessage) uiMessage.getContent();
                String url = videoMessage.getVideourl();
                uploadFile(url, uiMessage, uploadFileListner);
            } else if ("IMImg".equals(uiMessage.getObjectName())) {
                ImageMessage imgMessage = (ImageMessage) uiMessage.getContent();
                String url = imgMessage.getImgurl();
                uploadFile(url, uiMessage, uploadFileListner);
            } else if ("IMSticker".equals(uiMessage.getObjectName())) {
                StickerMessage stickerMessage = (StickerMessage) uiMessage.getContent();
                String url = stickerMessage.getSticker();
                uploadFile(url, uiMessage, uploadFileListner);
            } else {
                // Text is posted at once, with no progress, success or failure callbacks.
                sendMessage(uiMessage);
            }
        }
    }

    /**
     * 设置用户信息提供者。即提供用户id返回用户信息的地方。
     *
     * @param userInfoProvider
     */
    public static void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        // Replaces any earlier provider; passing null clears it.
        mUserInfoProvider = userInfoProvider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return mUserInfoProvider;
    }
}
