/*
 * Chat screen fragment that reads a conversation type and target id from its URI, loads that
 * target's stored history from a local database into a message list, and wires up an input view
 * for sending. Outgoing messages pass through a registered client observer, which can replace or
 * drop them, and then through GMIMClient, whose callbacks add and update rows. Incoming messages
 * arrive through the same observer. Taps on voice, video and image rows play or open media; remote
 * files are first downloaded to an MD5-named cache file, and the download callbacks drive each
 * row's status and progress. Long presses open one reused popup menu, built from
 * message_opperate.json data and trimmed by message type, that offers delete, copy and sticker
 * favouriting.
 */
package com.lanlavel.gmimlib.uikit.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.adapter.GMIMAdapterViewContent;
import com.lanlavel.gmimlib.uikit.adapter.GMIMMultiQuickAdapterImp;
import com.lanlavel.gmimlib.uikit.adapter.GMIMMultiViewHolder;
import com.lanlavel.gmimlib.uikit.adapter.MessagesListAdapter;
import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.db.MessageHandlerDb;
import cn.jzvd.Jzvd;
import com.lanlavel.gmimlib.uikit.extras.jzvideoplayer.expand.JzvdStdAutoCompleteAfterFullscreen;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMLocalImgGalleryActivity;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.imviews.ListView.MessagesListView;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.Container;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.MessageInputView;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.ModuleProxy;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.uiobserver.GMIMClientObserver;
import com.lanlavel.gmimlib.uikit.utils.GMIMFileUtils;
import com.ixrorel.middleware.utils.assetutil.GetJsonDataUtil;
import com.lanlavel.gmimlib.uikit.utils.GMIMMediaManager;
import com.lanlavel.gmimlib.uikit.utils.download.GMIMDownloadManager;
import com.lanlavel.gmimlib.uikit.utils.download.GMIMDownloadViewHolder;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageAvatorClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageViewClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageViewLongClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.RecyclerScrollMoreListener;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;

/**
 * Serves as the input view's ModuleProxy (through the Container built in init), as the adapter's
 * load-more, click and long-click listener, and as the observer's receive listener, so all of
 * these route back into this one instance.
 */
