/*
 * Shows one circle post as the first row of a list, followed by paged top-level comments, and lets
 * the user like the post and send text, image, video, voice or sticker comments and replies
 * through a message input view. On first open and on refresh, loadData fetches the post and its
 * success then calls loadComment; load-more calls loadComment alone. The first comment page
 * replaces the whole list with the post row plus comment rows built by generateData, and later
 * pages are appended. One adapter chooses a layout by each row's viewtype: 0 to 2 for the post
 * header and 3 for a comment. Reply state in commentBean and mCurrCmmentPos is set when a comment
 * is tapped and cleared when the keyboard closes, and it decides whether a sent message becomes a
 * child reply or a new top-level row; voice comments share one static player in GMIMMediaManager.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.lanlavel.douhua.net.bean.douhuaquan.DouhuaCircleDetailBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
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
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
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
 * The implemented interfaces are the entry points from outside: the input view calls sendMessage
 * through ModuleProxy, the refresh layout calls onRefresh and onLoad, the mark overlay calls
 * onClick, and the ad SDK reports loaded and closed ads through the NativeExpressAD callbacks.
 */
@ContentView(R.layout.activity_douhua_circle_detailv1)
public class DouhuaCircleDetailActivityV1 extends TempTitleBarActivity implements ModuleProxy, PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, NativeExpressAD.NativeExpressADListener{

    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;

    /**
     * Id of the post, read from the "articleid" extra; it is sent with the detail, comment-list
     * and like requests and passed on to the reply detail screen, and it also keys the input
     * view's Container.
     */
    private String mArticleid;
    /**
     * Backs the main list. The audio, reply, grid and child-comment code reads and changes its
     * base adapter's list directly, so every row index they use is a position in this list.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    /**
     * Post returned by loadData. After a first-page load it is row 0, and it is also where
     * setBaseData and like read and change the like flag and the like and comment counts.
     */
    private DouhuaCircleDetailBean mDetailsBean;

    @ViewInject(R.id.messageInputView)
    private MessageInputView messageInputView;
    private Container mContainer;
    /**
     * Comment being replied to. When it is non-null, addReview appends the sent message as a child
     * reply of it; when it is null, the next message becomes a new top-level comment.
     */
    private BbsCommentBean commentBean;
    /**
     * Adapter position of the reply target, used so that only that row is refreshed after a reply;
     * -1 means there is no reply target.
     */
    private int mCurrCmmentPos = -1;
    /**
     * Overlay shown while the keyboard is up; tapping it collapses the input panels.
     */
    @ViewInject(R.id.mark)
    private View mark;

