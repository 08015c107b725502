/*
 * Shows one parent comment followed by its paged child replies, and lets the user post a new reply
 * from an input panel. findExtras reads the parent comment and article id from the intent, init
 * wires the list, refresh layout and input container, and operationUI makes the first request.
 * loadData posts the parent's review id with a page index and size; on page 0 the parent is put at
 * index 0 ahead of the replies, and later pages are appended. Voice replies share the static
 * player in GMIMMediaManager, keyed by its data source, while a per-item playing flag picks which
 * row starts playback on the next bind. A sent message becomes a local reply bean inserted at
 * index 1, right under the parent.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
import com.lanlavel.douhua.bubbleframe.uikit.BubbleFrameClient;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.MoonUtil;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.Container;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.MessageInputView;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.ModuleProxy;
import com.lanlavel.douhua.bubbleframe.uikit.model.UIMessage;
import com.lanlavel.douhua.net.bean.douhuaquan.BbsCommentBean;
import com.lanlavel.douhua.net.bean.home.CommentBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.gmimlib.uikit.utils.GMIMMediaManager;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.extras.gallery.LocalImgGalleryActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 子评论详情
 **/

@ContentView(R.layout.activity_comment_childdetail)
public class CommentChildDetailActivity extends TempTitleBarActivity
        implements ModuleProxy, PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.messageInputView)
    private MessageInputView messageInputView;
    /**
     * Built in init with this activity as the proxy, so sendMessage and the input-panel callbacks
     * below are called on this screen.
     */
    private Container mContainer;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent as pageSize with every request.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Page of the last or pending request, counted from 0. onLoad raises it, onRefresh resets it,
     * and the failure paths lower or restore it.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page held just before a pull-to-refresh reset. For example, on page 3 a refresh sets this to
     * 3 and mPageNum to 0, and if that request fails onError puts mPageNum back to 3.
     */
    private int lastTageNum = START_PAGE_NUM;
    /**
     * Parsed from the "commentdata" extra. Its review id keys every request, and the bean itself
     * is shown as row 0.
     */
    private BbsCommentBean mBbsCommentBean; //父评论bean
    /**
     * Read from the "articleid" extra and passed to the Container as its target id.
     */
    private String mArticleid;

    @Override
    protected void init() {
        // The base adapter built from getAdapterImpComment is what the recycler view shows and
        // where later code reads and edits the item list.
        mAdapterViewContent = new AdapterRecyclerViewContent(CommentChildDetailActivity.this, CommentBean.class);
        //设置布局管理器
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        //设置适配器
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpComment()));
        // This activity's onLoad and onRefresh handle load-more and pull-to-refresh.
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);

        // init reads mArticleid and mBbsCommentBean here, so findExtras must already have set
        // them.
        mContainer = new Container(mArticleid, Conversation.ConversationType.PRIVATE,
                CommentChildDetailActivity.this);
        messageInputView.setContainer(mContainer);
        // The input view is handed the parent comment bean along with the container.
        messageInputView.setBbsCommentBean(mBbsCommentBean);
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // The wait dialog shown here is closed by onError or onSuccess. Without a network only a
        // toast appears, and nothing loads until the user refreshes.
        if (checkNetwork()) {
            showWaitProgressDialog(false);
            loadData();
        } else {
            MyToast.makeMyText(CommentChildDetailActivity.this,
                    getResources().getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras() {
        // loadData reads this bean's review id, so the "commentdata" extra is required for any
        // request.
        mBbsCommentBean = JsonUtil.deserialize(getIntent().getStringExtra("commentdata"), BbsCommentBean.class);
        mArticleid = getIntent().getStringExtra("articleid");
    }

    @Override
    protected void clearMemory() {
        // Releasing and clearing the shared static player means the next playAudio sees no player
        // and does not treat any clip as already playing.
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("评论详情");
    }

    /**
     * Set on every onPause and never cleared.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Video playback is paused when the screen leaves the foreground and resumed in onResume.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed on every return, also after a pause without a stop, but only once onPause
        // has paused it here: on the first resume the current video is the opener's.
        if (mVideoPaused) {
            JzvdStd.goOnPlayOnResume();
        }
    }

    @Override
    public void onRefresh() {
        // The current page is remembered before going back to page 0, so that a failed refresh can
        // restore it. A successful page-0 reply replaces the rows with the parent and the new
        // replies.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // With no network the spinner that pull-to-refresh started is stopped here, because no
            // callback will stop it.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(CommentChildDetailActivity.this,
                    getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page number is raised before the request; onError, a refused reply and an empty
            // reply all lower it again.
            mPageNum++;
            loadData();
        } else {
            // Stops the load-more indicator the layout started; mPageNum was not raised on this
            // path.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(CommentChildDetailActivity.this, getString(R.string.netstate_warn));
        }
    }

    /**
     * How the reply is handled depends on mPageNum when the reply arrives, not when the request
     * was sent.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/reviewchildren");
        // The parent's review id selects whose children are returned.
        params.addBodyParameter("pareviewid", mBbsCommentBean.getReviewid());
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取更多子评论列表接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        //恢复页码，以便失败的请求可以再次发起
                        if (refresh_layout.isRefreshing()) {
                            mPageNum = lastTageNum;
                            refresh_layout.setRefreshing(false);
                        }
                        // Undoes the increment from onLoad. For example, a failed request for page
                        // 2 drops mPageNum back to 1, so the next load asks for page 2 again.
                        if (refresh_layout.isLoading()) {
                            mPageNum--;
                            refresh_layout.setLoading(false);
                        }
                    }

                    @Override
                    public void onSuccess(String code, String msg, List<BbsCommentBean> listbean) {
                        dismissWaitDialog();
                        // Both indicators are stopped on any reply, whichever one started the
                        // request.
                        refresh_layout.setLoading(false);
                        refresh_layout.setRefreshing(false);
                        // Success is decided by comparing the server code with the success_code
                        // string resource.
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            if (null == listbean || listbean.size() == 0) {
                                // An empty later page undoes the increment. For example, page 3
                                // returns nothing and mPageNum goes back to 2, so the next load
                                // asks for page 3 again.
                                if (mPageNum > START_PAGE_NUM) {
                                    mPageNum--;
                                } else if (mPageNum == START_PAGE_NUM) {
                                    // An empty or null first page still shows the parent alone, so
                                    // row 0 and its reply-count header are present.
                                    if (null == listbean) {
                                        listbean = new ArrayList<>();
                                    }
                                    listbean.add(0, mBbsCommentBean);
                                    mAdapterViewContent.updateDataFromServer(listbean);
                                }
                            } else {
                                if (mPageNum == START_PAGE_NUM) {
                                    // The parent goes in at index 0 so that the position-0 row in
                                    // convert shows it with the reply count.
                                    listbean.add(0, mBbsCommentBean);
                                    mAdapterViewContent.updateDataFromServer(listbean);
                                } else {
                                    // Later pages are passed to addAll after the rows already
                                    // shown.
                                    mAdapterViewContent.getBaseAdapter().addAll(listbean);
                                }
                            }
                        } else {
                            // A refused reply lowers only pages above 0. A refused refresh leaves
                            // mPageNum at 0 and does not restore lastTageNum. The server's message
                            // is shown.
                            if (mPageNum > START_PAGE_NUM) {
                                mPageNum--;
                            }
                            MyToast.makeMyText(CommentChildDetailActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // ResponseMessage<List<BbsCommentBean>>, which Gson needs because type
                        // arguments are erased at runtime.
                        return new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Lists a single row layout, and convert fills that row according to the item's content type.
     */
    private MultiRecyclerViewQuickAdapterImp<BbsCommentBean> getAdapterImpComment() {
        return new MultiRecyclerViewQuickAdapterImp<BbsCommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                int res[] = {
                        R.layout.child_detail_comment_layout,
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, BbsCommentBean item, int position, int viewtype) {
                // convert handles only viewtype 0, which matches the one layout listed above.
                switch (viewtype) {
                    case 0:

                        holder.setImageUrl(R.id.head, item.getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getNick());
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        //内容类型：纯文本、图片、视频、语音、贴图
                        if (item.getTxtformat() == BbsCommentBean.TEXT_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, true);
                            holder.setVisible(R.id.audio_fl, false);
                            TextView content_text_tv = (TextView) holder.getView(R.id.content_text_tv);
                            // The text goes through MoonUtil instead of setText, with
                            // ImageSpan.ALIGN_BOTTOM passed for the spans it creates.
                            MoonUtil.identifyFaceExpression(CommentChildDetailActivity.this, content_text_tv, item.getText(), ImageSpan.ALIGN_BOTTOM);
                        } else if (item.getTxtformat() == BbsCommentBean.PIC_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            // Picture rows hide the play button that a recycled video row may have
                            // shown. Tapping the image opens the gallery with only that URL.
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);
                            holder.setImageUrl(R.id.thumb_iv, item.getSrcurl(), R.color.white);
                            holder.getView(R.id.thumb_iv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    jumpToImgZoomActivity(item.getSrcurl());
                                }
                            });
                        } else if (item.getTxtformat() == BbsCommentBean.VIDEO_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, true);
                            holder.setVisible(R.id.audio_fl, false);
                            // The source URL is also used as the thumbnail image.
                            holder.setImageUrl(R.id.thumb_iv, item.getSrcurl(), R.color.white);

                            holder.getView(R.id.play_bt).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // These orientation fields are static on Jzvd, so setting them
                                    // to portrait here also affects any later player in the
                                    // process.
                                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                                    // The video opens full screen with a single space as its
                                    // title; onBackPressed lets the player take the back press
                                    // first.
                                    JzvdStd.startFullscreen(CommentChildDetailActivity.this, JzvdStd.class, item.getSrcurl(), " ");
                                }
                            });
                        } else if (item.getTxtformat() == BbsCommentBean.VOICE_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.audio_fl, true);
                            holder.setText(R.id.left_audio_duration, item.getDuration() + "\u301e");
                            // Whether this row plays is decided by the item flag at bind time.
                            // playAudio checks mDataSource, so rebinding a row whose clip is still
                            // playing does not restart it.
                            if (item.isPlayingAudio()) {
                                playAudio(holder, item.getSrcurl());
                            } else {
                                resetAudioIcon(holder);
                            }
                            holder.getView(R.id.audio_fl).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only one voice item is marked as playing at a time. Every
                                    // flag is cleared, this one is set, and the rebind then starts
                                    // this item through playAudio and resets the icon for the
                                    // rest.
                                    List<BbsCommentBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setPlayingAudio(false);
                                    }
                                    list.get(position).setPlayingAudio(true);
                                    // Clearing the data source makes playAudio treat the tapped
                                    // clip as not playing. Even tapping the row that is already
                                    // playing releases the old player and starts the clip again
                                    // from the beginning.
                                    GMIMMediaManager.mDataSource = null;
                                    // Rebinds the rows so each calls playAudio or resetAudioIcon
                                    // according to its new flag.
                                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                                }
                            });
                        } else if (item.getTxtformat() == BbsCommentBean.STICKER_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);
                            holder.setImageUrl(R.id.thumb_iv, item.getSrcurl(), R.color.white);

                        }

                        // Row 0 is the parent comment, and only it shows the total reply count
                        // taken from its childct.
                        if (position == 0) {
                            holder.setVisible(R.id.child_rict_ll, true);
                            holder.setText(R.id.child_rict_tv, "相关回复共" + item.getChildct() + "条");
                        } else {
                            holder.setVisible(R.id.child_rict_ll, false);
                        }

                        // Tapping the user area opens that reply author's personal page, using the
                        // creator id.
                        holder.getView(R.id.comment_user_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //进入个人主页
                                Intent intent = new Intent(CommentChildDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userid", item.getCreator());
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }

    private void playAudio(MultiRecyclerViewHolder holder, String url) {
        ImageView audio_playing_animation = (ImageView) holder.getView(R.id.audio_playing_animation);
        // Setting the background resource installs a fresh animation list; the instanceof check
        // guards the cast before starting it.
        audio_playing_animation.setBackgroundResource(R.drawable.bubble_audio_animation_list);
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.start();
        }
        // Any earlier player is released and cleared before getMediaPlayer() is called again, so a
        // new URL never goes to a player that is already in use; a rebind of the row whose clip is
        // playing (a like, a new reply) lets it play on.
        boolean playing = GMIMMediaManager.mMediaPlayer != null && url != null && url.equals(GMIMMediaManager.mDataSource);
        // The "playing" test needs a live player whose data source equals this URL. A different
        // URL, or a cleared data source, releases the existing player first.
        if (GMIMMediaManager.mMediaPlayer != null && !playing) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
        try {
            if (!playing) {
                // getMediaPlayer() is expected to set mMediaPlayer, which the next lines use.
                // Playback starts only in onPrepared, after the asynchronous prepare finishes.
                GMIMMediaManager.getMediaPlayer().setDataSource(url);
                // The stored URL is the key that later binds compare against.
                GMIMMediaManager.mDataSource = url;
                GMIMMediaManager.mMediaPlayer.prepareAsync();
                GMIMMediaManager.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        GMIMMediaManager.mMediaPlayer.start();
                    }
                });
            }
            // The completion listener is set again even when playback continues, so it refers to
            // the holder from the latest bind.
            GMIMMediaManager.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When the clip finishes, the player is released, the icon goes back to its
                    // still image and the playing flags are cleared.
                    List<BbsCommentBean> list = mAdapterViewContent.getBaseAdapter().getList();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setPlayingAudio(false);
                    }
                    // stopAudio releases the player and resets the icon on that holder.
                    stopAudio(holder);
                }
            });
        } catch (IOException e) {
            // A failure from setDataSource is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the shared player, then puts the row's icon back to its still image.
     */
    private void stopAudio(MultiRecyclerViewHolder holder) {
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.stop();
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }

        ImageView audio_playing_animation = (ImageView) holder.getView(R.id.audio_playing_animation);
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.stop();
        }
        audio_playing_animation.setBackgroundResource(R.mipmap.esl);
    }

    /**
     * Resets only the icon and leaves the shared player alone, for rows whose flag is off while
     * another row plays.
     */
    private void resetAudioIcon(MultiRecyclerViewHolder holder) {
        ImageView audio_playing_animation = (ImageView) holder.getView(R.id.audio_playing_animation);
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) audio_playing_animation.getBackground()).stop();
        }
        audio_playing_animation.setBackgroundResource(R.mipmap.esl);
    }

    /**
     * Wraps the one URL in a single-image gallery list and opens it at position 0.
     */
    private void jumpToImgZoomActivity(String url) {
        Log.e("", "图片路径:" + url);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(url);
        imageBeanList.add(imageBean);
        imageData.setImageBeans(imageBeanList);
        Intent intent = new Intent(this, LocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", 0);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the player has consumed the press and the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void sendMessage(UIMessage msg) {
        // A user who is not logged in is sent to the login screen, and this message is not sent.
        if (!LoginHelperUtil.isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            BubbleFrameClient.sendComment(msg, new BubbleFrameClient.UploadMessageListener() {
                @Override
                public void onAddNewMessage(UIMessage uiMessage) {
                    // Only non-text messages show the wait dialog, which onSuccessfull or onFail
                    // close. The local row is added at once, before the send finishes.
                    if (!"IMTxt".equals(uiMessage.getObjectName())) {
                        showWaitProgressDialog(true);
                    }
                    addReview(uiMessage);
                }

                @Override
                public void onProgress(UIMessage uiMessage, double percent) {

                }

                @Override
                public void onSuccessfull(String url, UIMessage uiMessage) {
                    dismissWaitDialog();
                }

                @Override
                public void onFail(UIMessage uiMessage) {
                    dismissWaitDialog();
                }
            });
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
        // Long-click actions on the input panel are turned off for this screen.
        return false;
    }

    /**
     * Builds a local reply from the login data and the message content, puts it under the parent
     * and raises the parent's count. Without login data nothing changes.
     */
    private void addReview(UIMessage uiMessage) {
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (null != loginBean) {
            List<BbsCommentBean> child = mAdapterViewContent.getBaseAdapter().getList();
            // If no page has loaded yet, the parent is added first so that index 0 exists and
            // add(1, …) is valid. For example, [] becomes [parent], then [parent, new].
            if (child.isEmpty()) {
                child.add(mBbsCommentBean);
            }
            // Raises the count shown in the row-0 header; for example 4 becomes 5 until the next
            // refresh reloads it from the server.
            child.get(0).setChildct(child.get(0).getChildct() + 1);

            BbsCommentBean commentBeanTemp = new BbsCommentBean();
            commentBeanTemp.setPhoto(loginBean.getPhoto());
            commentBeanTemp.setGender(loginBean.getGender());
            commentBeanTemp.setNick(loginBean.getNick());
            // Stored in the same text form as server replies, so convert can pass it to
            // getFriendlyTime.
            commentBeanTemp.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // The object name selects the content class. Any name other than the four checked here
            // is cast to TextMessage.
            if ("IMVoice".equals(uiMessage.getObjectName())) {
                AudioMessage message = (AudioMessage) uiMessage.getContent();
                commentBeanTemp.setTxtformat(BbsCommentBean.VOICE_TYPE);
                commentBeanTemp.setSrcurl(message.getAudiourl());
                commentBeanTemp.setDuration(message.getDuration());
            } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                VideoMessage message = (VideoMessage) uiMessage.getContent();
                commentBeanTemp.setTxtformat(BbsCommentBean.VIDEO_TYPE);
                commentBeanTemp.setSrcurl(message.getVideourl());
                // The video duration is narrowed to int for the bean.
                commentBeanTemp.setDuration((int) message.getDuration());
            } else if ("IMImg".equals(uiMessage.getObjectName())) {
                ImageMessage message = (ImageMessage) uiMessage.getContent();
                commentBeanTemp.setTxtformat(BbsCommentBean.PIC_TYPE);
                commentBeanTemp.setSrcurl(message.getImgurl());
            } else if ("IMSticker".equals(uiMessage.getObjectName())) {
                StickerMessage message = (StickerMessage) uiMessage.getContent();
                commentBeanTemp.setTxtformat(BbsCommentBean.STICKER_TYPE);
                commentBeanTemp.setSrcurl(message.getSticker());
            } else {
                TextMessage message = (TextMessage) uiMessage.getContent();
                commentBeanTemp.setTxtformat(BbsCommentBean.TEXT_TYPE);
                commentBeanTemp.setText(message.getContent());
            }

            // Inserting at index 1 puts the newest reply directly under the parent, ahead of the
            // loaded replies.
            child.add(1, commentBeanTemp);
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
        }
    }
}
