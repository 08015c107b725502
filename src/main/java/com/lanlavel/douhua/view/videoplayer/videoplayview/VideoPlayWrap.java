/*
 * A FrameLayout that draws a video's overlay UI around a shared VideoPlayView: a cover image,
 * like, comment and share counts, the author, a scrolling music title, a product card or link, and
 * a video-set entry. onFinishInflate inflates the layout and binds the views. loadData then fills
 * them from a DouhuaBean, and addPlayView or addAdView moves a player or ad view into mContainer.
 * play starts the attached player with the bean's URL, and taps go through onClick to the single
 * ActionListener. mVideoBean is shared by play, onClick and the async cover callback, so loadData
 * must run with a non-null bean before play or a like tap.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.view.videoplayer.videoplayview.mode.IMode;
import com.lanlavel.douhua.view.videoplayer.videoplayview.util.FrameAnimUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;

/**
 * 视频播放包装类 包括视频播放器的外层布局 主要负责UI展示和事件响应
 */
public class VideoPlayWrap extends FrameLayout implements View.OnClickListener, IMode {

    /**
     * Gap placed between the five repeated copies of the music title in loadData, so the marquee
     * text has spacing between copies.
     */
    private static final String SPACE = "                 ";
    private static int sFollowAnimHashCode;
    private FrameLayout mContainer;
    private View mCover;
    private VideoPlayView mPlayView;
    private ImageView mCoverImg;
    private ImageView mAvatar;
    private ImageView wallpaper_bt;
    private ImageView more_wallpaper;
    private FrameAnimImageView mBtnZan;
    private TextView mZanNum;
    private TextView mCommentNum;
    private TextView mShareNum;
    private TextView mTitle;
    private TextView mName;
    private TextView mMusicTitle;
    private MusicAnimLayout mMusicAnimLayout;
    private RelativeLayout buy_dialog;
    private String mMusicSuffix;

    private ImageView product_thumb;
    private ImageView close_bt;
    private TextView product_title;
    private TextView product_indroduce;

    private LinearLayout goodinfo_ll;
    private TextView good_name;
    private TextView good_price;

    private ImageView douhuacall_bt;
    private RelativeLayout video_set_rl;
    private TextView video_set_name;
    private TextView video_num;

    private LinearLayout right_ll_op;
    private LinearLayout bottom_ll;

    private Context mContext;
    private View mAdView;
    /**
     * Set to true only by the close button in onClick and read by isBuyClosed; no method in this
     * class sets it back to false.
     */
    private boolean isClosed = false;
    private String mTag = String.valueOf(hashCode());


    private ActionListener mActionListener;

    private ValueAnimator mFollowAnimator;
    /**
     * Screen width in pixels, cached once in the constructor and used to scale the cover height
     * for wide images.
     */
    private int mScreenWidth;

    public VideoPlayWrap(Context context) {
        this(context, null);
    }