    /**
     * Wires the input view to a PRIVATE-type Container keyed by the post id, builds the multi-type
     * adapter from getAdapterImp, and registers this activity as the refresh and load-more
     * listener.
     */
    @Override
    protected void init() {
        mContainer = new Container(mArticleid, Conversation.ConversationType.PRIVATE, this);
        messageInputView.setContainer(mContainer);
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, DouhuaCircleDetailBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
        keyHeight = DeviceUtil.getScreenHeight(this)/3;
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        mark.setOnClickListener(this);
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Height of the visible frame. The root view height below includes the area the
                // keyboard covers, so the difference between the two approximates the keyboard
                // height.
                int usableHeightNow = r.bottom - r.top;
                if (usableHeightNow != usableHeightPrevious) {
                    int usableHeightScanKeyboard = getWindow().getDecorView().getRootView().getHeight();
                    int heightDifference = usableHeightScanKeyboard - usableHeightNow;


                    // The keyboard counts as open when it takes more than a quarter of the root
                    // height. With a root of 2000 px and a visible frame of 1200 px the difference
                    // is 800, which is above 500, so the mark is shown.
                    if (heightDifference > (usableHeightScanKeyboard / 4)) {
                        mark.setVisibility(View.VISIBLE);
                    } else {
                        // Closing the keyboard while the mark is up cancels any reply in progress:
                        // the target and its position are reset, the input view forgets the
                        // comment and gets the default hint back, and the next message becomes a
                        // top-level comment.
                        if(mark.getVisibility() == View.VISIBLE) {
                            commentBean = null;
                            mCurrCmmentPos = -1 ;
                            messageInputView.setBbsCommentBean(commentBean);
                            messageInputView.setHint(getResources().getString(R.string.comment_hint));
                            mark.setVisibility(View.GONE);
                        }
                        // keyboard probably just became hidden
                    }
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        // First load. The wait dialog opened here is closed by loadData on an error or a failure
        // code, and otherwise by loadComment's callbacks once the comments arrive.
        if(checkNetwork()){
            showWaitProgressDialog(true);
            loadData();
        }else{
            MyToast.makeMyText(this,getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras() {
        // getStringExtra gives null when the extra is missing; the value is used as it is in every
        // request.
        mArticleid = getIntent().getStringExtra("articleid");
    }

    @Override
    protected void clearMemory() {
        // Releases the static shared player so a voice comment does not keep sounding, and nulls
        // it so the next playAudio builds a fresh player.
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Fixed title and back-button labels, with no menu icon.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("详情")
                .menuDrawable(null)
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    /**
     * Row binder for the main list. The index into the layout array is the viewtype: 0 for a
     * single image, 1 for an image grid and 2 for a video, all three post headers, and 3 for a
     * comment row.
     */
    private MultiRecyclerViewQuickAdapterImp<DouhuaCircleDetailBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DouhuaCircleDetailBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.douhua_detail_onpic_base_info_layout, R.layout.douhua_detail_manypics_base_info_layout,R.layout.douhua_detail_video_base_info_layout, R.layout.detail_comment_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, DouhuaCircleDetailBean item, int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        try {
                            setBaseData(holder,item);
                            ImageView thumb = holder.getView(R.id.thumb_img) ;
                            // Loads the first image as a bitmap and sizes the view to its aspect
                            // ratio, capped at 1.2 times the view width. For an 800x1200 bitmap in
                            // a 600 px wide view: 600*1200/800 = 900, which is above the 720 cap,
                            // so the height is 720; a 1000x500 bitmap gives 300. The view width is
                            // read when the bitmap arrives.
                            Glide.with(DouhuaCircleDetailActivityV1.this).asBitmap().load(item.getImgsources().get(0).getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    float bitW = bitmap.getWidth() ;
                                    float bitH = bitmap.getHeight() ;
                                    float imageviewW = thumb.getWidth();
                                    float imageviewH = imageviewW * bitH / bitW;
                                    float vMaxH = imageviewW * 1.2f ;
                                    imageviewH = imageviewH > vMaxH ? vMaxH  : imageviewH;
                                    // The cast needs the thumb's parent to be a LinearLayout; only
                                    // the height of the existing params is changed.
                                    LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                                    params.height = (int) imageviewH;
                                    thumb.setLayoutParams(params);
                                    thumb.setImageBitmap(bitmap);
                                }
                            })  ;
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The gallery opens at the first, and only, image of the post.
                                    jumpToImgZoomActivity(0,item.getImgsources(),item) ;
                                }
                            });
                        }catch (Exception e){
                            // A failure while binding the image, such as a null or empty image
                            // list, is only logged; the ad block below still runs because it sits
                            // outside the try.
                            Log.e("错误","错误："+e.getMessage());
                        }
                        // Once ads have loaded, one chosen at random goes into this row's ad
                        // container. removeView comes first so that rebinding the same container
                        // does not add a view that already has this parent, which addView rejects.
                        // The container is kept in express_ad_container for onADClosed.
                        if(mAdList != null && mAdList.size() > 0) {
                            NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }
                        break;
                    case 1:
                        setBaseData(holder,item);
                        MyGridView tuijian_gd = holder.getView(R.id.pics_gd) ;
                        // The grid adapter is created once per post and cached on the bean; later
                        // binds reattach it and refresh its data. When it is created, each picture
                        // gets this row's position, so that a tap in the grid can find its post
                        // again in the main list.
                        if(item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<>(DouhuaCircleDetailActivityV1.this, PicGridBean.class);
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                for (int i = 0; i < superpics.size(); i++) {
                                    superpics.get(i).setPos(position);
                                }
                            }
                            adapterGridViewContent.updateDataFromServer(superpics);
                            item.setAdapterGridViewContent(adapterGridViewContent);
                        }else{
                            tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                            item.getAdapterGridViewContent().updateDataFromServer(item.getImgsources());
                        }
                        // Same random ad placement as in the single-image header.
                        if(mAdList != null && mAdList.size() > 0) {
                            NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }
                        break;
                    case 2:
                        try {
                            setBaseData(holder,item);
                            ListJzvdStd player = holder.getView(R.id.jz_video);
                            // Glide decodes a frame from the video URL; the player height follows
                            // that frame's aspect ratio with the same cap of 1.2 times the width
                            // as the single image.
                            Glide.with(DouhuaCircleDetailActivityV1.this).asBitmap().load(item.getVideosources().getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    float bitW = bitmap.getWidth() ;
                                    float bitH = bitmap.getHeight() ;
                                    float imageviewW = player.getWidth();
                                    float imageviewH = imageviewW * bitH / bitW;
                                    float vMaxH = imageviewW * 1.2f ;
                                    imageviewH = imageviewH > vMaxH ? vMaxH  : imageviewH;
                                    LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) player.getLayoutParams() ;
                                    params.height = (int) imageviewH;
                                    player.setLayoutParams(params);
                                }
                            });

                            // The same URL fills the thumbnail. setUp in list mode plays the video
                            // inline, and the full-screen button opens VideoPlayerListActivity
                            // with the URL instead.
                            Glide.with(DouhuaCircleDetailActivityV1.this).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            player.setUp(item.getVideosources().getUrl(), "", Jzvd.SCREEN_WINDOW_LIST);
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, VideoPlayerListActivity.class) ;
                                    intent.putExtra("videoUrl",item.getVideosources().getUrl());
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){
                        }
                        // Same random ad placement as in the other headers; it runs even if
                        // binding the video threw.
                        if(mAdList != null && mAdList.size() > 0) {
                            NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }
                        break;
                    case 3:
                        // Comment row: avatar, nick and a friendly form of the creation time, then
                        // content chosen by txtformat.
                        holder.setImageUrl(R.id.head,item.getCommentBean().getPhoto(),R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname,item.getCommentBean().getNick());
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCommentBean().getCreatetime())) ;
                        // Exactly one of the text view, the picture/video frame and the audio
                        // block is made visible for each txtformat, and play_bt only for video. A
                        // format that matches none of the five constants leaves the visibilities
                        // from the row's previous bind.
                        if(item.getCommentBean().getTxtformat() == BbsCommentBean.TEXT_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, true);
                            holder.setVisible(R.id.audio_fl, false);
                            TextView content_text_tv = holder.getView(R.id.content_text_tv);
                            // Renders the comment text with emoticon codes turned into images
                            // aligned to the bottom.
                            MoonUtil.identifyFaceExpression(DouhuaCircleDetailActivityV1.this, content_text_tv,item.getCommentBean().getText(), ImageSpan.ALIGN_BOTTOM);
                        }else if(item.getCommentBean().getTxtformat() == BbsCommentBean.PIC_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);
                            holder.setImageUrl(R.id.thumb_iv,item.getCommentBean().getSrcurl(),R.color.white);
                            // Tapping a picture comment opens the gallery with only that image.
                            holder.getView(R.id.thumb_iv).setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    jumpToImg2ZoomActivity(item.getCommentBean().getSrcurl(),item.getCommentBean()) ;
                                }
                            });
                        }else if(item.getCommentBean().getTxtformat() == BbsCommentBean.VIDEO_TYPE){
                            holder.setVisible(R.id.pic_video_fl,true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, true);
                            holder.setVisible(R.id.audio_fl, false);
                            holder.setImageUrl(R.id.thumb_iv,item.getCommentBean().getSrcurl(),R.color.white);
                            // Video comments play full screen in portrait. The orientation
                            // settings are static fields of Jzvd, so they also apply to later
                            // full-screen plays.
                            holder.getView(R.id.play_bt).setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    JzvdStd.startFullscreen(DouhuaCircleDetailActivityV1.this,JzvdStd.class, item.getCommentBean().getSrcurl()," ");
                                }
                            });
                        }
                        else if(item.getCommentBean().getTxtformat() == BbsCommentBean.VOICE_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.audio_fl, true);
                            holder.setText(R.id.left_audio_duration, item.getCommentBean().getDuration()+"〞");
                            // Only the row flagged isPlayingAudio plays; every other voice row
                            // gets the still icon on bind and leaves the shared player alone.
                            if(item.getCommentBean().isPlayingAudio()){
                                playAudio(holder,item.getCommentBean().getSrcurl());
                            }else{
                                holder.getView(R.id.audio_playing_animation).setBackgroundResource(R.mipmap.esl);
                            }
                            // Tapping a voice row marks only this row as playing, clears the
                            // remembered data source so that playAudio starts over even for a clip
                            // already loaded, and rebinds every row. With voice rows at 2 and 5,
                            // tapping 5 while 2 plays clears 2's flag, so 2 rebinds with the still
                            // icon and 5 releases 2's player and starts its own.
                            holder.getView(R.id.audio_fl).setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    List<DouhuaCircleDetailBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                    for(int i =0 ; i< list.size() ; i++){
                                        if(list.get(i).getCommentBean() != null){
                                            list.get(i).getCommentBean().setPlayingAudio(false);
                                        }
                                    }
                                    list.get(position).getCommentBean().setPlayingAudio(true);
                                    GMIMMediaManager.mDataSource = null;
                                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                                }
                            });
                        }else if(item.getCommentBean().getTxtformat() == BbsCommentBean.STICKER_TYPE){
                            holder.setVisible(R.id.pic_video_fl,true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);
                            holder.setImageUrl(R.id.thumb_iv,item.getCommentBean().getSrcurl(),R.color.white);
                        }
                        // Replies already stored on the bean are listed under a line showing the
                        // total reply count from getChildct, which can be larger than the list.
                        // With none stored but a positive count, the first three are fetched; an
                        // empty result causes no rebind, so the fetch does not repeat on its own.
                        List<BbsCommentBean> childs = item.getCommentBean().getChildComments() ;
                        if(childs!= null && childs.size()> 0){
                            holder.setText(R.id.child_rict_tv,"共"+item.getCommentBean().getChildct()+"条回复 >");
                            holder.setVisible(R.id.child_recoments_ll,true);
                            MyListView childcomentslist = holder.getView(R.id.child_recoment_list) ;
                            if(item.getCommentBean().getAdapterChildCommentsViewContent() == null){
                                AdapterViewContent adapterGridViewContent = new AdapterViewContent<>(DouhuaCircleDetailActivityV1.this, BbsCommentBean.class);
                                childcomentslist.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterChildListImp()));
                                adapterGridViewContent.updateDataFromServer(item.getCommentBean().getChildComments());
                                item.setAdapterGridViewContent(adapterGridViewContent);
                            }else{
                                childcomentslist.setAdapter(item.getCommentBean().getAdapterChildCommentsViewContent().getBaseAdapter(getAdapterChildListImp()));
                                item.getCommentBean().getAdapterChildCommentsViewContent().updateDataFromServer(item.getCommentBean().getChildComments());
                            }
                        }else{
                            holder.setVisible(R.id.child_recoments_ll ,false);
                            if(item.getCommentBean().getChildct() > 0){
                                loadChildComment(item.getCommentBean().getReviewid(),position) ;
                            }
                        }
                        // Tapping the comment's author opens that user's profile.
                        holder.getView(R.id.comment_user_rl).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, PersonalActivity.class);
                                intent.putExtra("userid", item.getCommentBean().getCreator());
                                startActivity(intent);
                            }
                        });
                        // Tapping the content makes this comment the reply target: the keyboard
                        // opens, the hint becomes @nick, and the keyboard listener then shows the
                        // mark. addReview reads commentBean and mCurrCmmentPos when the message
                        // comes back from the input view.
                        holder.setClickLisenter(R.id.content_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageInputView.showSoftInput();
                                commentBean = item.getCommentBean();
                                mCurrCmmentPos = position ;
                                messageInputView.setHint("@"+commentBean.getNick());
                                messageInputView.setBbsCommentBean(item.getCommentBean());
                            }
                        });
                        // Opens the reply detail screen, passing the comment serialized as JSON
                        // together with the post id.
                        holder.setClickLisenter(R.id.child_recoments_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, CommentChildDetailActivity.class) ;
                                intent.putExtra("commentdata", JsonUtil.serialize(item.getCommentBean())) ;
                                intent.putExtra("articleid",mArticleid);
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Binder for the picture grid of a multi-image post. Each cell is one third of the screen
     * width tall, for example 360 px on a 1080 px wide screen.
     */
    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp(){
        return new MultiQuickAdapterImp<PicGridBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res= {R.layout.circle_pic_griditem};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, PicGridBean item, int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        ImageView iv_img1 = holder.getView(R.id.img);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        params.height = (DeviceUtil.getScreenWidth(DouhuaCircleDetailActivityV1.this)/3);
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img,item.getImgurl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // item.getPos() is the post's row index stored when the grid
                                // adapter was created. The tapped cell's position becomes the
                                // gallery's start index.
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
     * Fills the header fields shared by the three post layouts and binds their click handlers. The
     * like icon and the like toggle read mDetailsBean rather than item; for the header row built
     * by generateData the two are the same object.
     */
    private void setBaseData(MultiRecyclerViewHolder holder,DouhuaCircleDetailBean item){
        holder.setImageUrl(R.id.head_icon,item.getPhoto(),R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        // A gender equal to "w" shows the female icon; any other value, null included, shows the
        // male icon.
        if("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        }else{
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        TextView title = holder.getView(R.id.title) ;
        // The title gets clickable #topic# spans. LinkMovementMethod is what routes taps on the
        // text to ClickableSpans.
        title.setText(getThemeClickableSpan(item.getTitle()));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        // Shows the label followed by the post's comment count in friendly format; addReview
        // raises this count locally.
        holder.setText(R.id.comment,"所有评论 "+NumberUtil.formatNumToFriendly(item.getReviewct()));
        TextView like_v = holder.getView(R.id.like) ;
        if (mDetailsBean.getAgreectmy() == 1) {
            Drawable dr1 = getResources().getDrawable(R.mipmap.selected_zan_icon);
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            like_v.setCompoundDrawables(dr1, null, null, null);
        } else {
            Drawable dr1 = getResources().getDrawable(R.mipmap.call_icon);
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            like_v.setCompoundDrawables(dr1, null, null, null);
        }
        // The goods block is shown only when goods data exists. The price is divided by 100 for
        // display, so a sale price of 1999 shows as ￥19.99.
        if(item.getGoodsdata() != null){
            holder.setVisible(R.id.goodinfo_rl,true);
            holder.setImageUrl(R.id.goodthumb_icon,item.getGoodsdata().getShowpic(),R.mipmap.default_image);
            holder.setText(R.id.good_name,item.getGoodsdata().getGoodsname());
            holder.setText(R.id.good_price,"￥"+(item.getGoodsdata().getSaleprice())/100.0f);
        }else{
            holder.setVisible(R.id.goodinfo_rl,false);
        }

        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });
        // For a logged-in user a tap toggles the like: a current flag of 1 sends status 0,
        // anything else sends 1. The icon and count change only after like gets a success reply.
        // Users who are not logged in are sent to login.
        holder.getView(R.id.like).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(LoginHelperUtil.isLogined()) {
                    int likestate = 1;
                    if (mDetailsBean.getAgreectmy() == 1) {
                        likestate = 0;
                    }
                    like(likestate, mArticleid, "2");
                }else{
                    startActivity(new Intent(DouhuaCircleDetailActivityV1.this, LoginActivity.class));
                }
            }
        });
        // The block is hidden when there are no goods, but the listener checks again before
        // opening the product page with the goods id and the post's creator as designer.
        holder.getView(R.id.goodinfo_rl).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(item.getGoodsdata() != null) {
                    Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    intent.putExtra("designerid", item.getCreator());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Binder for the short reply list under a comment, one line per reply.
     */
    private MultiQuickAdapterImp<BbsCommentBean> getAdapterChildListImp(){
        return new MultiQuickAdapterImp<BbsCommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res= {R.layout.child_comment_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, BbsCommentBean item, int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        View.OnClickListener listener1 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, PersonalActivity.class) ;
                                intent.putExtra("userid",(String) v.getTag(R.string.child_coment_userid)) ;
                                startActivity(intent);
                            }
                        };
                        // The line reads "nick: text". The range from 0 to the nick's length gets
                        // a clickable, colored span, and emoticons in the whole string are then
                        // replaced at 0.6 scale on the same spannable. Nick "Amy" and text "hi"
                        // give "Amy: hi" with the span on 0 to 3.
                        String value = item.getNick() + ": " + item.getText();
                        SpannableString spanableInfo = new SpannableString(value);
                        spanableInfo.setSpan(new Clickable(listener1), 0, item.getNick().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_person_name_color)), 0, item.getNick().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spanableInfo = MoonUtil.replaceEmoticons(DouhuaCircleDetailActivityV1.this, value, 0.6f, ImageSpan.ALIGN_BOTTOM, spanableInfo);
                        TextView content_child = holder.getView(R.id.content_child) ;
                        content_child.setText(spanableInfo);
                        content_child.setMovementMethod(LinkMovementMethod.getInstance());
                        // The creator id is stored on the TextView under a string resource id used
                        // as the tag key. The span's listener receives that TextView and reads the
                        // tag back to open the right profile.
                        content_child.setTag(R.string.child_coment_userid,item.getCreator());
                        break;
                }
            }
        };
    }

    /**
     * Turns each pair of '#' marks in the title into a clickable, colored span that covers both
     * marks. Marks are paired from left to right, and an unpaired last '#' gets no span. In
     * "a#cat#b#dog" the only pair is 1 and 5, so the span covers 1 to 6, "#cat#", and the '#' at 7
     * stays plain.
     */
    private SpannableString getThemeClickableSpan(String title){
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView)v ;
                // LinkMovementMethod selects the tapped span's range before it calls onClick, so
                // dropping one character at each end removes the '#' marks: "#cat#" opens
                // ThemeDetailActivity with "cat".
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString() ;
                Intent intent = new Intent(DouhuaCircleDetailActivityV1.this, ThemeDetailActivity.class) ;
                intent.putExtra("themename",s) ;
                startActivity(intent);

            }
        };
        SpannableString spanableInfo = new SpannableString(title);
        // x holds the index of an open '#' and y the closing one; -1 means unset, and both go back
        // to -1 after each pair is stored.
        Point tempP = new Point(-1,-1) ;
        List<Point> themeList = new ArrayList<>() ;
        for (int i=0; i<title.length() ;i++){
            if("#".equals(title.substring(i,i+1))){
                if(tempP.x == -1){
                    tempP.x = i ;
                }else if(tempP.y == -1){
                    tempP.y = i ;
                    Point p = new Point(tempP.x,tempP.y);
                    themeList.add(p) ;
                    tempP.x = -1 ;
                    tempP.y = -1 ;
                }
            }
        }
        if(themeList.size() >0) {
            for(int i=0 ;i<themeList.size() ;i++) {
                // The span end is y+1 because setSpan's end is exclusive and the closing '#'
                // belongs to the span.
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spanableInfo ;
    }

    /**
     * A ClickableSpan that passes taps to a View.OnClickListener, with the TextView as the view,
     * and draws its text without an underline; the color comes from a separate
     * ForegroundColorSpan.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

    }

    /**
     * GMIMMediaManager holds one shared MediaPlayer; any existing one is released before a new one
     * is created, so only one voice comment sounds at a time. A rebind of the row whose clip is
     * playing (a like, a new comment) lets it play on and only hands it this holder.
     */
    private void playAudio(MultiRecyclerViewHolder holder,String url){
        ImageView audio_playing_animation = holder.getView(R.id.audio_playing_animation) ;
        audio_playing_animation.setBackgroundResource(R.drawable.bubble_audio_animation_list);
        // The cast is guarded because the background might not be an animation list.
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.start();
        }
        // mDataSource holds the URL the current player was loaded from. playing is true only when
        // a player exists and was loaded from this URL; the voice-row tap clears mDataSource
        // first, so a tap always restarts the clip.
        boolean playing = GMIMMediaManager.mMediaPlayer != null && url != null && url.equals(GMIMMediaManager.mDataSource);
        if (GMIMMediaManager.mMediaPlayer != null && !playing) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
        try {
            if (!playing) {
                // The following lines use mMediaPlayer directly, so they rely on getMediaPlayer
                // having stored the new player there. Preparation runs asynchronously, and
                // playback starts in onPrepared.
                GMIMMediaManager.getMediaPlayer().setDataSource(url);
                GMIMMediaManager.mDataSource = url;
                GMIMMediaManager.mMediaPlayer.prepareAsync();
                GMIMMediaManager.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        GMIMMediaManager.mMediaPlayer.start();
                    }
                });
            }
            // At the end of playback the player is released, this holder's animation reset and
            // the playing flags cleared.
            GMIMMediaManager.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    List<DouhuaCircleDetailBean> list = mAdapterViewContent.getBaseAdapter().getList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCommentBean() != null) {
                            list.get(i).getCommentBean().setPlayingAudio(false);
                        }
                    }
                    stopAudio(holder);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the shared player and resets the holder's icon to the still image.
     * mDataSource is left unchanged, but with the player null the next playAudio loads the clip
     * again.
     */
    private void stopAudio(MultiRecyclerViewHolder holder) {
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.stop();
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
        ImageView audio_playing_animation = holder.getView(R.id.audio_playing_animation) ;
        // The animation is stopped before the background is replaced by the still icon.
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.stop();
        }
        audio_playing_animation.setBackgroundResource(R.mipmap.esl);
    }

    /**
     * Records the analytics event named in the call, then opens the gallery at index pos with
     * every picture of the post, each as an ImageBean of type 3, along with the post's title,
     * avatar and nick.
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList, DouhuaCircleDetailBean yedongtaiBean) {
        MobclickAgent.onEvent(this, "detail_makebook_buy");
        Intent intent = new Intent(this, CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        int start = 0;
        for (int i = start; i < imageList.size(); i++) {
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

    /**
     * Single-picture variant for comment images: the gallery starts at 0, holds only this URL, and
     * gets an empty title with the commenter's avatar and nick.
     */
    private void jumpToImg2ZoomActivity(String url, BbsCommentBean commentBean) {
        MobclickAgent.onEvent(this, "detail_makebook_buy");
        Intent intent = new Intent(this, CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", 0);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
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

    @Override
    public void sendMessage(UIMessage msg) {
        if(!LoginHelperUtil.isLogined()){
            startActivity(new Intent(this, LoginActivity.class)) ;
        }else {
            BubbleFrameClient.sendComment(msg, new BubbleFrameClient.UploadMessageListener() {
                @Override
                public void onAddNewMessage(UIMessage uiMessage) {
                    // Text messages ("IMTxt") get no progress dialog; every other kind shows it
                    // until success or failure is reported.
                    if (!"IMTxt".equals(uiMessage.getObjectName())) {
                        showWaitProgressDialog(true);
                    }
                    addReview(uiMessage);
                }

                @Override
                public void onSuccessfull(String url, UIMessage uiMessage) {
                    dismissWaitDialog();
                }

                @Override
                public void onFail(UIMessage uiMessage) {
                    dismissWaitDialog();
                }

                @Override
                public void onProgress(UIMessage uiMessage, final double percent) {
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
        return false;
    }

    /**
     * Builds a comment from the login profile, the current time formatted as yyyy-MM-dd HH:mm:ss
     * and the message content. The object name selects the content: voice and video keep a URL and
     * a duration, picture and sticker a URL, and any other name is cast to TextMessage for its
     * text.
     */
    private void addReview(UIMessage uiMessage){
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if(loginBean != null) {
            // Reply branch: the comment is appended to the target's child list, the target's reply
            // count goes up by one, and only the target row is refreshed, with the child block id
            // as payload.
            if(commentBean != null){
                List<BbsCommentBean> child = commentBean.getChildComments();
                if(child == null){
                    child = new ArrayList<>();
                }
                commentBean.setChildct(commentBean.getChildct()+1);
                BbsCommentBean commentBeanTemp = new BbsCommentBean();
                commentBeanTemp.setPhoto(loginBean.getPhoto());
                commentBeanTemp.setGender(loginBean.getGender());
                commentBeanTemp.setNick(loginBean.getNick());
                commentBeanTemp.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                if ("IMVoice".equals(uiMessage.getObjectName())) {
                    AudioMessage message = (AudioMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.VOICE_TYPE);
                    commentBeanTemp .setSrcurl(message.getAudiourl());
                    commentBeanTemp .setDuration(message.getDuration());
                } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                    VideoMessage message = (VideoMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.VIDEO_TYPE);
                    commentBeanTemp .setSrcurl(message.getVideourl());
                    commentBeanTemp .setDuration((int)message.getDuration());
                } else if ("IMImg".equals(uiMessage.getObjectName())) {
                    ImageMessage message = (ImageMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.PIC_TYPE);
                    commentBeanTemp .setSrcurl(message.getImgurl());
                } else if ("IMSticker".equals(uiMessage.getObjectName())) {
                    StickerMessage message = (StickerMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.STICKER_TYPE);
                    commentBeanTemp .setSrcurl(message.getSticker());
                } else {
                    TextMessage message = (TextMessage)uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.TEXT_TYPE);
                    commentBeanTemp .setText(message.getContent());
                }
                child.add(commentBeanTemp);
                commentBean.setChildComments(child);
                mAdapterViewContent.getBaseAdapter().notifyItemChanged(mCurrCmmentPos, R.id.child_recoments_ll);
            }else {
                DouhuaCircleDetailBean item = new DouhuaCircleDetailBean();
                item.setViewtype(3);
                BbsCommentBean commentBeanTemp = new BbsCommentBean();
                commentBeanTemp.setPhoto(loginBean.getPhoto());
                commentBeanTemp.setGender(loginBean.getGender());
                commentBeanTemp.setNick(loginBean.getNick());
                commentBeanTemp.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                if ("IMVoice".equals(uiMessage.getObjectName())) {
                    AudioMessage message = (AudioMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.VOICE_TYPE);
                    commentBeanTemp .setSrcurl(message.getAudiourl());
                    commentBeanTemp .setDuration(message.getDuration());
                } else if ("IMVideo".equals(uiMessage.getObjectName())) {
                    VideoMessage message = (VideoMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.VIDEO_TYPE);
                    commentBeanTemp .setSrcurl(message.getVideourl());
                    commentBeanTemp .setDuration((int)message.getDuration());
                } else if ("IMImg".equals(uiMessage.getObjectName())) {
                    ImageMessage message = (ImageMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.PIC_TYPE);
                    commentBeanTemp .setSrcurl(message.getImgurl());
                } else if ("IMSticker".equals(uiMessage.getObjectName())) {
                    StickerMessage message = (StickerMessage) uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.STICKER_TYPE);
                    commentBeanTemp .setSrcurl(message.getSticker());
                } else {
                    TextMessage message = (TextMessage)uiMessage.getContent();
                    commentBeanTemp .setTxtformat(BbsCommentBean.TEXT_TYPE);
                    commentBeanTemp .setText(message.getContent());
                }
                item.setCommentBean(commentBeanTemp);
                // A new top-level comment goes directly after the header at index min(1, size):
                // [post, c1, c2] becomes [post, new, c1, c2], and an empty list gets it at 0.
                mAdapterViewContent.getBaseAdapter().getList().add(Math.min(1, mAdapterViewContent.getBaseAdapter().getList().size()), item);
                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            }
        }
        // The post's comment count goes up in both branches, and also when there is no login data;
        // the header shows the new count at its next bind.
        mDetailsBean.setReviewct(mDetailsBean.getReviewct()+1);
    }

    @Override
    public void onRefresh() {
        if(checkNetwork()){
            lastTageNum = mPageNum ;
            mPageNum = START_PAGE_NUM ;
            loadData();
        }else{
            refresh_layout.setRefreshing(false) ;
            MyToast.makeMyText(this,getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if(checkNetwork()){
            mPageNum = mPageNum+1 ;
            loadComment();
        }else{
            refresh_layout.setLoading(false) ;
            MyToast.makeMyText(this,getString(R.string.netstate_warn));
        }
    }

    private void loadData(){
        RequestParams params = NetParamtProvider.getRequestParams("https://api.backend.example/api/scontent/article/detail") ;
        params.addQueryStringParameter("articleid",mArticleid);
        MyHttpManagerMiddle.postHttpCode(params,"帖子详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<DouhuaCircleDetailBean>() {
            @Override
            public void onError(Throwable ex) {
                // isRefreshing is read before setRefreshing(false) clears it, so the saved page is
                // restored only when a refresh fails.
                dismissWaitDialog();
                refresh_layout.setLoading(false) ;
                if(refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                }
                refresh_layout.setRefreshing(false) ;
            }

            @Override
            public void onSuccess(String code, String msg, DouhuaCircleDetailBean listbean) {
                refresh_layout.setLoading(false) ;
                refresh_layout.setRefreshing(false) ;
                // The success code comes from resources. Any other code toasts the server message,
                // closes the dialog and skips the comment request.
                if(getResources().getString(R.string.success_code).equals(code)){
                    // The new bean replaces any earlier post; loadComment then rebuilds the list
                    // around it.
                    mDetailsBean = listbean ;
                    List<PicGridBean> picGridBeen = listbean.getImgsources() ;
                    // Picks the header layout by media: exactly one image gives 0, several give 1,
                    // no or an empty image list but a video gives 2. In any other case the bean keeps the
                    // viewtype it already has. These numbers index the array in
                    // getBaseItemResource.
                    if(picGridBeen != null && picGridBeen.size() == 1){
                        listbean.setViewtype(0);
                    }else if(picGridBeen != null && picGridBeen.size() > 1){
                        listbean.setViewtype(1);
                    }else if((picGridBeen == null || picGridBeen.isEmpty()) && listbean.getVideosources() != null){
                        listbean.setViewtype(2);
                    }
                    loadComment();
                }else{
                    dismissWaitDialog();
                    MyToast.makeMyText(DouhuaCircleDetailActivityV1.this,msg);
                }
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

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<DouhuaCircleDetailBean>>() {}.getType();
            }
        });
    }

    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0 ;
    private int mPageNum = START_PAGE_NUM ;
    private int lastTageNum = 0;
    /**
     * Requests one page of top-level comments: nochild=1 in the query string, and pageIndex and
     * pageSize (10) in the body.
     */
    private void loadComment(){
        RequestParams params = NetParamtProvider.getRequestParams("https://api.backend.example/api/scontent/article/reviewlist") ;
        params.addQueryStringParameter("articleid",mArticleid);
        params.addQueryStringParameter("nochild","1");
        params.addBodyParameter("pageIndex",""+mPageNum) ;
        params.addBodyParameter("pageSize",PAGESIZE+"") ;
        MyHttpManagerMiddle.postHttpCode(params,"帖子评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // Checked before setLoading(false) so that only a failed load-more rolls the page
                // back.
                if(refresh_layout.isLoading()){
                    mPageNum = mPageNum-1 ;
                }
                refresh_layout.setLoading(false);
            }

            @Override
            public void onSuccess(String code, String msg, List<BbsCommentBean> listbean) {
                dismissWaitDialog();
                refresh_layout.setLoading(false) ;
                if(getResources().getString(R.string.success_code).equals(code)){
                    // An empty page beyond the first only steps the page back and leaves the list
                    // alone. An empty first page still replaces the list with the header alone. A
                    // null list falls through to the branch below.
                    if(listbean!= null && listbean.size() == 0){
                        if(mPageNum > 0){
                            mPageNum = mPageNum -1 ;
                        }else if(mPageNum == START_PAGE_NUM){
                            mAdapterViewContent.updateDataFromServer(generateData(listbean,false));
                        }
                    }else {
                        // The first page replaces the whole list, header included; later pages
                        // append comment rows only.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateData(listbean,false));
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean,true));
                        }
                    }

                }else{
                    MyToast.makeMyText(DouhuaCircleDetailActivityV1.this,msg);
                }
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

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {}.getType();
            }
        });
    }

    /**
     * Wraps each comment in a viewtype 3 row. For a first page the post goes first, so three
     * comments give [post, c1, c2, c3]; for appended pages only the comment rows are returned.
     */
    private List<DouhuaCircleDetailBean> generateData(List<BbsCommentBean> listBeen,boolean isaddcomment){
        List<DouhuaCircleDetailBean> detailsBeanList = new ArrayList<>() ;
        if(!isaddcomment) {
            detailsBeanList.add(mDetailsBean);
        }
        if(listBeen != null) {
            for (int i = 0; i < listBeen.size(); i++) {
                DouhuaCircleDetailBean comment = new DouhuaCircleDetailBean();
                comment.setViewtype(3);
                comment.setCommentBean(listBeen.get(i));
                detailsBeanList.add(comment);
            }
        }
        return detailsBeanList ;
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress gets first claim on back, for example to leave a full-screen video. Next
        // an expanded input panel is collapsed, and only after that does the screen close.
        if (!Jzvd.backPress()) {
            if (messageInputView.isExpand()) {
                messageInputView.hideAllInputLayout();
            } else {
                super.onBackPressed();
            }
        }
    }

    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Pauses the list video player; onResume resumes it.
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
        // Results from pickers started by the input view are handed back to it.
        messageInputView.onActivityResult(requestCode, resultCode, data);
    }
    private int usableHeightPrevious;
    private int keyHeight = 0 ;
    /**
     * Sends the like state for the post: status 1 to like and 0 to unlike, with datasrc "2" as the
     * caller passes it. On success the count moves by one, the flag follows status, and every row
     * rebinds. An expired-session code opens login; any other code changes nothing.
     */
    private void like(int status, String dataid,String datasrc) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.backend.example/api/scontent/article/agree");
        params.addQueryStringParameter("status",""+status);
        params.addQueryStringParameter("dataid",dataid);
        params.addQueryStringParameter("datasrc",datasrc);
        MyHttpManagerMiddle.postHttpCode(params,"帖子或者评论点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(DouhuaCircleDetailActivityV1.this,getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                if(getResources().getString(R.string.success_code).equals(code)){
                    if(status == 0){
                        mDetailsBean.setAgreect(mDetailsBean.getAgreect() -1) ;
                        mDetailsBean.setAgreectmy(0);
                    }else if(status == 1){
                        mDetailsBean.setAgreect(mDetailsBean.getAgreect() +1) ;
                        mDetailsBean.setAgreectmy(1);
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                }else if(getResources().getString(R.string.session_outtime).equals(code)){
                    startActivity(new Intent(DouhuaCircleDetailActivityV1.this,LoginActivity.class));
                }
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

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<Integer>>() {}.getType();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mark:
                messageInputView.hideAllInputLayout();
                break;
        }
    }

    /**
     * Fetches the first three replies (pageIndex 0, pageSize 3) of the review whose id is
     * pareviewid. Errors and failure codes are ignored, so the row stays without a reply block
     * until it binds again.
     */
    private void loadChildComment(String pareviewid, int pos){
        RequestParams params = NetParamtProvider.getRequestParams("https://api.backend.example/api/scontent/article/reviewchildren") ;
        params.addQueryStringParameter("pareviewid",pareviewid);
        params.addBodyParameter("pageIndex","0") ;
        params.addBodyParameter("pageSize","3") ;
        MyHttpManagerMiddle.postHttpCode(params,"加载子评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, List<BbsCommentBean> listbean) {
                if(getResources().getString(R.string.success_code).equals(code)){
                    // A non-empty result is stored; a null or empty one leaves the row unchanged.
                    // The row is looked up by the parent review id, because rows may have moved
                    // since the request was made.
                    if(listbean != null && listbean.size() != 0){
                        List list = mAdapterViewContent.getBaseAdapter().getList();
                        for(int i = 0 ; i < list.size() ; i++){
                            BbsCommentBean commentBean = ((DouhuaCircleDetailBean) list.get(i)).getCommentBean();
                            if(commentBean != null && pareviewid.equals(commentBean.getReviewid())) {
                                commentBean.setChildComments(listbean);
                                mAdapterViewContent.getBaseAdapter().notifyItemChanged(i, R.id.child_recoments_ll);
                                break;
                            }
                        }
                    }
                }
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

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {}.getType();
            }
        });
    }

    //广告
    private final int AD_COUNT = 1;
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    /**
     * Ads from the last onADLoaded; null before that and after onADClosed, which is what the
     * header binders test before placing an ad.
     */
    private List<NativeExpressADView> mAdList;
    private NativeExpressAD mADManager;
    /**
     * Ad container of the header row bound most recently; onADClosed empties it.
     */
    private FrameLayout express_ad_container;
    private HashMap<Integer, NativeExpressADView> mAdViewMap = new HashMap<>();

    //随机广告
    private Random mRand = new Random();
    /**
     * Requests AD_COUNT express ads of the given size. Results come back to this activity through
     * onADLoaded or onNoAD.
     */
    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(DeviceUtil.getScreenHeight(this),240);
        mADManager = new NativeExpressAD(x.app(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Rebinding every row lets the header pick one of the new ads.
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
        // Closing an ad empties the last header ad container, destroys every loaded ad and drops
        // the list, then rebinds so that no header places an ad until new ones load.
        if(express_ad_container != null){
            express_ad_container.removeAllViews();
            for(NativeExpressADView view : mAdList){
                view.destroy();
            }
            mAdList = null ;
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
}
