/*
 * Shows one post with its comments in a single recycler list, and lets the user reply through a
 * message input panel at the bottom. operationUI calls loadData, which fetches the post, picks its
 * view type from how many images or videos it has, stores it in mDetailsBean and then calls
 * loadComment. generateData puts mDetailsBean first and wraps each comment as view type 3, and the
 * adapter from getAdapterImp binds the four row types. Pull-to-refresh resets mPageNum and reloads
 * both, while load-more fetches only the next page of comments and rolls the page back on error or
 * on an empty page. A sent message is added to the list locally by addReview, either as a reply to
 * the comment last tapped (commentBean, mCurrCmmentPos) or as a new comment just under the post.
 * Audio comments share the static player in GMIMMediaManager, and the playing flag on each comment
 * bean decides which row plays when rows are rebound.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hzw.doodle.util.DrawUtil;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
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
import com.lanlavel.douhua.net.bean.douhuaquan.DouhuaCircleDetailBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.CommentChildDetailActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.lanlavel.gmimlib.uikit.utils.GMIMMediaManager;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**   
 * 帖子详情
 */
@ContentView(R.layout.activity_moon_kuolie_detail)
public class MoonKuoLieDetailActivity extends TempFragmentActivity implements ModuleProxy,
        PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, //加载更多
        NativeExpressAD.NativeExpressADListener, View.OnClickListener {

    /**
     * Comment the user picked to reply to. When it is null, a sent message becomes a new top-level
     * comment. It is set by a tap on a comment body and cleared by the keyboard listener once the
     * keyboard closes.
     */
    private BbsCommentBean commentBean;

    /**
     * Post id taken from the "articleid" extra. It is sent with the detail, comment-list and like
     * requests, passed to the input Container and to the child-comment screen.
     */
    private String mArticleid;
    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;

    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Holds the recycler adapter and its list. The list holds the post bean at index 0 and one row
     * bean per comment after it, so comment positions start at 1.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * Adapter position of commentBean's row, used by addReview to refresh just that row after a
     * reply. -1 means no comment is chosen.
     */
    private int mCurrCmmentPos = -1;

    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based comment page. loadComment treats page 0 as a first load that replaces the whole
     * list, and any higher page as an append.
     */
    private int mPageNum = START_PAGE_NUM;


    //IM 部分
    @ViewInject(R.id.messageInputView)
    private MessageInputView messageInputView;
    /**
     * Binds the input view to this post id with a private conversation type and to this activity
     * as ModuleProxy, so messages typed there reach sendMessage below.
     */
    private Container mContainer;

    @ViewInject(R.id.mark)
    private View mark;

    /**
     * Visible window height seen on the last layout pass. It starts at 0, so the first pass always
     * counts as a change.
     */
    private int usableHeightPrevious;
    /**
     * lastTageNum keeps the page number from before a refresh so loadData's error path can put it
     * back. keyHeight is a third of the screen height.
     */
    private int lastTageNum = 0, keyHeight = 0;

    @ViewInject(R.id.return_back)
    private View return_back;

    @Override
    protected void init() {
        // The Container takes whatever mArticleid holds at this moment, so the extra must already
        // have been read into it.
        mContainer = new Container(mArticleid, Conversation.ConversationType.PRIVATE, this);
        messageInputView.setContainer(mContainer);

        // Every row, comments included, is a DouhuaCircleDetailBean. Its view type picks one of
        // the four layouts returned by getBaseItemResource.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, DouhuaCircleDetailBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // The activity answers both gestures: onLoad for load-more at the bottom and onRefresh for
        // pull-down.
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);

        // A third of the screen height; for example, a 1920-pixel screen gives 640.
        keyHeight = DeviceUtil.getScreenHeight(this) / 3;
    }

    @Override
    protected void setLayoutView() {
        //判断SDK版本是不是4.4或者高于4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        }
    }


    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // mark is shown only while the keyboard is up, so a tap on it is how the user dismisses
        // the input panel.
        mark.setOnClickListener(this);
        return_back.setOnClickListener(this);
        //设置监听，主要是解决软键盘占用屏幕的高度，减去虚拟按键的高度
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                MoonKuoLieDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Height of the part of the window that is still visible above the keyboard.
                int usableHeightNow = r.bottom - r.top;
                // Global layout fires on every layout pass, so the work below runs only when the
                // visible height actually changed.
                if (usableHeightNow != usableHeightPrevious) {    //减少布局抖动--键盘弹出来关闭的时候整个布局刷新
                    int usableHeightScanKeyboard = MoonKuoLieDetailActivity.this.getWindow().getDecorView().getRootView().getHeight();
                    // Worked example: root view 2000 px, visible 1200 px gives a difference of
                    // 800, which is more than 2000 / 4 = 500, so the keyboard counts as open. A
                    // difference of 100 from a navigation bar stays below the limit.
                    int heightDifference = usableHeightScanKeyboard - usableHeightNow;
                    if (heightDifference > usableHeightScanKeyboard / 4) {
                        mark.setVisibility(View.VISIBLE);
                    } else {
                        // The keyboard has closed, so the reply target is dropped. The next
                        // message is then sent as a top-level comment with the default hint.
                        commentBean = null;
                        mCurrCmmentPos = -1;
                        messageInputView.setBbsCommentBean(commentBean);
                        messageInputView.setHint(getResources().getString(R.string.comment_hint));
                        mark.setVisibility(View.GONE);
                    }
                    // Stored only after a change, so the next pass compares against this height.
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }


    @Override
    protected void operationUI() {
        // Without a network nothing is requested and the list stays empty. The dialog shown here
        // is dismissed by loadData's failure paths or by loadComment's callbacks.
        if (checkNetwork()) {
            showWaitProgressDialog(true);
            loadData();  //加载详情数据
        } else {
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
        //协助UI
        DrawUtil.assistActivity(getWindow());
    }

    @Override
    protected void findExtras() {
        // Null when the starting intent carries no "articleid".
        mArticleid = getIntent().getStringExtra("articleid");
    }

    @Override
    protected void clearMemory() {
        // Releases the shared static player so a comment clip stops playing. It is also set to
        // null so playAudio's check sees that no player exists.
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
    }

    // 帖子Adapter实现
    private MultiRecyclerViewQuickAdapterImp<DouhuaCircleDetailBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DouhuaCircleDetailBean>() {

            @Override
            public int[] getBaseItemResource() {
                // The array index is the view type: 0 is a post with one image, 1 a post with
                // several images, 2 a post with a video, 3 a comment.
                int[] res = new int[]{R.layout.moonkuolie_detail_onpic_base_info_layout,
                        R.layout.moonkuolie_detail_manypics_base_info_layout, R.layout.douhua_detail_video_base_info_layout,
                        R.layout.detail_comment_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, DouhuaCircleDetailBean item, int position, int viewtype) {
                switch (viewtype) {//一张图片
                    // Post with exactly one image; loadData sets type 0 only when the image list
                    // has one entry, so get(0) below has an element.
                    case 0:

                        try {
                            // Fills the header, title, like and comment-count parts shared by view
                            // types 0 to 2.
                            setBaseData(holder, item);

                            final ImageView thumb = holder.getView(R.id.thumb_img);
                            // The image is loaded as a bitmap rather than straight into the view,
                            // so its size is known before the view height is set.
                            Glide.with(MoonKuoLieDetailActivity.this).asBitmap().load((item.getImgsources().get(0)).getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    float bitW = bitmap.getWidth();
                                    float bitH = bitmap.getHeight();
                                    float imageviewW = thumb.getWidth();

                                    // Height follows the bitmap's aspect ratio at the view's
                                    // current width and is capped at 1.2 times that width.
                                    // Example: width 1000 with an 800x1200 bitmap gives 1500,
                                    // which is capped to 1200.
                                    float imageviewH = imageviewW * bitH / bitW;
                                    float vMaxH = imageviewW * 1.2f;
                                    if (imageviewH > vMaxH) {
                                        imageviewH = vMaxH;
                                    }

                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                                    params.height = (int) imageviewH;
                                    thumb.setLayoutParams(params);//设置当前控件布局的宽高
                                    thumb.setImageBitmap(bitmap);

                                }
                            });
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the gallery at the first and only image.
                                    jumpToImgZoomActivity(0, item.getImgsources(), item);
                                }
                            });

                        } catch (Exception e) {
                            // Any exception while binding is logged, and the ad step below still
                            // runs.
                            Log.e("错误", "错误：" + e.getMessage());
                        }
                        //加载广点通广告
                        if (mAdList != null && mAdList.size() > 0) {
                            // One loaded ad view is picked at random for this row; nextInt(size)
                            // returns 0 to size-1, so a one-element list always yields index 0.
                            NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                // Removing the view first keeps a rebind of the same row from
                                // adding the same ad view to this container twice.
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                // The ad is rendered again each time a row is bound with it.
                                adView.render();
                            }
                        }
                        break;
                    case 1:
                        // Post with several images, shown as a grid inside the row.
                        setBaseData(holder, item);
                        MyGridView tuijian_gd = holder.getView(R.id.pics_gd);
                        // The grid's content object is cached on the post bean, so later binds
                        // reuse it instead of building a new one.
                        if (item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<>(MoonKuoLieDetailActivity.this, PicGridBean.class);
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));

                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                // Each image remembers its row position. The grid click handler
                                // uses that position to find the owning post bean in the main
                                // list.
                                for (int i = 0; i < superpics.size(); i++) {
                                    superpics.get(i).setPos(position);
                                }
                            }

                            adapterGridViewContent.updateDataFromServer(superpics);
                            item.setAdapterGridViewContent(adapterGridViewContent);
                        } else {
                            // On a rebind a base adapter is made again from the cached content
                            // with a new item implementation, and the image list is set again.
                            tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                            item.getAdapterGridViewContent().updateDataFromServer(item.getImgsources());
                        }
                        //加载广点通广告
                        if (mAdList != null && mAdList.size() > 0) {
                            NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }
                        break;
                    // Post with a video and no images.
                    case 2:

                        try {
                            setBaseData(holder, item);
                            //加载视屏
                            final ListJzvdStd player = holder.getView(R.id.jz_video);
                            //glide图片加载，给定播放器重设置宽高
                            Glide.with(MoonKuoLieDetailActivity.this).asBitmap().load(item.getVideosources().getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    float bitW = bitmap.getWidth();
                                    float bitH = bitmap.getHeight();
                                    float imageviewW = player.getWidth();
                                    float imageviewH = imageviewW * bitH / bitW;
                                    float vMaxH = imageviewW * 1.2f;
                                    if (imageviewH > vMaxH) {
                                        imageviewH = vMaxH;
                                    }

                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player.getLayoutParams();
                                    params.height = (int) imageviewH;
                                    player.setLayoutParams(params);//设置当前控件布局的宽高
                                }
                            });
                            // The same URL fills the player's thumbnail image.
                            Glide.with(MoonKuoLieDetailActivity.this).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            // Inline list playback; the full-screen request is sent to
                            // VideoPlayerListActivity with the URL instead of being handled in the
                            // list.
                            player.setUp(item.getVideosources().getUrl(), "", Jzvd.SCREEN_WINDOW_LIST);
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    Intent intent = new Intent(MoonKuoLieDetailActivity.this, VideoPlayerListActivity.class);
                                    intent.putExtra("videoUrl", item.getVideosources().getUrl());
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {

                        }
                        //加载广点通广告
                        if (mAdList != null && mAdList.size() > 0) {
                            NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }
                        break;
                    // Comment row: avatar, nickname, friendly time, then a body chosen by the
                    // comment's format, followed by up to a few child replies.
                    case 3:

                        TextView tv_upname = holder.getView(R.id.tv_upname);
                        TextView tv_posttiem = holder.getView(R.id.tv_posttiem);
                        TextView content_text_tv = holder.getView(R.id.content_text_tv);

                        // The font is loaded from assets again on every bind of a comment row.
                        Typeface customFont = Typeface.createFromAsset(MoonKuoLieDetailActivity.this.getAssets(), "fonts/fmsn.ttf");
                        tv_upname.setTypeface(customFont);
                        tv_posttiem.setTypeface(customFont);
                        content_text_tv.setTypeface(customFont);

                        holder.setImageUrl(R.id.head, item.getCommentBean().getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getCommentBean().getNick());
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCommentBean().getCreatetime()));
                        // The format decides which body is visible: text, the picture frame (with
                        // the play button only for video), or the audio bar. Stickers reuse the
                        // picture frame without the button.
                        if (item.getCommentBean().getTxtformat() == BbsCommentBean.TEXT_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, true);
                            holder.setVisible(R.id.audio_fl, false);

                            // Emoticon codes in the text are replaced with images aligned to the
                            // text bottom.
                            MoonUtil.identifyFaceExpression(MoonKuoLieDetailActivity.this, content_text_tv, item.getCommentBean().getText(), ImageSpan.ALIGN_BOTTOM);
                        } else if (item.getCommentBean().getTxtformat() == BbsCommentBean.PIC_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);

                            holder.setImageUrl(R.id.thumb_iv, item.getCommentBean().getSrcurl(), R.color.white);
                            holder.getView(R.id.thumb_iv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the gallery with this comment's single image.
                                    jumpToImg2ZoomActivity(item.getCommentBean().getSrcurl(), item.getCommentBean());
                                }
                            });
                        } else if (item.getCommentBean().getTxtformat() == BbsCommentBean.VIDEO_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, true);
                            holder.setVisible(R.id.audio_fl, false);

                            holder.setImageUrl(R.id.thumb_iv, item.getCommentBean().getSrcurl(), R.color.white);
                            holder.getView(R.id.play_bt).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both orientations are set to portrait, so full-screen
                                    // playback of a comment video stays in portrait.
                                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    // Starts a standalone full-screen player for the comment's URL
                                    // instead of an inline one.
                                    JzvdStd.startFullscreen(MoonKuoLieDetailActivity.this, JzvdStd.class, item.getCommentBean().getSrcurl(), " ");

                                }
                            });
                        } else if (item.getCommentBean().getTxtformat() == BbsCommentBean.VOICE_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.audio_fl, true);

                            // Duration in seconds, followed by the "〞" mark.
                            holder.setText(R.id.left_audio_duration, item.getCommentBean().getDuration() + "〞");

                            // The playing flag, not the view, decides playback. After a notify,
                            // only the row whose bean is flagged calls playAudio.
                            if (item.getCommentBean().isPlayingAudio()) {
                                playAudio(holder, item.getCommentBean().getSrcurl());
                            } else {
                                // Only the still icon is restored here; the shared player is left to the row that started it.
                                holder.getView(R.id.audio_playing_animation).setBackgroundResource(R.mipmap.esl);
                            }

                            // A tap clears every comment's flag, flags only this row, then rebinds
                            // all rows. The tapped row starts playing and the others show the
                            // still icon.
                            holder.getView(R.id.audio_fl).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Rows without a comment bean, such as the post header at
                                    // index 0, are skipped.
                                    List<DouhuaCircleDetailBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getCommentBean() != null) {
                                            list.get(i).getCommentBean().setPlayingAudio(false);
                                        }
                                    }
                                    // Uses the position captured when the row was bound.
                                    list.get(position).getCommentBean().setPlayingAudio(true);
                                    // Clearing the data source makes playAudio treat the clip as
                                    // not playing. Tapping the same clip again therefore restarts
                                    // it from the beginning.
                                    GMIMMediaManager.mDataSource = null;

                                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                                }
                            });
                        } else if (item.getCommentBean().getTxtformat() == BbsCommentBean.STICKER_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);

                            holder.setImageUrl(R.id.thumb_iv, item.getCommentBean().getSrcurl(), R.color.white);
                        }
                        //子评论
                        List<BbsCommentBean> childs = item.getCommentBean().getChildComments();
                        // Child replies are shown when they are already loaded. Otherwise, if the
                        // server count says there are some, they are fetched by loadChildComment,
                        // and the row is refreshed when they arrive.
                        if (childs != null && childs.size() > 0) {
                            // Shows the server total, not the number loaded. Example: 3 replies
                            // loaded with a child count of 12 reads "共12条回复 >".
                            holder.setText(R.id.child_rict_tv, "共" + item.getCommentBean().getChildct() + "条回复 >");
                            holder.setVisible(R.id.child_recoments_ll, true);
                            MyListView childcomentslist = holder.getView(R.id.child_recoment_list);
                            // The child list adapter is built on the first bind and reused
                            // afterwards.
                            if (item.getCommentBean().getAdapterChildCommentsViewContent() == null) {
                                AdapterViewContent adapterGridViewContent = new AdapterViewContent<>(MoonKuoLieDetailActivity.this, BbsCommentBean.class);
                                childcomentslist.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterChildListImp()));

                                adapterGridViewContent.updateDataFromServer(item.getCommentBean().getChildComments());
                                item.setAdapterGridViewContent(adapterGridViewContent);
                            } else {
                                childcomentslist.setAdapter(item.getCommentBean().getAdapterChildCommentsViewContent().getBaseAdapter(getAdapterChildListImp()));
                                item.getCommentBean().getAdapterChildCommentsViewContent().updateDataFromServer(item.getCommentBean().getChildComments());
                            }
                        } else {
                            holder.setVisible(R.id.child_recoments_ll, false);
                            // Each bind of a comment with no loaded replies but a positive count
                            // sends a request. This repeats until replies arrive.
                            if (item.getCommentBean().getChildct() > 0) {
                                loadChildComment(item.getCommentBean().getReviewid(), position);
                            }
                        }

                        // The comment author's area opens that user's profile.
                        holder.getView(R.id.comment_user_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MoonKuoLieDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userid", item.getCommentBean().getCreator());
                                startActivity(intent);
                            }
                        });
                        holder.setClickLisenter(R.id.content_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a comment body makes it the reply target. The keyboard
                                // opens, the hint becomes "@nick" and the input view gets the
                                // bean; the keyboard listener clears all of this when the keyboard
                                // closes.
                                messageInputView.showSoftInput();
                                commentBean = item.getCommentBean();
                                mCurrCmmentPos = position;
                                messageInputView.setHint("@" + commentBean.getNick());
                                messageInputView.setBbsCommentBean(item.getCommentBean());
                            }
                        });
                        holder.setClickLisenter(R.id.child_recoments_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MoonKuoLieDetailActivity.this, CommentChildDetailActivity.class);
                                // The whole comment is passed as JSON so the child-comment screen
                                // can show it without fetching it again.
                                intent.putExtra("commentdata", JsonUtil.serialize(item.getCommentBean()));
                                intent.putExtra("articleid", mArticleid);
                                startActivity(intent);
                            }
                        });
                        break;

                }
            }
        };
    }

    /**
     * Binds one cell of the image grid in a multi-image post.
     */
    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp() {
        return new MultiQuickAdapterImp<PicGridBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{R.layout.circle_pic_griditem};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PicGridBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:

                        ImageView iv_img1 = holder.getView(R.id.img);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        // Each cell is a third of the screen width tall; for example, 1080 gives
                        // 360.
                        params.height = DeviceUtil.getScreenWidth(MoonKuoLieDetailActivity.this) / 3;
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img, item.getImgurl(), R.mipmap.default_image);

                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // item.getPos() is the post row position stored when the grid was
                                // built. position is this cell's index, so the gallery opens at
                                // the tapped image.
                                List<DouhuaCircleDetailBean> beans = mAdapterViewContent.getBaseAdapter().getList();
                                DouhuaCircleDetailBean yedongtaiBean = beans.get(item.getPos());
                                jumpToImgZoomActivity(position, yedongtaiBean.getImgsources(), yedongtaiBean);
                            }
                        });
                        break;

                }
            }
        };
    }


    /**
     * Binds one child reply as a single line "nick: text" with a clickable, colored nickname.
     */
    private MultiQuickAdapterImp<BbsCommentBean> getAdapterChildListImp() {
        return new MultiQuickAdapterImp<BbsCommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{R.layout.child_comment_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, BbsCommentBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The user id is read from the TextView's tag, because the span passes the
                        // TextView to onClick. The tag is set further down in this bind.
                        View.OnClickListener listener1 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MoonKuoLieDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userid", (String) v.getTag(R.string.child_coment_userid));
                                startActivity(intent);
                            }
                        };
                        // Example: nick "Amy" and text "hi" give "Amy: hi". The spans cover
                        // characters 0 to 3, the nickname only.
                        String value = item.getNick() + ": " + item.getText();
                        SpannableString spanableInfo = new SpannableString(value);
                        spanableInfo.setSpan(new Clickable(listener1), 0, item.getNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置span段位
                        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_person_name_color)), 0, item.getNick().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Emoticons are replaced in the same SpannableString at 0.6 scale, keeping
                        // the nickname spans added above.
                        spanableInfo = MoonUtil.replaceEmoticons(MoonKuoLieDetailActivity.this, value, 0.6f, ImageSpan.ALIGN_BOTTOM, spanableInfo);

                        TextView content_child = holder.getView(R.id.content_child);
                        content_child.setText(spanableInfo);
                        content_child.setMovementMethod(LinkMovementMethod.getInstance());//这个必须要加上，否则会无法触发ClickableSpan事件

                        // Stored under a resource-id key, so it does not clash with other tags on
                        // the view.
                        content_child.setTag(R.string.child_coment_userid, item.getCreator());

                        break;

                }
            }
        };
    }

    /**
     * Makes each topic written between a pair of '#' characters in a title clickable, opening the
     * topic screen.
     */
    private SpannableString getThemeClickableSpan(String title) {
        //#xxxx 添加跳转事件
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // LinkMovementMethod selects the tapped span, so the selection covers "#topic#".
                // Trimming one character from each end leaves the topic name; for example, "#cat#"
                // gives "cat".
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                //跳转到主题详情
                Intent intent = new Intent(MoonKuoLieDetailActivity.this, ThemeDetailActivity.class);
                intent.putExtra("themename", s);
                // A fixed menu id is sent with every topic jump.
                intent.putExtra("menuid", "222002");
                startActivity(intent);
            }
        };

        //两个#之间为话题
        SpannableString spanableInfo = new SpannableString(title);
        // x holds the index of an opening '#' and y the closing one. Both go back to -1 after each
        // pair, so the next '#' opens a new pair.
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        for (int i = 0; i < title.length(); i++) {
            // Example: "a#cat#b#dog" has '#' at 1, 5 and 7. The pair (1, 5) spans "#cat#", and the
            // lone '#' at 7 is ignored.
            if ("#".equals(title.substring(i, i + 1))) {

                if (tempP.x == -1) {
                    tempP.x = i;
                } else if (tempP.y == -1) {
                    tempP.y = i;
                    Point p = new Point(tempP.x, tempP.y);
                    themeList.add(p);
                    tempP.x = -1;
                    tempP.y = -1;
                }
            }
        }
        if (themeList.size() > 0) {
            for (int i = 0; i < themeList.size(); i++) {
                // The end is y + 1 because span ends are exclusive, so the closing '#' is
                // included.
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置span段位
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            }
        }
        return spanableInfo;
    }

    /**
     * <p>播放音频</p>
     */
    private void playAudio(final MultiRecyclerViewHolder holder, String url) {
        // The animated background replaces the still icon as soon as the row starts playing.
        ImageView audio_playing_animation = holder.getView(R.id.audio_playing_animation);
        audio_playing_animation.setBackgroundResource(R.drawable.bubble_audio_animation_list);
        // The background is checked before the cast, so a non-animated background is left as it
        // is.
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {

            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.start();
        }

        // Any earlier player is released first so only one clip plays at a time; a rebind of the
        // row whose clip is playing (a like, a new comment) lets it play on.
        boolean playing = GMIMMediaManager.mMediaPlayer != null && url != null && url.equals(GMIMMediaManager.mDataSource);
        // Releasing the old player stops whatever clip another row was playing.
        if (GMIMMediaManager.mMediaPlayer != null && !playing) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
        try {
            if (!playing) {
                // The code relies on GMIMMediaManager.getMediaPlayer() to supply the player that
                // mMediaPlayer refers to in the next lines.
                GMIMMediaManager.getMediaPlayer().setDataSource(url);
                // Remembering the URL lets a later rebind of this same row see the clip as already
                // playing and leave it alone.
                GMIMMediaManager.mDataSource = url;
                // Preparation happens in the background; the listener set next starts playback
                // once it finishes.
                GMIMMediaManager.mMediaPlayer.prepareAsync();
                GMIMMediaManager.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        GMIMMediaManager.mMediaPlayer.start();
                    }
                });
            }

            // When the clip ends, this holder's animation and the player are reset and the
            // playing flags cleared, so a later rebind does not play it again.
            GMIMMediaManager.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    List<DouhuaCircleDetailBean> list = mAdapterViewContent.getBaseAdapter().getList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCommentBean() != null) {
                            list.get(i).getCommentBean().setPlayingAudio(false);
                        }
                    }
                    // Resets the player and the animation on the holder this clip was started
                    // from.
                    stopAudio(holder);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * <p>停止播放音频</p>
     */
    private void stopAudio(final MultiRecyclerViewHolder holder) {
        // Stopped, released and set to null, so the next playAudio builds a fresh player.
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.stop();
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
        ImageView audio_playing_animation = holder.getView(R.id.audio_playing_animation);
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.stop();
        }
        // The still icon replaces the animation as the row's background.
        audio_playing_animation.setBackgroundResource(R.mipmap.esl);
    }

    /**
     * Fills the post header shared by view types 0 to 2: author, gender, time, title with topics,
     * like count and like state, and comment count.
     */
    private void setBaseData(MultiRecyclerViewHolder holder, final DouhuaCircleDetailBean item) {
        TextView nickname = holder.getView(R.id.nickname);
        TextView time_tv = holder.getView(R.id.time_tv);
        TextView title = holder.getView(R.id.title);

        TextView like = holder.getView(R.id.like);
        TextView comment = holder.getView(R.id.comment);
        // The custom font is loaded from assets on every header bind.
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/fmsn.ttf");
        nickname.setTypeface(customFont);
        time_tv.setTypeface(customFont);
        title.setTypeface(customFont);
        like.setTypeface(customFont);
        comment.setTypeface(customFont);


        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);

        holder.setText(R.id.nickname, item.getNick());

        // Only "w" shows the female icon; any other value, including null, shows the male icon.
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }

        holder.setText(R.id.time_tv, " . " + TimeUtil.getFriendlyTime(item.getCreateTime()));
        // The title gets clickable topic spans. The movement method set next lets those spans
        // receive taps.
        title.setText(getThemeClickableSpan(item.getTitle()));

        title.setMovementMethod(LinkMovementMethod.getInstance());

        // Counts are turned into short display strings by NumberUtil.
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));

        holder.setText(R.id.comment, "全部评论（" + NumberUtil.formatNumToFriendly(item.getReviewct()) + "）");


        TextView like_v = holder.getView(R.id.like);
        // The like state is read from mDetailsBean, which is the bean this header row shows.
        if (mDetailsBean.getAgreectmy() == 1) {
            Drawable dr1 = getResources().getDrawable(R.mipmap.selected_zan_icon);
            // setCompoundDrawables does not size drawables itself, so the bounds must be set from
            // the drawable's own minimum size.
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            like_v.setCompoundDrawables(dr1, null, null, null);
        } else {
            Drawable dr1 = getResources().getDrawable(R.mipmap.call_icon);
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            like_v.setCompoundDrawables(dr1, null, null, null);


        }

        // Tapping the author block opens the author's profile.
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到个人空间
                Intent intent = new Intent(MoonKuoLieDetailActivity.this, PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });

        holder.getView(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelperUtil.isLogined()) {
                    // Toggles the like: it sends 0 when the user already likes the post, otherwise
                    // 1. Counts change only after the server answers, in like().
                    int likestate = 1;
                    if (mDetailsBean.getAgreectmy() == 1) {
                        likestate = 0;
                    }
                    like(likestate, mArticleid, "2");
                } else {
                    // Users who are not logged in are sent to the login screen, and nothing is
                    // sent.
                    startActivity(new Intent(MoonKuoLieDetailActivity.this, LoginActivity.class));
                }
            }
        });
    }


    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList, DouhuaCircleDetailBean yedongtaiBean) {
        //友盟埋点
        MobclickAgent.onEvent(MoonKuoLieDetailActivity.this, "detail_makebook_buy");
        // Each gallery opening also records an analytics event.
        Intent intent = new Intent(MoonKuoLieDetailActivity.this, CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);

        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        // Each image URL becomes an ImageBean of type 3, in the post's image order, so the gallery
        // index matches pos.
        for (int i = 0; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);

        intent.putExtra("IMG_GALLERY_URL", imageData);
        intent.putExtra("title", yedongtaiBean.getTitle());
        intent.putExtra("avator", yedongtaiBean.getPhoto());
        intent.putExtra("nickname", yedongtaiBean.getNick());

        startActivity(intent);
    }

    private void jumpToImg2ZoomActivity(String url, BbsCommentBean commentBean) {
        //友盟埋点
        MobclickAgent.onEvent(MoonKuoLieDetailActivity.this, "detail_makebook_buy");
        Intent intent = new Intent(MoonKuoLieDetailActivity.this, CircleImgGalleryActivity.class);
        // A single comment image, so the gallery starts at index 0 with an empty title.
        intent.putExtra("IMG_GALLERY_POSITION", 0);

        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(url);
        imageBean.setType(3);
        imageBeanList.add(imageBean);
        imageData.setImageBeans(imageBeanList);

        intent.putExtra("IMG_GALLERY_URL", imageData);
        intent.putExtra("title", "");
        intent.putExtra("avator", commentBean.getPhoto());
        intent.putExtra("nickname", commentBean.getNick());

        startActivity(intent);
    }

    /////////////////以下是IM 部分//////////////////
    @Override
    public void onInputPanelExpand() {

    }

    /**
     * Called by the input view when the user sends. Users who are not logged in are sent to login,
     * and the message is dropped.
     */
    @Override
    public void sendMessage(UIMessage msg) {
        if (!LoginHelperUtil.isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The upload is handed to BubbleFrameClient. onAddNewMessage adds the comment to the
            // list right away, before the upload finishes.
            BubbleFrameClient.sendComment(msg, new BubbleFrameClient.UploadMessageListener() {
                @Override
                public void onAddNewMessage(UIMessage uiMessage) {

                    // Media messages show a progress dialog until success or failure; text
                    // messages do not.
                    if (!"IMTxt".equals(uiMessage.getObjectName()))
                        showWaitProgressDialog(true);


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
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }


    /**
     * Adds the sent message to the list locally, as a child of commentBean when one is picked,
     * otherwise as a new top-level comment.
     */
    private void addReview(UIMessage uiMessage) {
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            // A non-null commentBean means the user tapped a comment before sending, so this is a
            // reply.
            if (commentBean != null) {
                List<BbsCommentBean> child = commentBean.getChildComments();
                // A comment with no loaded replies starts a new list here.
                if (child == null) {
                    child = new ArrayList<>();
                }
                //插入子评论
                commentBean.setChildct(commentBean.getChildct() + 1);

                BbsCommentBean commentBeanTemp = new BbsCommentBean();
                commentBeanTemp.setPhoto(loginBean.getPhoto());
                commentBeanTemp.setGender(loginBean.getGender());
                commentBeanTemp.setNick(loginBean.getNick());
                // Local time in the same format the server uses, so friendly-time display works on
                // it.
                commentBeanTemp.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

                // The message's object name picks its type. Anything that is not voice, video,
                // image or sticker is cast to TextMessage.
                if ("IMVoice".equals(uiMessage.getObjectName())) {
                    AudioMessage message = (AudioMessage) uiMessage.getContent();
                    commentBeanTemp.setTxtformat(BbsCommentBean.VOICE_TYPE);
                    commentBeanTemp.setSrcurl(message.getAudiourl());
                    commentBeanTemp.setDuration(message.getDuration());

                } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                    VideoMessage message = (VideoMessage) uiMessage.getContent();
                    commentBeanTemp.setTxtformat(BbsCommentBean.VIDEO_TYPE);
                    commentBeanTemp.setSrcurl(message.getVideourl());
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

                // The reply goes to the end of the child list, and only the parent comment's row
                // is refreshed.
                child.add(commentBeanTemp);
                commentBean.setChildComments(child);
                mAdapterViewContent.getBaseAdapter().notifyItemChanged(mCurrCmmentPos, R.id.child_recoments_ll);
            } else {//新添加到评论最上面
                DouhuaCircleDetailBean item = new DouhuaCircleDetailBean();
                // New top-level comment row, view type 3.
                item.setViewtype(3);

                BbsCommentBean commentBeanTemp = new BbsCommentBean();
                commentBeanTemp.setPhoto(loginBean.getPhoto());
                commentBeanTemp.setGender(loginBean.getGender());
                commentBeanTemp.setNick(loginBean.getNick());
                commentBeanTemp.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

                if ("IMVoice".equals(uiMessage.getObjectName())) {
                    AudioMessage message = (AudioMessage) uiMessage.getContent();
                    commentBeanTemp.setTxtformat(BbsCommentBean.VOICE_TYPE);
                    commentBeanTemp.setSrcurl(message.getAudiourl());
                    commentBeanTemp.setDuration(message.getDuration());

                } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                    VideoMessage message = (VideoMessage) uiMessage.getContent();
                    commentBeanTemp.setTxtformat(BbsCommentBean.VIDEO_TYPE);
                    commentBeanTemp.setSrcurl(message.getVideourl());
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

                item.setCommentBean(commentBeanTemp);
                // Math.min(1, size) puts the new comment right after the post header. Example:
                // size 5 inserts at 1, size 0 inserts at 0.
                mAdapterViewContent.getBaseAdapter().getList().add(Math.min(1, mAdapterViewContent.getBaseAdapter().getList().size()), item);
                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            }
        }
        // The post's comment count goes up by one, and the header shows it on its next bind.
        mDetailsBean.setReviewct(mDetailsBean.getReviewct() + 1);
    }

    @Override
    public void onRefresh() {
        // Example: on page 3, a refresh saves 3 in lastTageNum and sets the page to 0. If the
        // detail request fails, page 3 is restored.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            // Refresh reloads the post first, and loadData then loads comment page 0.
            loadData(); //刷新详情和评论
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        // The page is moved forward before the request. loadComment moves it back on error or when
        // the page comes back empty.
        if (checkNetwork()) {
            mPageNum++;
            loadComment();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }


    private void loadData() {

        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/detail");
        // The post id is sent as a query parameter.
        params.addQueryStringParameter("articleid", mArticleid);

        MyHttpManagerMiddle.postHttpCode(params, "帖子详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<DouhuaCircleDetailBean>() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // Clears both indicators. When a refresh was running, the page saved by onRefresh is
            // put back so load-more goes on from where it was.
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String code, String msg, DouhuaCircleDetailBean listbean) {
                // Both indicators are stopped before the result code is checked, so they stop on
                // failure codes too.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The post becomes the header row and the source of the like state and counts;
                    // its view type is set next.
                    mDetailsBean = listbean;
                    List<PicGridBean> picGridBeen = listbean.getImgsources();
                    // One image gives view type 0 and several give 1. No or an empty image list
                    // but a video gives 2. Neither images nor video leaves the view type as it
                    // was.
                    if (picGridBeen != null && picGridBeen.size() == 1) {
                        listbean.setViewtype(0);
                    } else if (picGridBeen != null && picGridBeen.size() > 1) {
                        listbean.setViewtype(1);
                    } else if ((picGridBeen == null || picGridBeen.isEmpty()) && listbean.getVideosources() != null) {
                        listbean.setViewtype(2);
                    }

                    // Comments load only after the post succeeds, so generateData always has the
                    // post to put first.
                    loadComment();
                } else {
                    // On a failure code loadComment does not run, so the dialog is dismissed here.
                    dismissWaitDialog();
                    MyToast.makeMyText(MoonKuoLieDetailActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public Type getType() {
                // The TypeToken gives the full generic type, so the response wrapper parses into a
                // typed post bean.
                return new TypeToken<ResponseMessage<DouhuaCircleDetailBean>>() {
                }.getType();
            }
        });
    }

    private void loadComment() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/reviewlist");
        params.addQueryStringParameter("articleid", mArticleid);
        params.addQueryStringParameter("nochild", "1");//不需要子评论
        // Zero-based page index taken from mPageNum.
        params.addBodyParameter("pageIndex", mPageNum + "");//页码
        // The page size is sent as PAGESIZE, and the server is told to leave out children.
        params.addBodyParameter("pageSize", PAGESIZE + "");//每页条数

        MyHttpManagerMiddle.postHttpCode(params, "帖子评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // Only a load-more rolls the page back. Example: loading page 2 fails and the page
            // goes back to 1.
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
                refresh_layout.setLoading(false);
            }

            @Override
            public void onSuccess(String code, String msg, List<BbsCommentBean> listbean) {
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page beyond the first moves the page back, so the next load-more
                    // asks for the same page again. An empty first page leaves only the post
                    // header.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0) {
                            // generateData with false gives a list holding just mDetailsBean, so
                            // old comments are dropped.
                            mAdapterViewContent.updateDataFromServer(generateData(listbean, false));//这样就清空了
                        }
                    } else {
                        // Page 0 replaces the whole list with the header plus comments; later
                        // pages append comments only. A null list on success goes here too and
                        // gives no comment rows.
                        if (mPageNum == 0) {

                            mAdapterViewContent.updateDataFromServer(generateData(listbean, false));
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean, true));
                        }

                    }
                } else {
                    MyToast.makeMyText(MoonKuoLieDetailActivity.this, msg);

                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {
                }.getType();
            }
        });
    }


    /*****
     * 数据预处理
     *****/
    private List<DouhuaCircleDetailBean> generateData(List<BbsCommentBean> listBeen, boolean isaddcomment) {
        // With isaddcomment false the post header goes first. Appends skip it so it appears only
        // once, at index 0.
        List<DouhuaCircleDetailBean> detailsBeanList = new ArrayList<>();
        if (!isaddcomment)
            detailsBeanList.add(mDetailsBean);
        if (listBeen != null) {
            for (int i = 0; i < listBeen.size(); i++) {
                // Each comment is wrapped as a type-3 row. Example: page 0 with 2 comments gives 3
                // rows.
                DouhuaCircleDetailBean comment = new DouhuaCircleDetailBean();
                comment.setViewtype(3);
                comment.setCommentBean(listBeen.get(i));

                detailsBeanList.add(comment);
            }
        }
        return detailsBeanList;
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, nothing else happens.
        if (Jzvd.backPress()) {
            return;
        }

        // An open input panel is collapsed first; only a second back press leaves the screen.
        if (messageInputView.isExpand()) {
            messageInputView.hideAllInputLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stays false until the first onPause, so onResume resumes playback only after this screen has
     * paused it.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;

        // Pauses the video the player library currently tracks.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the input view.
        messageInputView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 帖子或者评论点赞接口
     * status 点赞状态：1-点赞；0-取消
     * dataid 点赞内容ID
     * datasrc 点赞源
     */
    private void like(int status, String dataid, String datasrc) {
        // Sends a like or an unlike for a post or a comment and updates the post's counts once the
        // server confirms.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/agree");
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("dataid", dataid);
        params.addQueryStringParameter("datasrc", datasrc);
        MyHttpManagerMiddle.postHttpCode(params, "帖子或者评论点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onError(Throwable ex) {
                // On a network error only a toast is shown, and the counts stay as they were.
                MyToast.makeMyText(MoonKuoLieDetailActivity.this, getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Example: with 10 likes, status 1 gives 11 and marks the post as liked by the
                    // user; status 0 gives 9 and clears the mark.
                    if (status == 0) {//取消赞
                        mDetailsBean.setAgreect(mDetailsBean.getAgreect() - 1);
                        mDetailsBean.setAgreectmy(0);
                    } else if (status == 1) {
                        mDetailsBean.setAgreect(mDetailsBean.getAgreect() + 1);
                        mDetailsBean.setAgreectmy(1);
                    }
                    // All rows are rebound, so the header shows the new count and icon.
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                    // SESSION超时，重新登录
                    startActivity(new Intent(MoonKuoLieDetailActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<Integer>>() {
                }.getType();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // mark is the dimmed overlay shown while the keyboard is up; a tap on it closes the input
        // panel, and the back arrow closes the screen.
        switch (v.getId()) {
            case R.id.mark:
                messageInputView.hideAllInputLayout();
                break;
            case R.id.return_back:
                finish();
                break;
        }
    }

    /**
     * Span that sends taps on its text range to a given listener. ClickableSpan's onClick and
     * View.OnClickListener's onClick share one signature, so one method serves both.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline. The color comes from a separate
            // ForegroundColorSpan over the same range.
            ds.setUnderlineText(false);
        }
    }


    /**
     * Loads the first page of at most 3 replies for one comment, shown under it in the list.
     */
    private void loadChildComment(String pareviewid, final int pos) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/reviewchildren");
        params.addQueryStringParameter("pareviewid", pareviewid);
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("pageSize", "3");

        MyHttpManagerMiddle.postHttpCode(params, "加载子评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // Errors are ignored, so the row stays without replies and asks again on its next
            // bind.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, List<BbsCommentBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean == null || listbean.size() == 0) {

                    } else {
                        // The row is looked up by the parent review id when the reply arrives,
                        // because rows may have moved since the request was made.
                        List list = mAdapterViewContent.getBaseAdapter().getList();
                        for (int i = 0; i < list.size(); i++) {
                            DouhuaCircleDetailBean detailBean = (DouhuaCircleDetailBean) list.get(i);
                            BbsCommentBean bbsCommentBean = detailBean.getCommentBean();
                            // TextUtils.equals returns true when both ids are null, and does not
                            // throw on null ids.
                            if (bbsCommentBean != null && TextUtils.equals(pareviewid, bbsCommentBean.getReviewid())) {
                                // Stores the replies on the bean, refreshes only that row, and
                                // stops at the first match.
                                bbsCommentBean.setChildComments(listbean);

                                mAdapterViewContent.getBaseAdapter().notifyItemChanged(i, R.id.child_recoments_ll);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {
                }.getType();
            }
        });
    }


    /**
     * Loaded ad views. The list is null until ads arrive and again after an ad is closed; comment
     * rows never use it, only post rows do.
     */
    private List<NativeExpressADView> mAdList;
    private NativeExpressAD mADManager;
    /**
     * Container an ad view was last added to. A non-null value tells onADClosed that an ad has
     * been placed.
     */
    private FrameLayout express_ad_container;

    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(DeviceUtil.getScreenHeight(this), 240);
        mADManager = new NativeExpressAD(x.app(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        // Requests AD_COUNT ad views; they arrive in onADLoaded.
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {

        // Stored, then all rows are rebound so the post row adds an ad.
        mAdList = adList;
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }


    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }


    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Closing an ad empties the container, destroys every loaded ad view and clears the list.
        // The rebind after that adds no ad.
        if (express_ad_container != null) {
            express_ad_container.removeAllViews();

            for (NativeExpressADView view : mAdList) {
                view.destroy();
            }

            mAdList = null;
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    private HashMap<Integer, NativeExpressADView> mAdViewMap = new HashMap<Integer, NativeExpressADView>();
    /**
     * Picks which loaded ad a post row shows.
     */
    private Random mRand = new Random();
    /**
     * Number of ads requested in one load.
     */
    private final int AD_COUNT = 1; // 插入广告的条数
    /**
     * The post shown at index 0. It is the source of the like state and of the like and comment
     * counts, set when loadData succeeds.
     */
    private DouhuaCircleDetailBean mDetailsBean;
}
