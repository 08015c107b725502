/*
 * Shows one post and its paged comments in a single list, and lets a logged-in user comment
 * through the message input view, like the post and play audio comments. findExtras reads the
 * article id, init wires the input container, adapter and refresh listeners, and operationUI
 * starts loadData. loadData stores the post in mDetailsBean, may start the native ad load, and
 * then calls loadComment. generateData puts the post row first and the comment rows after it, so
 * loadComment must only run once mDetailsBean is set. Audio goes through the static player in
 * GMIMMediaManager, and the row to play is chosen by playing flags on the comment beans.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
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
import com.lanlavel.douhua.ui.modul2.adapter.PicPagerAdapter;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.lanlavel.gmimlib.uikit.utils.GMIMMediaManager;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.extras.gallery.LocalImgGalleryActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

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
 * 豆话圈详情页面
 */
@Deprecated
@ContentView(R.layout.activity_douhua_circle_detail)
public class DouhuaCircleDetailActivity extends TempTitleBarActivity implements ModuleProxy,
                                                                                PulltoRecyclerViewRefreshLayout.OnLoadListener,
                                                                                SwipeRefreshLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener {

    @ViewInject(R.id.id_recycler)
    private XRecyclerView        id_recycler;
    /**
     * Drives both pull-to-refresh (onRefresh) and load-more (onLoad); its refreshing and loading
     * states are also read in the request error callbacks to decide whether to roll back the page
     * number.
     */
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Comment composer; it reaches this activity through the Container built in init and calls
     * sendMessage when the user sends.
     */
    @ViewInject(R.id.messageInputView)
    private MessageInputView     messageInputView;


    //参数
    private String  mArticleid;
    //默认10
    private final int PAGESIZE       = 10;
    //默认从0开始.
    private final int START_PAGE_NUM = 0;

    //当前第几页
    private int mPageNum    = 0;
    /**
     * Page number saved by onRefresh before it resets mPageNum, so a failed detail request can
     * restore it.
     */
    private int lastTageNum = 0;

    /**
     * Wraps the recycler adapter; its base adapter list is read and changed directly by addReview,
     * the audio click handler and the completion listener.
     */
    private AdapterRecyclerViewContent<DouhuaCircleDetailBean> mAdapterViewContent;
    /**
     * Set only when a detail request succeeds. setBaseData reads its like state, like() updates
     * its counts, and generateData puts it at list index 0 on a first-page load.
     */
    private DouhuaCircleDetailBean                             mDetailsBean;
    /**
     * When non-null, addReview prefixes the new comment's text with "@" plus this bean's nick and
     * comment_Str.
     */
    private BbsCommentBean      commentBean;
    private String              comment_Str = "";
    /**
     * Ties the input view to this article id as a private conversation, with this activity as the
     * ModuleProxy that receives sent messages.
     */
    private Container           mContainer;

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    /**
     * Listeners are attached in init instead.
     */
    @Override
    protected void setListeners() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Title bar with no menu icon and a back button that uses the return-arrow image.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this).title("详情")
                                                             .menuDrawable(null)
                                                             .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void operationUI() {
        // With no network only a toast is shown and nothing loads; the user has to pull to refresh
        // later, and onRefresh checks the network again.
        if (checkNetwork()) {
            loadData();
        } else {
            MyToast.makeMyText(DouhuaCircleDetailActivity.this, getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras() {
        // The article id is used by the input container, the detail, comment and like requests, so
        // it must be set before init and any request.
        mArticleid = getIntent().getStringExtra("articleid");
    }

    @Override
    protected void init() {
        // The container must be set on the input view before the user can send, since sendMessage
        // is reached through it.
        mContainer = new Container(mArticleid, Conversation.ConversationType.PRIVATE, this);
        messageInputView.setContainer(mContainer);

        // Binds rows of DouhuaCircleDetailBean; the adapter built from getAdapterImp decides the
        // layout by each item's viewtype.
        mAdapterViewContent = new AdapterRecyclerViewContent<DouhuaCircleDetailBean>(this, DouhuaCircleDetailBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        // The base adapter is created here from getAdapterImp, and later calls to getBaseAdapter()
        // return that same list owner.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }


    @Override
    protected void clearMemory() {
        // Releases the static player shared with playAudio so an audio comment doesn't keep
        // playing after the page is torn down; it is nulled so playAudio's checks treat the player
        // as gone.
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
    }


    private MultiRecyclerViewQuickAdapterImp<DouhuaCircleDetailBean> getAdapterImp() {
        // Supplies the two row layouts and binds each row. The index of a layout in
        // getBaseItemResource is the viewtype passed to convert: 0 is the post, 1 is a comment.
        return new MultiRecyclerViewQuickAdapterImp<DouhuaCircleDetailBean>() {

            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.douhua_detail_base_info_layout,
                                 R.layout.detail_comment_layout};
            }

            @Override
            public void convert(final MultiRecyclerViewHolder holder, final DouhuaCircleDetailBean item, final int position, int viewtype) {
                // Comment rows built by generateData and addReview are marked with setViewtype(1).
                switch (viewtype) {
                    //豆话圈详情基本信息
                    case 0:
                        //一些初始化的内容
                        setBaseData(holder, item);

                        // A post with a video hides the picture pager and shows the list player;
                        // otherwise it shows the image pager.
                        if (item.getVideosources() != null) {
                            holder.setVisible(R.id.pics_fl, false);
                            holder.setVisible(R.id.jz_video, true);

                            ListJzvdStd player = holder.getView(R.id.jz_video);
                            Glide.with(DouhuaCircleDetailActivity.this).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            // The player is set up in list-window mode with an empty title; the
                            // thumbnail is loaded from the same video URL through Glide.
                            player.setUp(item.getVideosources().getUrl()
                                , "", Jzvd.SCREEN_WINDOW_LIST);

                            // The player's full-screen button opens VideoPlayerListActivity with
                            // the video URL instead of going full screen in place.
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    Intent intent = new Intent(DouhuaCircleDetailActivity.this, VideoPlayerListActivity.class);
                                    intent.putExtra("videoUrl", item.getVideosources().getUrl());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            holder.setVisible(R.id.pics_fl, true);
                            holder.setVisible(R.id.jz_video, false);
                            // With several images a counter starts at "1/" plus the count, e.g. 3
                            // images show "1/3"; a single image hides the counter.
                            if (item.getImgsources().size() > 1) {
                                holder.setVisible(R.id.pic_num, true);
                                holder.setText(R.id.pic_num, "1/" + item.getImgsources().size());
                            } else {
                                holder.setVisible(R.id.pic_num, false);
                            }
                            final ViewPager myviewpager = holder.getView(R.id.myviewpager);
                            // The pager adapter is cached on the bean so each rebind (after a
                            // like, a new comment or an audio click) reuses it. The click and page
                            // listeners are attached only when it is first created, so the page
                            // listener keeps the holder from that first bind.
                            if (item.getPicAdapter() == null) {
                                final PicPagerAdapter picPagerAdapter = new PicPagerAdapter(DouhuaCircleDetailActivity.this, R.layout.pushlist_pic_item_layout, item.getImgsources());
                                item.setPicAdapter(picPagerAdapter);
                                myviewpager.setAdapter(picPagerAdapter);
                                myviewpager.setOnPageChangeListener(picPagerAdapter);
                                picPagerAdapter.setOnItemClick(new PicPagerAdapter.OnItemClick() {
                                    @Override
                                    public void onItemClick(PicGridBean bean, int pos) {
                                        // Opens the zoom gallery at the tapped index with every
                                        // image of the post.
                                        jumpToImgZoomActivity(pos, item.getImgsources());
                                    }
                                });
                                picPagerAdapter.setOnPageChanged(new PicPagerAdapter.OnPageChanged() {
                                    @Override
                                    public void onPageChanged(int position) {
                                        // Shows the 1-based page number, e.g. page index 2 shows
                                        // "3".
                                        holder.setText(R.id.pic_num, ((position + 1) + ""));
                                    }
                                });
                            } else {
                                myviewpager.setAdapter(item.getPicAdapter());
                            }

                        }

                        // Ads exist only after onADLoaded and are dropped in onADClosed. Each bind
                        // picks one of them at random, so the ad shown can change on every rebind.
                        if (mAdList != null && mAdList.size() > 0) {
                            final NativeExpressADView adView = mAdList.get(mRand.nextInt(mAdList.size()));
                            if (adView != null) {
                                // The container is remembered so onADClosed can empty it later.
                                express_ad_container = holder.getView(R.id.express_ad_container);
                                // Removing the view first stops a rebind from adding the same ad
                                // view to this container twice.
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }
                        break;
                    //评论消息
                    case 1:
                        // Comment row: avatar, nick and friendly time, then one content area
                        // picked by the comment's txtformat.
                        holder.setImageUrl(R.id.head, item.getCommentBean().getPhoto(),
                                R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getCommentBean().getNick());
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCommentBean().getCreatetime()));
                        // Only one of the text, picture/video and audio areas is shown, chosen by
                        // txtformat; a txtformat other than the five checked leaves visibility as
                        // the recycled view had it.
                        if (item.getCommentBean().getTxtformat() == BbsCommentBean.TEXT_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, true);
                            holder.setVisible(R.id.audio_fl, false);

                            TextView content_text_tv = holder.getView(R.id.content_text_tv);
                            // Renders emoji codes in the text as image spans aligned to the
                            // bottom.
                            MoonUtil.identifyFaceExpression(DouhuaCircleDetailActivity.this, content_text_tv, item.getCommentBean().getText(), ImageSpan.ALIGN_BOTTOM);

                        } else if (item.getCommentBean().getTxtformat() == BbsCommentBean.PIC_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, true);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.play_bt, false);
                            holder.setVisible(R.id.audio_fl, false);


                            holder.setImageUrl(R.id.thumb_iv, item.getCommentBean().getSrcurl(), R.color.white);
                            holder.getView(R.id.thumb_iv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the gallery with just this comment's picture.
                                    jumpToImg2ZoomActivity(item.getCommentBean().getSrcurl());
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
                                public void onClick(View view) {

                                    // These are static JzvdStd fields, so portrait also applies to
                                    // any later full-screen play in the app, not just this one.
                                    JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                                    // Plays the comment video straight in full screen with a blank
                                    // title, and there is no in-row player.
                                    JzvdStd.startFullscreen(DouhuaCircleDetailActivity.this, JzvdStd.class, item.getCommentBean().getSrcurl(), " ");

                                }
                            });

                        } else if (item.getCommentBean().getTxtformat() == BbsCommentBean.VOICE_TYPE) {
                            holder.setVisible(R.id.pic_video_fl, false);
                            holder.setVisible(R.id.content_text_tv, false);
                            holder.setVisible(R.id.audio_fl, true);
                            // Duration is shown as a number followed by the "〞" mark.
                            holder.setText(R.id.left_audio_duration, item.getCommentBean().getDuration() + "〞");

                            // Playback is driven by the flag at bind time. Any rebind of this row
                            // with the flag set starts the audio again from the beginning. Other
                            // rows only get the still icon; the shared player is left to the row
                            // that started it.
                            if (item.getCommentBean().isPlayingAudio()) {
                                playAudio(holder, item.getCommentBean().getSrcurl());
                            } else {
                                holder.getView(R.id.audio_playing_animation).setBackgroundResource(R.mipmap.esl);
                            }

                            // Tapping clears every comment's playing flag, sets it on this row,
                            // and nulls mDataSource so playAudio treats the URL as new. Then it
                            // rebinds all rows, and convert starts playback for the flagged row.
                            // Tapping the row that is already playing restarts it from the start.
                            holder.getView(R.id.audio_fl).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    List<DouhuaCircleDetailBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getCommentBean() != null) {
                                            list.get(i).getCommentBean().setPlayingAudio(false);
                                        }
                                    }
                                    // Uses the position captured when this row was bound.
                                    list.get(position).getCommentBean().setPlayingAudio(true);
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
                        // Tapping a commenter's area opens their profile by creator id.
                        holder.getView(R.id.comment_user_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DouhuaCircleDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userid", item.getCommentBean().getCreator());
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * 基本数据设置
     *
     * @param holder
     * @param item
     */
    private void setBaseData(final MultiRecyclerViewHolder holder, final DouhuaCircleDetailBean item) {
        // Fills the post header. The row is bound from item, but the like icon is taken from
        // mDetailsBean, which is the same object once generateData has put it first.
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        if (!TextUtils.isEmpty(item.getSign())) {
            holder.setText(R.id.sign, item.getSign());
        } else {
            // Fallback text shown when the author has no signature.
            holder.setText(R.id.sign, "这位“画友”没有写签名");
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        holder.setText(R.id.titleDetail, item.getTitle());

        // The introduction view is hidden when empty rather than shown blank.
        if (!TextUtils.isEmpty(item.getIntroduction())) {
            holder.setVisible(R.id.content, true);
            holder.setText(R.id.content, item.getIntroduction());
        } else {
            holder.setVisible(R.id.content, false);
        }

        // Counts are shortened by NumberUtil.formatNumToFriendly for display.
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));

        // The "all replies" header appears only when the post has at least one comment; addReview
        // raises this count locally.
        if (item.getReviewct() > 0) {
            holder.setVisible(R.id.comment_tag, true);
            holder.setText(R.id.comment_tag, "全部回复(" + NumberUtil.formatNumToFriendly(item.getReviewct()) + ")");
        } else {
            holder.setVisible(R.id.comment_tag, false);
        }

        TextView like_v = holder.getView(R.id.like);
        if (mDetailsBean.getAgreectmy() == 1) {
            Drawable dr1 = getResources().getDrawable(R.mipmap.selected_zan_icon);
            // setCompoundDrawables needs bounds set, unlike the intrinsic-bounds variant, or the
            // icon would not draw.
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            like_v.setCompoundDrawables(dr1, null, null, null);
        } else {
            Drawable dr1 = getResources().getDrawable(R.mipmap.call_icon);
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            like_v.setCompoundDrawables(dr1, null, null, null);
        }

        //单独商品
        if (item.getGoodsdata() != null) {
            holder.setVisible(R.id.goodinfo_ll, true);
            holder.setText(R.id.good_name, item.getGoodsdata().getGoodsname());
            // The sale price is divided by 100 as a float, e.g. 1999 shows "￥19.99" and 1000 shows
            // "￥10.0".
            holder.setText(R.id.good_price, "￥" + item.getGoodsdata().getSaleprice() / 100f);
        } else {
            holder.setVisible(R.id.goodinfo_ll, false);
        }

        holder.getView(R.id.head_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DouhuaCircleDetailActivity.this, PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });

        // The like button sends the opposite of the current state: 0 when already liked (agreectmy
        // 1), otherwise 1, with data source "2". Logged-out users are sent to login.
        holder.getView(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginHelperUtil.isLogined()) {
                    int likestate = 1;
                    if (mDetailsBean.getAgreectmy() == 1) {
                        likestate = 0;
                    }
                    like(likestate, mArticleid, "2");
                } else {
                    startActivity(new Intent(DouhuaCircleDetailActivity.this, LoginActivity.class));
                }

            }


        });

        holder.getView(R.id.goodinfo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at tap time because the listener is attached even when the goods
                // block is hidden.
                if (item.getGoodsdata() != null) {
                    Intent intent = new Intent(DouhuaCircleDetailActivity.this, PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    intent.putExtra("designerid", item.getCreator());
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * 播放音频
     *
     * @param holder 列表项
     * @param url    音频地址
     */
    private void playAudio(final MultiRecyclerViewHolder holder, String url) {
        // Starts the wave animation on this row's icon, and then starts the shared player unless
        // it is already playing this URL.
        final ImageView audio_playing_animation = holder.getView(R.id.audio_playing_animation);
        audio_playing_animation.setBackgroundResource(R.drawable.bubble_audio_animation_list);
        // The instanceof check keeps a non-animation background from being cast.
        if (audio_playing_animation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) audio_playing_animation.getBackground();
            animation.start();
        }

        // The shared player is released before a new one is set up, so at most one comment plays
        // at a time; a rebind of the row whose clip is playing (a like, a new comment) lets it
        // play on.
        boolean playing = GMIMMediaManager.mMediaPlayer != null && url != null && url.equals(GMIMMediaManager.mDataSource);
        // Example: a rebind after a like sees the same URL in mDataSource and skips the release. A
        // tap nulls mDataSource first, so the player is released and set up again.
        if (GMIMMediaManager.mMediaPlayer != null && !playing) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }
        try {
            if (!playing) {
                // getMediaPlayer() is expected to create the static player, since it was just
                // nulled above; the code then reads the field directly.
                GMIMMediaManager.getMediaPlayer().setDataSource(url);
                GMIMMediaManager.mDataSource = url;
                // Preparation runs in the background and playback starts only in onPrepared.
                GMIMMediaManager.mMediaPlayer.prepareAsync();
                GMIMMediaManager.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        GMIMMediaManager.mMediaPlayer.start();
                    }
                });
            }
            // Attached on every call, including when the player keeps running, so completion
            // resets the holder from the latest bind.
            GMIMMediaManager.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the player is released, this row's animation is reset and the
                    // playing flags are cleared.
                    List<DouhuaCircleDetailBean> list = mAdapterViewContent.getBaseAdapter().getList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCommentBean() != null) {
                            list.get(i).getCommentBean().setPlayingAudio(false);
                        }
                    }
                    // Completion clears the flags but doesn't rebind the list; only this holder's
                    // icon is reset, by stopAudio.
                    stopAudio(holder);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the shared player and nulls it, so the next playAudio builds a new one;
     * then it stops the row's animation and restores the still icon.
     */
    private void stopAudio(final MultiRecyclerViewHolder holder) {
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
        audio_playing_animation.setBackgroundResource(R.mipmap.esl);
    }

    /**
     * Opens the gallery at pos over all the post's images, each wrapped as an ImageBean of type 3
     * and passed as serialized data.
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList) {
        Intent intent = new Intent(this, LocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);

        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList;
        imageBeanList = new ArrayList<>();

        int start = 0;
        for (int i = start; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }

    /**
     * Same gallery launch with one image, always at index 0.
     */
    private void jumpToImg2ZoomActivity(String url) {
        Intent intent = new Intent(this, LocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", 0);

        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList;
        imageBeanList = new ArrayList<>();


        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(url);
        imageBean.setType(3);
        imageBeanList.add(imageBean);

        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }


    /**
     * Logged-out users are sent to login and nothing is sent. Otherwise the comment is uploaded
     * through BubbleFrameClient, and onAddNewMessage adds the row to the list before the upload
     * finishes.
     */
    @Override
    public void sendMessage(UIMessage msg) {
        if (!LoginHelperUtil.isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            BubbleFrameClient.sendComment(msg, new BubbleFrameClient.UploadMessageListener() {
                @Override
                public void onAddNewMessage(UIMessage uiMessage) {
                    // Only non-text messages show the wait dialog, since they carry media;
                    // onSuccessfull and onFail both close it.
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
    public boolean isLongClickEnabled() {
        // Long clicks are turned off for the input module.
        return false;
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    /**
     * Builds a local comment row from the logged-in user's profile and the sent message and
     * inserts it without refetching. Nothing is inserted if there is no login data.
     */
    private void addReview(UIMessage uiMessage) {
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            DouhuaCircleDetailBean item = new DouhuaCircleDetailBean();
            item.setViewtype(1);
            BbsCommentBean commentBeanTemp = new BbsCommentBean();
            if (commentBean != null) {
                commentBeanTemp.setText("@" + commentBean.getNick() + ": " + comment_Str);
            }
            commentBeanTemp.setPhoto(loginBean.getPhoto());
            commentBeanTemp.setGender(loginBean.getGender());
            commentBeanTemp.setNick(loginBean.getNick());
            // Uses the current time in a "yyyy-MM-dd HH:mm:ss" string so the row shows a friendly
            // time right away.
            commentBeanTemp.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // The message's object name chooses the txtformat and source field; any name other
            // than the four media names is cast to TextMessage.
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

            // Inserts at index min(1, size): after the post row, so the newest comment shows
            // first. It goes at 0 only when the list is empty.
            mAdapterViewContent.getBaseAdapter().getList().add(Math.min(1, mAdapterViewContent.getBaseAdapter().getList().size()), item);
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();


        }

        //评论回复数+1
        mDetailsBean.setReviewct(mDetailsBean.getReviewct() + 1);

    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // The current page is saved before resetting to START_PAGE_NUM, so a failed detail
            // request can put it back.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            // A refresh reloads the post detail too, and that request then fetches page 0 of the
            // comments.
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(DouhuaCircleDetailActivity.this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is raised before the request; loadComment lowers it again on an empty page
            // or an error.
            mPageNum++;
            loadComment();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(DouhuaCircleDetailActivity.this, getString(R.string.netstate_warn));
        }
    }


    /**
     * 获取数据
     */
    private void loadData() {
        // Requests the post detail. On success it stores the bean, maybe loads ads, then fetches
        // comments. Page 0 of comments replaces the list, and that list starts with this bean.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/detail");
        params.addQueryStringParameter("articleid", mArticleid);
        MyHttpManagerMiddle.postHttpCode(params, "帖子详情接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<DouhuaCircleDetailBean>() {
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
                    public void onSuccess(String code, String msg, DouhuaCircleDetailBean listbean) {
                        // Both indicators are cleared whatever the result code is.
                        refresh_layout.setLoading(false);
                        refresh_layout.setRefreshing(false);
                        // Success is a match against the success_code string resource; other codes
                        // show the server message, leaving the list and mDetailsBean as they were.
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            mDetailsBean = listbean;

                            //是否审核版本
                            if (!OnlineConfigUtil.checkModeVersion()) {
                                initNativeExpressAD();
                            }

                            loadComment();
                        } else {
                            MyToast.makeMyText(DouhuaCircleDetailActivity.this, msg);
                        }

                    }

                    @Override
                    public void onError(Throwable ex) {
                        //刷新失败时恢复原来的页码
                        if (refresh_layout.isRefreshing()) {
                            // Only a refresh changed the page, so only then is lastTageNum put
                            // back.
                            mPageNum = lastTageNum;
                            refresh_layout.setRefreshing(false);
                        }
                        refresh_layout.setLoading(false);
                        refresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<DouhuaCircleDetailBean>>() {
                        }.getType();
                    }
                });
    }


    /**
     * 获取评论
     */
    private void loadComment() {
        // Fetches page mPageNum, PAGESIZE comments at a time. The article id goes in the query
        // string and the paging values in the body.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/reviewlist");
        params.addQueryStringParameter("articleid", mArticleid);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "帖子评论接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {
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
                    public void onSuccess(String code, String msg, List<BbsCommentBean> listbean) {
                        refresh_layout.setLoading(false);
                        if (getResources().getString(R.string.success_code).equals(code)) {

                            // Empty page past the first: the page goes back, e.g. an empty page 2
                            // returns mPageNum to 1 so the next load asks for 2 again. An empty
                            // first page leaves only the post row.
                            if (listbean != null && listbean.size() == 0) {
                                if (mPageNum > START_PAGE_NUM) {
                                    mPageNum--;
                                } else if (mPageNum == START_PAGE_NUM) {
                                    mAdapterViewContent.updateDataFromServer(generateData(listbean, false));
                                }
                            } else {
                                // Page 0 replaces the whole list with the post row plus comments;
                                // a null list also lands here and yields only the post row.
                                if (mPageNum == START_PAGE_NUM) {
                                    mAdapterViewContent.updateDataFromServer(generateData(listbean, false));
                                } else {
                                    // Later pages are appended without the post row (isaddcomment
                                    // true).
                                    mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean, true));
                                }
                            }

                        } else {
                            MyToast.makeMyText(DouhuaCircleDetailActivity.this, msg);
                        }

                    }

                    @Override
                    public void onError(Throwable ex) {
                        //加载更多失败时退回页码
                        if (refresh_layout.isLoading()) {
                            mPageNum--;
                            refresh_layout.setLoading(false);
                        }
                        refresh_layout.setLoading(false);
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {
                        }.getType();
                    }
                });

    }

    /**
     * Wraps each comment in a viewtype-1 row. When isaddcomment is false, mDetailsBean goes first,
     * so it must be loaded before this is called. A null list gives only the post row, or an empty
     * list when appending.
     */
    private List<DouhuaCircleDetailBean> generateData(List<BbsCommentBean> listBeen, boolean isaddcomment) {
        List<DouhuaCircleDetailBean> detailsBeanList = new ArrayList<>();
        //附加到加载更多的时候不需要加数据基础
        if (!isaddcomment) {
            detailsBeanList.add(mDetailsBean);
        }
        if (listBeen != null) {
            for (int i = 0; i < listBeen.size(); i++) {
                DouhuaCircleDetailBean detailsBean = new DouhuaCircleDetailBean();
                detailsBean.setViewtype(1);
                detailsBean.setCommentBean(listBeen.get(i));
                detailsBeanList.add(detailsBean);
            }
        }

        return detailsBeanList;
    }

    /**
     * Back first leaves full-screen video, then collapses an open input panel, and only then
     * closes the page.
     */
    @Override
    public void onBackPressed() {
        if (!JzvdStd.backPress()) {
            if (messageInputView.isExpand()) {
                messageInputView.hideAllInputLayout();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Set in onPause so onResume only resumes a video this page paused.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Pauses the current JzvdStd video when the page goes to the background.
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

    /**
     * 页面返回结果交给输入框处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes from pickers started by the input view are handed back to it.
        messageInputView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 帖子或者帖子评论的点赞
     *
     * @param status 0取消点赞 1点赞
     * @param dataid 点赞数据id
     * @param datasrc 点赞数据源
     */
    private void like(final int status, String dataid, String datasrc) {
        // Sends the like state and updates the local count and flag on success, then rebinds
        // instead of refetching. E.g. liking a post with 5 likes shows 6 and the selected icon.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/agree");
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("dataid", dataid);
        params.addQueryStringParameter("datasrc", datasrc);
        MyHttpManagerMiddle.postHttpCode(params, "帖子或者评论点赞接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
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
                    public void onSuccess(String code, String msg, Integer listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)) {

                            if (status == 0) {
                                mDetailsBean.setAgreect(mDetailsBean.getAgreect() - 1);
                                mDetailsBean.setAgreectmy(0);
                            } else if (status == 1) {
                                mDetailsBean.setAgreect(mDetailsBean.getAgreect() + 1);
                                mDetailsBean.setAgreectmy(1);
                            }
                            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();

                        } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                            startActivity(new Intent(DouhuaCircleDetailActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Network or parse errors show a generic server-failure toast and leave
                        // the local like state unchanged.
                        MyToast.makeMyText(DouhuaCircleDetailActivity.this, getString(R.string.failture_server));
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<Integer>>() {
                        }.getType();
                    }
                });
    }

    private NativeExpressAD mADManager;
    /**
     * Set by onADLoaded and set to null by onADClosed; convert reads it on each post-row bind.
     */
    private List<NativeExpressADView> mAdList;
    private FrameLayout               express_ad_container;

    //广告数量
    private final int AD_COUNT = 3;
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();
    private HashMap<Integer, NativeExpressADView> mAdViewMap         = new HashMap<>();
    /**
     * Picks which loaded ad the post row shows.
     */
    private Random mRand = new Random();


    /**
     * Creates the native express ad manager with this activity as listener and asks for AD_COUNT
     * ads. The results arrive in onADLoaded or onNoAD.
     */
    private void initNativeExpressAD() {
        ADSize adSize     = new ADSize(DeviceUtil.getScreenHeight(DouhuaCircleDetailActivity.this), 300); // 消息流中用户看到的广告的大小
        String appId      = "YOUR_AD_APP_ID";
        String pedId      = "YOUR_AD_PLACEMENT_ID";
        mADManager = new NativeExpressAD(x.app(), adSize, appId, pedId, this);

        // 加载3条广告
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        // Stores the ads and rebinds so the post row can show one now.
        mAdList = ads;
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

    // 广告关闭后销毁全部广告
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Runs only when a post row has bound an ad container. It empties the container, destroys
        // every loaded ad and drops the list, so later binds add no ads.
        if (express_ad_container != null) {
            express_ad_container.removeAllViews();
            for (NativeExpressADView e : mAdList) {
                e.destroy();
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

}