public class GMIMMessageFragment extends GMIMUriFragment implements ModuleProxy
        , RecyclerScrollMoreListener.OnLoadMoreListener
        , OnMessageClickListener, GMIMClientObserver.OnReciveMessageListener
        , OnMessageViewClickListener, OnMessageViewLongClickListener {
    protected MessagesListView messagesList;
    protected MessagesListAdapter messagesAdapter;
    protected ImageLoader imageLoader;
    protected MessageInputView messageInputView;
    //当前聊天的会话类型
    protected Conversation.ConversationType mConversationType;
    /**
     * Read from the URI's targetId parameter; it keys the history query and the Container.
     */
    protected String targetId;
    /**
     * Built in init from targetId and mConversationType, so both must be set before init runs.
     */
    protected Container mContainer;
    /**
     * Local message store that is read for history and written when a download succeeds, a remote
     * voice row is marked checked, or a message is deleted.
     */
    protected MessageHandlerDb mMessageHandlerDb;

    /**
     * Accelerometer listener for Jzvd auto-fullscreen; once it is non-null, enableSensor skips
     * registration.
     */
    protected Jzvd.JZAutoFullscreenListener mJZAutoFullscreenListener;
    /**
     * Set in enableSensor and cleared in disableSensor, so null here means no listener is
     * registered with it.
     */
    protected SensorManager mSensorManager;
    /**
     * Optional hook set from outside; it filters outgoing messages in sendMessage and hands
     * incoming ones to onRecive.
     */
    protected GMIMClientObserver mGMIMClientObserver;
    /**
     * Receives avatar taps from either side of the list; when it is null, avatar taps do nothing.
     */
    protected OnMessageAvatorClickListener mOnMessageAvatorClickListener;

    /**
     * Looks up the list and input views here because init and initAdapter dereference both, and
     * those run later from initFragment.
     */
    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gmim_message_fragment, container, false);
        messagesList = (MessagesListView) view.findViewById(R.id.messagesList);
        messageInputView = (MessageInputView) view.findViewById(R.id.messageInputView);
        return view;
    }


    @Override
    protected void findViews(View view) {
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    /**
     * Undoes the sensor registration and observer hookup, then releases the static
     * GMIMMediaManager player and nulls it, which affects any other code that reads that shared
     * field.
     */
    @Override
    protected void clearMemory() {
        disableSensor();
        unregisterGMIMClientObserver();
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
    }

    /**
     * Init must run before loadMessage because loading appends to the adapter that init creates.
     * With a null URI, the two fields keep whatever values they already had.
     */
    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            // getQueryParameter returns null for an absent parameter, and that null is passed
            // straight to valueOfName.
            this.mConversationType = Conversation.ConversationType.valueOfName(uri.getQueryParameter("conversationType"));
            this.targetId = uri.getQueryParameter("targetId");
        }
        init();
        loadMessage();
    }

    /**
     * The Container goes to the input view first and initAdapter runs last, so the adapter
     * receives whatever imageLoader is set at this moment.
     */
    @Override
    protected void init() {
        mContainer = new Container(this.targetId, this.mConversationType, this);
        this.messageInputView.setContainer(mContainer);
        mMessageHandlerDb = new MessageHandlerDb(getActivity());
        initAdapter();
    }

    /**
     * Fetches the whole private history for targetId in one call and appends it with the flag
     * false; this runs once for each initFragment call.
     */
    private void loadMessage() {
        List<UIMessage> messages = mMessageHandlerDb.getPrivateHistoryMessage(targetId);
        messagesAdapter.addToEnd(messages, false);
    }

    /**
     * Bubbles, images, video frames and avatars on both sides go to onMessageViewClick. Long
     * presses are registered on the same views plus text and sticker views, but not on avatars,
     * and all reach onMessageViewLongClick with that row's message.
     */
    private void initAdapter() {
        // The adapter gets the field's current value, so a later setImageLoader call never reaches
        // it; set the loader before initFragment.
        messagesAdapter = new MessagesListAdapter<UIMessage>(imageLoader);
        messagesAdapter.setLoadMoreListener(this);
        messagesAdapter.registerViewClickListener(R.id.left_video_fl, this);
        messagesAdapter.registerViewClickListener(R.id.right_video_fl, this);
        messagesAdapter.registerViewClickListener(R.id.left_bubble, this);
        messagesAdapter.registerViewClickListener(R.id.right_bubble, this);
        messagesAdapter.registerViewClickListener(R.id.left_image, this);
        messagesAdapter.registerViewClickListener(R.id.right_image, this);
        messagesAdapter.registerViewClickListener(R.id.left_messageUserAvatar, this);
        messagesAdapter.registerViewClickListener(R.id.right_messageUserAvatar, this);
        messagesAdapter.registerViewLongClickListener(R.id.left_video_fl, this);
        messagesAdapter.registerViewLongClickListener(R.id.right_video_fl, this);
        messagesAdapter.registerViewLongClickListener(R.id.left_bubble, this);
        messagesAdapter.registerViewLongClickListener(R.id.right_bubble, this);
        messagesAdapter.registerViewLongClickListener(R.id.left_image, this);
        messagesAdapter.registerViewLongClickListener(R.id.right_image, this);
        messagesAdapter.registerViewLongClickListener(R.id.left_messageText, this);
        messagesAdapter.registerViewLongClickListener(R.id.right_messageText, this);
        messagesAdapter.registerViewLongClickListener(R.id.left_sticker, this);
        messagesAdapter.registerViewLongClickListener(R.id.right_sticker, this);
        messagesList.setAdapter(messagesAdapter);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Called by the adapter when the list reaches its load-more point; page and totalItemsCount
     * are only logged, and the loading itself is done by loadMessages.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);
        // Handle loading more
        loadMessages();
    }

    /**
     * Returns a fixed 0 whatever the adapter holds.
     */
    @Override
    public int getMessagesCount() {
        return 0;
    }

    /**
     * new Handler() binds to the calling thread's looper, so the query runs on that thread after
     * 1000 ms. It issues the same targetId history query as loadMessage and appends the result
     * with the flag false.
     */
    protected void loadMessages() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<UIMessage> messages = mMessageHandlerDb.getPrivateHistoryMessage(targetId);
                messagesAdapter.addToEnd(messages, false);
            }
        }, 1000);
    }

    /**
     * Nothing is sent when no observer is registered or when onSendMessage returns null; otherwise
     * the observer's returned message, which may differ from msg, is what gets sent. GMIMClient
     * then adds the row once and updates that row for progress, success and failure.
     */
    @Override
    public void sendMessage(UIMessage msg) {
        if (mGMIMClientObserver != null) {
            UIMessage message = mGMIMClientObserver.onSendMessage(msg);
            if (message != null) {
                GMIMClient.sendMessageClient(message, new GMIMClient.UploadMessageListener() {
                    @Override
                    public void onAddNewMessage(UIMessage uiMessage) {
                        messagesAdapter.addToStart(uiMessage, true);
                    }

                    @Override
                    public void onSuccessfull(String url, UIMessage uimessage) {
                        messagesAdapter.update(uimessage);
                    }

                    @Override
                    public void onFail(UIMessage uimessage) {
                        messagesAdapter.update(uimessage);
                    }

                    @Override
                    public void onProgress(UIMessage uimessage, double percent) {
                        // The double percent is narrowed to float and stored on the message before
                        // update redraws the row.
                        uimessage.setProgress((float) percent);
                        messagesAdapter.update(uimessage);
                    }
                });

            }
        }
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    /**
     * Registers on the default accelerometer at normal rate. It reads the system service through
     * getActivity, so the fragment must be attached.
     */
    private void enableSensor() {
        if (mJZAutoFullscreenListener == null) {
            mJZAutoFullscreenListener = new Jzvd.JZAutoFullscreenListener();
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mJZAutoFullscreenListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Nulling the manager makes a repeated call a no-op.
     */
    private void disableSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mJZAutoFullscreenListener);
            mSensorManager = null;
        }
    }

    /**
     * instanceof is false for null, so a null argument is ignored and any earlier observer stays
     * in place.
     */
    public void registerGMIMClientObserver(GMIMClientObserver gMIMClientObserver) {
        if (gMIMClientObserver instanceof GMIMClientObserver) {
            this.mGMIMClientObserver = gMIMClientObserver;
            this.mGMIMClientObserver.registerOnReciveMessageListener(this);
        }
    }

    /**
     * Keeps mGMIMClientObserver set, so sendMessage still routes through the observer after this
     * call.
     */
    public void unregisterGMIMClientObserver() {
        if (this.mGMIMClientObserver != null) {
            mGMIMClientObserver.unregisterOnReciveMessageListener();
        }
    }

    /**
     * Incoming messages are added at the start with the flag true, the same way onAddNewMessage
     * adds locally sent ones.
     */
    @Override
    public void onRecive(UIMessage uiMessage) {
        messagesAdapter.addToStart(uiMessage, true);
    }

    /**
     * Forwards every result regardless of request code, leaving it to the input view to decide
     * which codes it handles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        messageInputView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles media like onMessageViewClick but without avatar routing or the voice checked flag;
     * image rows do nothing here.
     */
    @Override
    public void onMessageClick(UIMessage uimessage) {
        if ("IMVoice".equals(uimessage.getObjectName())) {
            AudioMessage audioMessage = (AudioMessage) uimessage.getContent();
            if (audioMessage.getAudiourl().contains("http://") || audioMessage.getAudiourl().contains("https://")) {
                // The cache name is the MD5 hex of the full URL, so one URL always maps to one
                // file, and an existing file is taken to mean it was already downloaded; for
                // example, two rows with the same URL share one cached file.
                String localurl = GMIMKitCostant.GMIMKIT_AUDIO_DOWNLOAD_CACHE_PATH + "/" + MD5.md5(audioMessage.getAudiourl());
                File file = new File(localurl);
                if (!file.exists()) {
                    // Creates the cache directory on first use so the downloader has somewhere to
                    // write.
                    File parent = new File(file.getParent());
                    if (!parent.exists()) parent.mkdirs();
                    // For a fresh download, playback starts from MyDownloadViewHolder.onSuccess
                    // rather than here.
                    downLoadFile(audioMessage.getAudiourl(), localurl, uimessage);
                } else {
                    messagesAdapter.updatePlayingStatus(uimessage);
                }
            } else {
                messagesAdapter.updatePlayingStatus(uimessage);
            }
        } else if ("IMVideo".equals(uimessage.getObjectName())) {
            enableSensor();
            VideoMessage videoMessage = (VideoMessage) uimessage.getContent();
            if (videoMessage.getVideourl().contains("http://") || videoMessage.getVideourl().contains("https://")) {
                String localurl = GMIMKitCostant.GMIMKIT_VIDEO_DOWNLOAD_CACHE_PATH + "/" + MD5.md5(videoMessage.getVideourl());
                File file = new File(localurl);
                if (!file.exists()) {
                    File parent = new File(file.getParent());
                    if (!parent.exists()) parent.mkdirs();
                    downLoadFile(videoMessage.getVideourl(), localurl, uimessage);
                } else {
                    // These are static Jzvd settings, so forcing portrait here also applies to any
                    // later fullscreen start in the process.
                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    JzvdStdAutoCompleteAfterFullscreen.startFullscreen(getActivity(), JzvdStdAutoCompleteAfterFullscreen.class,
                            localurl, " ");
                }
            } else {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                JzvdStdAutoCompleteAfterFullscreen.startFullscreen(getActivity(), JzvdStdAutoCompleteAfterFullscreen.class,
                        videoMessage.getVideourl(), " ");
            }
        } else if ("IMImg".equals(uimessage.getObjectName())) {
        }
    }

    /**
     * Per-download callback bound to one message. It moves the row to DOWNLOADING, through
     * progress, and to DOWNLOADED or FAILED, redrawing it at each step. On success it saves the
     * message and finishes the action that started the download, chosen by object name.
     */
    public class MyDownloadViewHolder extends GMIMDownloadViewHolder {
        UIMessage uimessage;

        public MyDownloadViewHolder(UIMessage uimessage) {
            this.uimessage = uimessage;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            uimessage.setReceivedStatus(Message.ReceivedStatus.DOWNLOADING);
            messagesAdapter.update(uimessage);

        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("onLoading", "文件总大小:" + total + ";当前下载进度:" + current);
            uimessage.setProgress((float) current / total);
            messagesAdapter.update(uimessage);
        }

        @Override
        public void onSuccess(File result) {
            uimessage.setReceivedStatus(Message.ReceivedStatus.DOWNLOADED);
            messagesAdapter.update(uimessage);
            mMessageHandlerDb.update(uimessage.getMessageId(), uimessage);
            if ("IMVideo".equals(uimessage.getObjectName())) {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                JzvdStdAutoCompleteAfterFullscreen.startFullscreen(getActivity(), JzvdStdAutoCompleteAfterFullscreen.class,
                        result.getAbsolutePath(), " ");
            } else if ("IMVoice".equals(uimessage.getObjectName())) {
                messagesAdapter.updatePlayingStatus(uimessage);
            } else if ("IMSticker".equals(uimessage.getObjectName())) {
                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Errors and cancellations both leave the row FAILED; unlike onSuccess, neither writes the
         * status to the database.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            uimessage.setReceivedStatus(Message.ReceivedStatus.FAILED);
            messagesAdapter.update(uimessage);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            uimessage.setReceivedStatus(Message.ReceivedStatus.FAILED);
            messagesAdapter.update(uimessage);
        }
    }

    /**
     * Avatar views on either side go only to the external avatar listener. Every other registered
     * view is dispatched on the message's object name, and names other than voice, video and image
     * are ignored.
     */
    @Override
    public void onMessageViewClick(View view, UIMessage uimessage) {
        if (view.getId() == R.id.left_messageUserAvatar || view.getId() == R.id.right_messageUserAvatar) {
            if (mOnMessageAvatorClickListener != null) mOnMessageAvatorClickListener.onAvatorClick(view, uimessage);
        } else {
            if ("IMVoice".equals(uimessage.getObjectName())) {
                AudioMessage audioMessage = (AudioMessage) uimessage.getContent();
                if (audioMessage.getAudiourl().contains("http://") || audioMessage.getAudiourl().contains("https://")) {
                    // Remote voice rows are marked checked and saved before download or playback,
                    // so the mark stays even if the download later fails. Local voice rows are
                    // never marked.
                    uimessage.setChecked(true);
                    messagesAdapter.update(uimessage);
                    mMessageHandlerDb.update(uimessage.getMessageId(), uimessage);
                    String localurl = GMIMKitCostant.GMIMKIT_AUDIO_DOWNLOAD_CACHE_PATH + "/" + MD5.md5(audioMessage.getAudiourl());
                    File file = new File(localurl);
                    if (!file.exists()) {
                        File parent = new File(file.getParent());
                        if (!parent.exists()) parent.mkdirs();
                        downLoadFile(audioMessage.getAudiourl(), localurl, uimessage);
                    } else {
                        messagesAdapter.updatePlayingStatus(uimessage);
                    }
                } else {
                    messagesAdapter.updatePlayingStatus(uimessage);
                }
            } else if ("IMVideo".equals(uimessage.getObjectName())) {
                // The sensor is enabled on every video tap, even when the file still has to be
                // downloaded first.
                enableSensor();
                VideoMessage videoMessage = (VideoMessage) uimessage.getContent();
                if (videoMessage.getVideourl().contains("http://") || videoMessage.getVideourl().contains("https://")) {
                    String localurl = GMIMKitCostant.GMIMKIT_VIDEO_DOWNLOAD_CACHE_PATH + "/" + MD5.md5(videoMessage.getVideourl());
                    File file = new File(localurl);
                    if (!file.exists()) {
                        File parent = new File(file.getParent());
                        if (!parent.exists()) parent.mkdirs();
                        downLoadFile(videoMessage.getVideourl(), localurl, uimessage);
                    } else {
                        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        JzvdStdAutoCompleteAfterFullscreen.startFullscreen(getActivity(), JzvdStdAutoCompleteAfterFullscreen.class,
                                localurl, " ");
                    }
                } else {
                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    JzvdStdAutoCompleteAfterFullscreen.startFullscreen(getActivity(), JzvdStdAutoCompleteAfterFullscreen.class,
                            videoMessage.getVideourl(), " ");
                }

            } else if ("IMImg".equals(uimessage.getObjectName())) {
                // Opens the gallery on a one-item list at position 0 whose path is the image URL
                // exactly as stored, remote or local; the constructor's other values are fixed as
                // empty, null and zero.
                ImageMessage imageMessage = (ImageMessage) uimessage.getContent();
                //启动图片浏览器
                Intent mIntent = new Intent(getActivity(), GMIMLocalImgGalleryActivity.class);
                mIntent.putExtra("IMG_GALLERY_POSITION", 0);
                ArrayList<GMIMImage> images = new ArrayList<>();
                GMIMImage image = new GMIMImage("", null, 0L);
                image.path = imageMessage.getImgurl();
                images.add(image);
                mIntent.putParcelableArrayListExtra("IMG_GALLERY_URL", images);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Created on the first long press and reused after that; only its list data changes from press
     * to press.
     */
    private PopupWindow popWnd;
    /**
     * Message under the latest long press; the menu click handler reads it after the popup closes,
     * so it must be set before the popup is shown.
     */
    private UIMessage opperaUIMessage;
    private ListView id_recycler;
    /**
     * Feeds PopWndBean rows to the popup list through the adapter that getAdapterImp builds.
     */
    private GMIMAdapterViewContent<PopWndBean> mAdapterViewContent;

    /**
     * Re-reads and deserializes message_opperate.json on every press, then trims that fresh list
     * by message type before showing it centered in the window of the pressed view.
     */
    @Override
    public void onMessageViewLongClick(View view, UIMessage message) {
        this.opperaUIMessage = message;
        if (popWnd == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.gmim_message_opperate_list, null);
            id_recycler = (ListView) contentView.findViewById(R.id.id_recycler);
            mAdapterViewContent = new GMIMAdapterViewContent<>(getActivity(), PopWndBean.class);
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
            popWnd = new PopupWindow(getActivity());
            popWnd.setContentView(contentView);
            // Fixed width of 500 pixels, height wrapping the list. With a background set, outside
            // touch plus focus lets a tap outside close the popup.
            popWnd.setWidth(500);
            popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popWnd.setOutsideTouchable(true);
            popWnd.setFocusable(true);
            popWnd.setBackgroundDrawable(new ColorDrawable(0x33FF0000));
        }
        GetJsonDataUtil mGetJsonDataUtil = new GetJsonDataUtil();
        //获取json文件数据
        String JsonData = mGetJsonDataUtil.getJson(getActivity(), "message_opperate.json");
        //转成实体
        ArrayList<PopWndBean> jsonBean = (ArrayList<PopWndBean>) GMIMJsonUtil.deserializeList(JsonData, PopWndBean.class);
        // For voice, video and image, only index 0 survives. Each later entry is removed and i
        // steps back so the shifted entry is checked again; for example, with three entries, i=1
        // removes one, i=1 again removes the next, and one entry remains.
        if ("IMVoice".equals(message.getObjectName()) || "IMVideo".equals(message.getObjectName())
                || "IMImg".equals(message.getObjectName())) {
            for (int i = 0; i < jsonBean.size(); i++) {
                if (i != 0) {
                    jsonBean.remove(i);
                    i--;
                }
            }
        } else if ("IMTxt".equals(message.getObjectName())) {
            // Text messages drop the entry at index 2, if there is one; three entries become the
            // first two.
            for (int i = 0; i < jsonBean.size(); i++) {
                if (i == 2) {
                    jsonBean.remove(i);
                    break;
                }
            }
        } else if ("IMSticker".equals(message.getObjectName())) {
            // Sticker messages drop the entry at index 1, so with three entries the first and
            // third remain.
            for (int i = 0; i < jsonBean.size(); i++) {
                if (i == 1) {
                    jsonBean.remove(i);
                    break;
                }
            }
        }

        // Replacing the data before showing keeps a reused popup from showing the previous
        // message's options.
        mAdapterViewContent.updateDataFromServer(jsonBean);
        popWnd.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * The popup has a single row layout, so only view type 0 is bound. Each row closes the popup
     * and then acts on opperaUIMessage by the item's id string: 1 deletes the message from the
     * database and the list, 2 copies an IMTxt message's text, and 3 favourites a sticker.
     */
    private GMIMMultiQuickAdapterImp<PopWndBean> getAdapterImp() {
        return new GMIMMultiQuickAdapterImp<PopWndBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{com.lanlavel.gmimlib.R.layout.gmim_message_popwnd_item_layout};
            }

            @Override
            public void convert(GMIMMultiViewHolder holder, final PopWndBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setText(R.id.name, item.getName());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popWnd.dismiss();
                                if ("1".equals(item.getId())) {
                                    if (opperaUIMessage != null) {
                                        mMessageHandlerDb.delete(opperaUIMessage.getMessageId());
                                        messagesAdapter.delete(opperaUIMessage);
                                    }
                                } else if ("2".equals(item.getId())) {
                                    if (opperaUIMessage != null && "IMTxt".equals(opperaUIMessage.getObjectName())) {
                                        TextMessage textMessage = (TextMessage) opperaUIMessage.getContent();
                                        clipboaedText(textMessage.getContent());
                                        Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                                    }
                                } else if ("3".equals(item.getId())) {
                                    // faverSticker casts the content to StickerMessage, so this id
                                    // works only on sticker rows.
                                    faverSticker(opperaUIMessage);
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Menu entry deserialized from the JSON list; id selects the action in convert and name is the
     * visible label.
     */
    public static class PopWndBean extends GMIMBaseMultiListViewItemBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Gives the shared GMIMDownloadManager a new MyDownloadViewHolder on each call, so every
     * callback updates the row of the message passed in.
     */
    private void downLoadFile(String url, String saveUrl, UIMessage uimessage) {
        GMIMDownloadManager.getInstance().startDownload(
                url// 下载地址
                , saveUrl// 保存路径
                , true
                , false
                , new MyDownloadViewHolder(uimessage));
    }

    /**
     * Returns true to consume the back press when the input view is expanded, after collapsing it;
     * false leaves back handling to the host.
     */
    @Override
    public boolean onBackPressed() {
        if (messageInputView.isExpand()) {
            messageInputView.hideAllInputLayout();
            return true;
        }
        return false;
    }

    private void clipboaedText(String text) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // 设置内容到剪贴板
        clipboard.setText(text);
    }

    /**
     * Favouriting places a copy in the favourites cache, named by the MD5 of the sticker's URL or
     * path, so an existing file there means the sticker is already favourited. Remote stickers are
     * downloaded and confirmed by MyDownloadViewHolder; local ones are copied directly if the
     * source file exists.
     */
    private void faverSticker(UIMessage uimessage) {
        StickerMessage stickerMessage = (StickerMessage) uimessage.getContent();
        if (stickerMessage.getSticker().contains("http://") || stickerMessage.getSticker().contains("https://")) {
            String localurl = GMIMKitCostant.GMIMKIT_EMOJI_FAVOR_CACHE_PATH + "/" + MD5.md5(stickerMessage.getSticker());
            File file = new File(localurl);
            if (!file.exists()) {
                File parent = new File(file.getParent());
                if (!parent.exists()) parent.mkdirs();
                downLoadFile(stickerMessage.getSticker(), localurl, uimessage);
            } else {
                Toast.makeText(getActivity(), "该表情已收藏！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Local stickers are keyed by the MD5 of their file path, so two rows pointing at the
            // same path map to one favourite.
            String localurl = GMIMKitCostant.GMIMKIT_EMOJI_FAVOR_CACHE_PATH + "/" + MD5.md5(stickerMessage.getSticker());
            File file = new File(localurl);
            if (!file.exists()) {
                File parent = new File(file.getParent());
                if (!parent.exists()) parent.mkdirs();
                // The sticker string is used as a local file path here, and a missing source file
                // only produces a toast, with nothing copied.
                File child = new File(stickerMessage.getSticker());
                if (!child.exists()) {
                    Toast.makeText(getActivity(), "该表情不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    GMIMFileUtils.copySdcardFile(stickerMessage.getSticker(), localurl);
                    Toast.makeText(getActivity(), "收藏成功！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "该表情已收藏！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setOnMessageAvatorClickListener(OnMessageAvatorClickListener mOnMessageAvatorClickListener) {
        this.mOnMessageAvatorClickListener = mOnMessageAvatorClickListener;
    }
}