    public VideoPlayWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child views are not available here; they are looked up in onFinishInflate, so any method
     * touching them needs inflation to have finished first.
     */
    public VideoPlayWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = DeviceUtil.getScreenWidth(context);
    }

    private DouhuaBean mVideoBean;
    private ProductDetailBean mProductDetailBean;

    /**
     * True from loadData until clearData; getVideoInfo checks it together with mVideoBean.
     */
    private boolean mUsing;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with attachToRoot false and then added, so the layout becomes a single child of
        // this FrameLayout and every findViewById below searches that child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_video_wrap, this, false);
        addView(view);

        mContainer = view.findViewById(R.id.container);
        mCover = view.findViewById(R.id.cover);
        mCoverImg = view.findViewById(R.id.coverImg);
        mAvatar = view.findViewById(R.id.avatar);
        wallpaper_bt = view.findViewById(R.id.wallpaper_bt);
        more_wallpaper = view.findViewById(R.id.more_wallpaper);
        mBtnZan = view.findViewById(R.id.btn_zan);
        mBtnZan.setOnClickListener(this);
        mZanNum = view.findViewById(R.id.zan);
        mCommentNum = view.findViewById(R.id.comment);
        mShareNum = view.findViewById(R.id.share);
        mTitle = view.findViewById(R.id.indroduce);
        mName = view.findViewById(R.id.name);
        mMusicTitle = view.findViewById(R.id.music_title);
        mMusicAnimLayout = view.findViewById(R.id.music_anim);

        buy_dialog = view.findViewById(R.id.buy_dialog);

        product_thumb = view.findViewById(R.id.product_thumb);
        close_bt = view.findViewById(R.id.close_bt);
        product_title = view.findViewById(R.id.product_title);
        product_indroduce = view.findViewById(R.id.product_indroduce);

        goodinfo_ll = view.findViewById(R.id.goodinfo_ll);
        good_name = view.findViewById(R.id.good_name);
        good_price = view.findViewById(R.id.good_price);

        right_ll_op = view.findViewById(R.id.right_ll_op);
        bottom_ll = view.findViewById(R.id.bottom_ll);

        douhuacall_bt = view.findViewById(R.id.douhuacall_bt);
        video_set_rl = view.findViewById(R.id.video_set_rl);
        video_set_name = view.findViewById(R.id.video_set_name);
        video_num = view.findViewById(R.id.video_num);

        goodinfo_ll.setOnClickListener(this);
        buy_dialog.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        wallpaper_bt.setOnClickListener(this);
        more_wallpaper.setOnClickListener(this);
        close_bt.setOnClickListener(this);

        douhuacall_bt.setOnClickListener(this);
        video_set_rl.setOnClickListener(this);

        view.findViewById(R.id.btn_zan).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        mMusicSuffix = "创作的原声";
        // The scale runs 1 → 1.4 → 0.2 over 1000 ms with ease-in-out timing; release cancels it.
        mFollowAnimator = ValueAnimator.ofFloat(1f, 1.4f, 0.2f);
        mFollowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
            }
        });
        mFollowAnimator.setDuration(1000);
        mFollowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mFollowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    public void loadData(final DouhuaBean videoBean) {
        // The in-use flag is set before the null check, so a null bean still marks the wrap as
        // used but keeps the previous mVideoBean and all views unchanged.
        mUsing = true;
        if (videoBean == null)
            return;
        this.mVideoBean = videoBean;
        // UI
        //basic data
        Glide.with(mContext)
                .asBitmap()
                .load(videoBean.getVideourl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Recycled wraps may get a new bean before this load finishes; the
                        // identity check drops such stale bitmaps. The bitmap is also dropped once
                        // hideBg has made the cover invisible.
                        if (mVideoBean == videoBean && mCoverImg != null && mCover != null && mCover.getVisibility() == View.VISIBLE) {
                            //自适应图片宽高
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverImg.getLayoutParams();

                            float bitmapWidth = resource.getWidth();
                            float bitmapHeight = resource.getHeight();
                            // Landscape or square images keep their aspect ratio at screen width:
                            // a 1920x1080 bitmap on a 1080-pixel screen gives height
                            // 1080*1080/1920 = 607.
                            if (bitmapWidth >= bitmapHeight) {      //宽图 压缩
                                params.height = (int) (mScreenWidth * bitmapHeight / bitmapWidth);
                            } else {   //长图 拉伸
                                // Portrait images fill the parent's height instead.
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            mCoverImg.setLayoutParams(params);
                            mCoverImg.requestLayout();

                            mCoverImg.setImageBitmap(resource);
                        }
                    }
                });
        mZanNum.setText(videoBean.getAgreect() + "");
        mCommentNum.setText(videoBean.getReviewct() + "");
        int islike = videoBean.getAgreestate();
        // Only agreestate 1 counts as liked; any other value shows the not-liked icon.
        if (islike == 1) {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_12);
        } else {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_01);
        }

        if (!TextUtils.isEmpty(videoBean.getWordtxt())) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(videoBean.getWordtxt());
        } else {
            mTitle.setVisibility(View.GONE);
        }
        LoginBean user = videoBean.getUserinfo();
        // With a null user the avatar, name and music title keep whatever the previous bean set,
        // which matters when this wrap is reused.
        if (user != null) {
            GlideApp.with(mContext).load(user.getPhoto()).into(mAvatar);
            mName.setText("@" + user.getNick());

                mMusicAnimLayout.setImageUrl(user.getPhoto());
                String musicTitle = "@" + user.getNick() + mMusicSuffix;
                // The title "@nick" followed by the suffix is repeated five times, joined by
                // SPACE, so the scrolling text keeps running.
                mMusicTitle.setText(musicTitle + SPACE + musicTitle + SPACE + musicTitle + SPACE + musicTitle + SPACE + musicTitle);

        }

        getVideoInfo();

        //视频集
        if(videoBean.getStoryinfo()!=null && !TextUtils.isEmpty(videoBean.getStoryinfo().getVideosort())){
            int itemPos = 0;
            String [] videosort = videoBean.getStoryinfo().getVideosort().split(",");
            for(int i=0;i<videosort.length;i++){
                if(videoBean.getId().equals(videosort[i])){
                    itemPos = i;
                    break;
                }
            }
            hideVideoSet(false);
            video_set_name.setText(videoBean.getStoryinfo().getStoryname());
            video_num.setText("第"+(itemPos+1)+"集|选集");
        }else{
            hideVideoSet(true);
        }
    }

    /**
     * Stores the product so that taps on the card pass it to onProduceClick. Name and title are
     * hidden while the card is shown; hideBuyDialog later sets both visible whatever their earlier
     * state.
     */
    public void showBuyDialog(ProductDetailBean productDetailBean){
        this.mProductDetailBean = productDetailBean;
        product_title.setText(mProductDetailBean.getName());
        product_indroduce.setText(mProductDetailBean.getIntroduction());
        GlideApp.with(mContext).load(mProductDetailBean.getShowpic()).into(product_thumb);

        mName.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        buy_dialog.setVisibility(VISIBLE);
    }

    public void showBuyLink(ProductDetailBean productDetailBean){
        this.mProductDetailBean = productDetailBean;

        good_name.setText(mProductDetailBean.getName());
        // saleprice is parsed as an integer and divided by 100, so "1999" shows as ￥19.99. A
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        good_price.setText("￥"+String.format("%.2f",Integer.valueOf(mProductDetailBean.getSaleprice())/100f));

        goodinfo_ll.setVisibility(VISIBLE);
    }

    public void hideBuyLink(){
        goodinfo_ll.setVisibility(GONE);
    }

    /**
     * Clears the product, so later product taps pass null to the listener; clearData goes through
     * here too.
     */
    public void hideBuyDialog(){
        mProductDetailBean = null;
        mName.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
        buy_dialog.setVisibility(GONE);
    }

    private void hideVideoSet(boolean isHide){
        if(isHide){
            video_set_rl.setVisibility(GONE);
        }else{
            video_set_rl.setVisibility(VISIBLE);
        }
    }

    public void pauseMusicAnim() {
    }

    public void startMusicAnim() {
        if (mMusicAnimLayout != null) {
            mMusicAnimLayout.startAnim();
        }
    }

    public void showBg() {
        if (mCover.getVisibility() != View.VISIBLE) {
            mCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the cover's layout space, unlike GONE; the cover-bitmap callback tests for
     * VISIBLE and skips when hidden.
     */
    public void hideBg() {
        if (mCover.getVisibility() == View.VISIBLE) {
            mCover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiding also hides the buy dialog and video-set entry, but showing does not bring them back.
     * They reappear only through showBuyDialog or loadData's video-set check.
     */
    public void isHideAllCover(boolean isHide){
        if(isHide){
            mMusicAnimLayout.setVisibility(GONE);
            right_ll_op.setVisibility(GONE);
            douhuacall_bt.setVisibility(GONE);
            bottom_ll.setVisibility(GONE);

            buy_dialog.setVisibility(View.GONE);
            video_set_rl.setVisibility(GONE);
        }else{
            mMusicAnimLayout.setVisibility(VISIBLE);
            right_ll_op.setVisibility(VISIBLE);
            douhuacall_bt.setVisibility(VISIBLE);
            bottom_ll.setVisibility(VISIBLE);
        }
    }

    public void removePlayView() {
        // The player is removed only if the container has children; clearing mPlayView makes play
        // and modelChange see no attached player. Play is a no-op then, but modelChange
        // dereferences it.
        if (mContainer.getChildCount() > 0) {
            if (mPlayView != null) {
                mContainer.removeView(mPlayView);
                mPlayView = null;
            }
        }
        if (mMusicAnimLayout != null) {
            mMusicAnimLayout.cancelAnim();
        }
    }

    public void removeAdView(){
        if (mContainer.getChildCount() > 0) {
            if (mAdView != null) {
                mContainer.removeView(mAdView);
                mAdView = null;
            }
        }
    }

    /**
     * A view that already has a parent cannot be added to another ViewGroup (Android throws
     * IllegalStateException), so the ad view is detached from its old parent first.
     */
    public void addAdView(View adView){
        this.mAdView = adView;
        ViewGroup playParent = (ViewGroup) adView.getParent();
        if (playParent != null)
            playParent.removeView(adView);
        mContainer.addView(adView);
    }

    /**
     * The one player instance moves between wraps. setPlayWrap links it back to this wrap before
     * it is detached from its previous parent and added here.
     */
    public void addPlayView(VideoPlayView playView) {
        this.mPlayView = playView;
        mPlayView.setPlayWrap(this);
        ViewGroup playParent = (ViewGroup) playView.getParent();
        if (playParent != null)
            playParent.removeView(playView);
        mContainer.addView(playView);
    }

    /**
     * Needs a bean from loadData, since mVideoBean is dereferenced whenever a player is attached.
     */
    public void play() {
        if (mPlayView != null)
            mPlayView.play(mVideoBean.getVideourl());
    }

    /**
     * Resets the in-use flag, both images and the buy dialog. The product link, counts and text
     * fields keep their values until the next loadData.
     */
    public void clearData(){
        mUsing = false;
        if (mCoverImg != null)
            mCoverImg.setImageDrawable(null);
        if (mAvatar != null)
            mAvatar.setImageDrawable(null);
        hideBuyDialog();
    }

    public void getVideoInfo() {
        if (mUsing && mVideoBean != null) {
        }
    }

    public void setCommentNum(String num){
        mCommentNum.setText(num);
    }

    public void setLikes(int isLike, String likes) {
    }

    public void setShares(String shares) {
    }

    public void setIsAttent(int isAttent) {
    }

    @Override
    public void onClick(View v) {
        // Like taps update the count locally before notifying the listener; a decrement is skipped
        // at zero. agreestate is not changed here, so the next tap picks its animation from
        // whatever state the bean holds then.
        if (v.getId() == R.id.btn_zan) {
            mBtnZan.setDuration(10);
            if (mVideoBean.getAgreestate() == 1) {
                mBtnZan.setSource(FrameAnimUtil.getVideoCancelZanAnim());
                if(mVideoBean.getAgreect()>0){
                    mVideoBean.setAgreect(mVideoBean.getAgreect() - 1);
                }
            } else {
                mBtnZan.setSource(FrameAnimUtil.getVideoZanAnim());
                mVideoBean.setAgreect(mVideoBean.getAgreect() + 1);
            }
            mBtnZan.startAnim();
            mZanNum.setText(mVideoBean.getAgreect() + "");

            if (mActionListener != null)
                mActionListener.onZanClick(this, mVideoBean);
        } else if (v.getId() == R.id.btn_comment) {
            if (mActionListener != null)
                mActionListener.onCommentClick(this, mVideoBean);
        } else if (v.getId() == R.id.btn_share) {
            if (mActionListener != null)
                mActionListener.onShareClick(this, mVideoBean);
        } else if(v.getId() == R.id.buy_dialog || v.getId() == R.id.goodinfo_ll) {
            if (mActionListener != null)
                mActionListener.onProduceClick(this, mVideoBean, mProductDetailBean);
        }else if(v.getId() == R.id.wallpaper_bt){
            if (mActionListener != null)
                mActionListener.onSetWallpaperClick(this, mVideoBean);
        }else if(v.getId() == R.id.more_wallpaper){
            if (mActionListener != null)
                mActionListener.onMoreWallpaperClick(this, mVideoBean);
        }else if(v.getId() == R.id.avatar){
            if (mActionListener != null)
                mActionListener.onAvatarClick(this, mVideoBean);
        }else if(v.getId() == R.id.close_bt){
            // Unlike hideBuyDialog, closing keeps mProductDetailBean and leaves name and title as
            // they are; it only hides the card and records the close for isBuyClosed.
            buy_dialog.setVisibility(GONE);
            isClosed = true;
        }else if(v.getId() == R.id.douhuacall_bt){
            if (mActionListener != null)
                mActionListener.onCallClick();
        }else if(v.getId() == R.id.video_set_rl){
            if (mActionListener != null)
                mActionListener.onStoryClick(this, mVideoBean);
        }
    }

    public boolean isBuyClosed(){
        return isClosed;
    }

    public DouhuaBean getVideoBean() {
        return mVideoBean;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears images, releases the like view and cancels the animator. The player stays in the
     * container; removePlayView detaches it.
     */
    public void release() {
        if (mAvatar != null)
            mAvatar.setImageDrawable(null);
        if (mCoverImg != null)
            mCoverImg.setImageDrawable(null);
        if (mBtnZan != null)
            mBtnZan.release();
        if (mFollowAnimator != null)
            mFollowAnimator.cancel();
    }

    public ProductDetailBean getProductDetailBean() {
        return mProductDetailBean;
    }

    private void forwardHtml(String href) {
    }

    @Override
    public void modelChange(int model) {
        // In advertising mode the player may not be stopped, and an empty click listener makes it
        // clickable so taps do nothing. DEFAULT restores stopping and removes that listener. Both
        // branches dereference mPlayView, so addPlayView must come first.
        if (model == IMode.ADVERTISING) {
            mTitle.setVisibility(VISIBLE);
            mPlayView.setCanStopPlay(false);
            mPlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (model == IMode.DEFAULT) {
            mPlayView.setCanStopPlay(true);
            mPlayView.setOnClickListener(null);
        }
    }

    /**
     * Callbacks raised from onClick. Each receives this wrap and its current bean so one listener
     * can serve many recycled wraps.
     */
    public interface ActionListener {
        void onZanClick(VideoPlayWrap playWrap, DouhuaBean videoInfo);

        void onCommentClick(VideoPlayWrap playWrap, DouhuaBean videoInfo);

        void onShareClick(VideoPlayWrap playWrap, DouhuaBean videoInfo);

        void onAvatarClick(VideoPlayWrap playWrap, DouhuaBean videoInfo);

        void onFollowClick(VideoPlayWrap playWrap, DouhuaBean videoInfo);

        void onProduceClick(VideoPlayWrap playWrap,DouhuaBean videoInfo, ProductDetailBean detailBean);

        void onSetWallpaperClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoInfo);

        void onMoreWallpaperClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoInfo);

        void onCallClick();

        void onStoryClick(VideoPlayWrap videoPlayWrap, DouhuaBean mVideoBean);

    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns callbacks off because
     * every call site checks for null.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

}
