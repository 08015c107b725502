/*
 * A FrameLayout that shows one short-video item: it inflates its own overlay layout, binds a
 * DouhuaBean's counts, caption, author avatar and cover frame, and hosts a StoryVideoPlayView or
 * an ad view passed in from outside inside its container. A caller binds with loadData, attaches a
 * player with addPlayView and starts it with play; removePlayView and clearData undo this when the
 * item is reused, and release frees images and animators. Overlay clicks go to an ActionListener
 * along with the current bean. The like button also updates the bean's count and icon animation
 * locally, and the close button only hides the buy dialog. Product data from showBuyDialog or
 * showBuyLink is kept in mProductDetailBean and passed along on product clicks.
 */
package com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView;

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
import com.lanlavel.douhua.view.videoplayer.videoplayview.FrameAnimImageView;
import com.lanlavel.douhua.view.videoplayer.videoplayview.MusicAnimLayout;
import com.lanlavel.douhua.view.videoplayer.videoplayview.mode.IMode;
import com.lanlavel.douhua.view.videoplayer.videoplayview.util.FrameAnimUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;

public class StoryVideoPlayWrap extends FrameLayout implements View.OnClickListener, IMode {
    private static int sFollowAnimHashCode;
    /**
     * Separator placed between the five copies of the music title built in loadData.
     */
    private static final String SPACE = "                 ";
    /**
     * Set to true only when the close button hides the buy dialog, and reported by isBuyClosed.
     */
    private  boolean isClosed=false;
    private FrameLayout mContainer;
    private View mCover;
    private ImageView mCoverImg;
    private ImageView mAvatar;
    private RelativeLayout avator_rl;
    private LinearLayout right_ll_op;
    private FrameAnimImageView mBtnZan;
    private TextView mZanNum;
    private TextView mCommentNum;
    private TextView mShareNum;
    private TextView mTitle;
    private TextView mName;
    private ImageView choose_video,btn_comment;
    private TextView mMusicTitle;
    private MusicAnimLayout mMusicAnimLayout;
    private RelativeLayout buy_dialog;
    private ImageView product_thumb;
    private ImageView close_bt;
    private TextView product_title;
    private TextView product_indroduce;
    /**
     * Cached at construction and used to scale the cover height for landscape frames.
     */
    private int mScreenWidth;
    private String mMusicSuffix;
    /**
     * Set by addPlayView and cleared by removePlayView; play and modelChange read it.
     */
    private StoryVideoPlayView mPlayView;
    private ValueAnimator mFollowAnimator;
    /**
     * True from loadData until clearData, and checked by getVideoInfo.
     */
    private boolean mUsing;

    private Context mContext;
    private DouhuaBean mVideoBean;
    private ActionListener mActionListener;
    private View mAdView;
    private ProductDetailBean mProductDetailBean;
    private TextView good_name;
    private TextView good_price;
    private LinearLayout goodinfo_ll;
    private LinearLayout bottom_ll;

    public StoryVideoPlayWrap(Context context) {
        this(context, null);
    }

    public StoryVideoPlayWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryVideoPlayWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = DeviceUtil.getScreenWidth(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated with attachToRoot false and then added, so its root keeps the
        // layout params declared in the XML.
        View view = LayoutInflater.from(mContext).inflate(R.layout.story_view_video_wrap, this, false);
        addView(view);

        mContainer = (FrameLayout) view.findViewById(R.id.container);
        mCover = view.findViewById(R.id.cover);
        mCoverImg = (ImageView) view.findViewById(R.id.coverImg);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        choose_video=view.findViewById(R.id.choose_video);
        mBtnZan = (FrameAnimImageView) view.findViewById(R.id.btn_zan);
        mBtnZan.setOnClickListener(this);
        mZanNum = (TextView) view.findViewById(R.id.zan);
        mCommentNum = (TextView) view.findViewById(R.id.comment);
        mShareNum = (TextView) view.findViewById(R.id.share);
        mTitle = (TextView) view.findViewById(R.id.indroduce);
        mName = (TextView) view.findViewById(R.id.name);
        mMusicTitle = (TextView) view.findViewById(R.id.music_title);
        mMusicAnimLayout = (MusicAnimLayout) view.findViewById(R.id.music_anim);
        buy_dialog = (RelativeLayout) view.findViewById(R.id.buy_dialog);
        product_thumb =view.findViewById(R.id.product_thumb);
        close_bt=view.findViewById(R.id.close_bt);
        product_title =view.findViewById(R.id.product_title);
        product_indroduce =view.findViewById(R.id.product_indroduce);
        goodinfo_ll=view.findViewById(R.id.goodinfo_ll);
        good_name=view.findViewById(R.id.good_name);
        good_price=view.findViewById(R.id.good_price);
        right_ll_op=view.findViewById(R.id.right_ll_op);
        avator_rl=view.findViewById(R.id.avator_rl);
        bottom_ll=view.findViewById(R.id.bottom_ll);
        btn_comment=view.findViewById(R.id.btn_comment);
        goodinfo_ll.setOnClickListener(this);
        buy_dialog.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        choose_video.setOnClickListener(this);
        close_bt.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        mMusicSuffix = "创作的原声";

        // Animates 1.0 up to 1.4 and then down to 0.2 over one second; release cancels it.
        mFollowAnimator = ValueAnimator.ofFloat(1.0f, 1.4f, 0.2f);
        mFollowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();

            }
        });

        mFollowAnimator.setDuration(1 * 1000);
        mFollowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mFollowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    /**
     * 数据绑定
     *
     * @param videoBean
     */
    public void loadData(final DouhuaBean videoBean) {
        // mUsing is set even before the null check, so getVideoInfo still has to guard against a
        // null bean.
        mUsing = true;
        if (videoBean == null) {
            return;
        }

        mVideoBean = videoBean;

        // Loads the video URL as a bitmap, which Glide decodes into a single frame used as the
        // cover image.
        Glide.with(mContext).asBitmap().load(videoBean.getVideourl())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The wrap may have been rebound to another bean, or its cover hidden,
                        // before the load finishes; such a stale frame is dropped.
                        if (mVideoBean != videoBean || mCoverImg == null || mCover == null || mCover.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // The cast requires mCoverImg's parent in the layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCoverImg.getLayoutParams();
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        // For example, a 1280x720 frame on a 1080 px wide screen gives a height of
                        // 1080*720/1280 = 607; portrait or square frames match the parent's height
                        // instead.
                        if (width >= height) {
                            layoutParams.height = (int) (mScreenWidth * height / width);
                        } else {
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        mCoverImg.setLayoutParams(layoutParams);
                        mCoverImg.requestLayout();
                        mCoverImg.setImageBitmap(resource);
                    }
                });

        // The + "" turns the count into a String, because setText(int) would treat the number as a
        // resource id.
        mZanNum.setText(videoBean.getAgreect() + "");
        mCommentNum.setText(videoBean.getReviewct() + "");
        int islike =videoBean.getAgreestate();
        // An agreestate of 1 means liked and shows the zan_12 icon, while any other value shows
        // zan_01; onClick uses the same test.
        if (islike == 1) {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_12);
        } else {
            mBtnZan.setImageResource(R.mipmap.icon_video_zan_01);
        }

        if (!TextUtils.isEmpty(videoBean.getWordtxt())) {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(videoBean.getWordtxt());
        } else {
            mTitle.setVisibility(GONE);
        }

        LoginBean user = videoBean.getUserinfo();

        // The avatar, name and music text are updated only when the bean carries user info.
        if (user != null) {
            GlideApp.with(mContext).load(user.getPhoto()).error(R.mipmap.middle_default_head_image).into(mAvatar);
            mName.setText("@" + user.getNick());
            mMusicAnimLayout.setImageUrl(user.getPhoto());

            String title = "@" + user.getNick() + mMusicSuffix;
            // The title is repeated five times with SPACE between the copies, which makes the
            // music label a long string.
            mMusicTitle.setText(title + SPACE + title + SPACE + title + SPACE + title + SPACE + title);
        }

        getVideoInfo();
    }
    /**
     * Fills the product card and hides the name and caption so the card stands in their place;
     * detailBean must be non-null. hideBuyDialog reverses this.
     */
    public void showBuyDialog(ProductDetailBean detailBean){
        mProductDetailBean = detailBean;
        product_title.setText(mProductDetailBean.getName());
        product_indroduce.setText(mProductDetailBean.getIntroduction());
        GlideApp.with(mContext).load(mProductDetailBean.getShowpic()).into(product_thumb);
        mName.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        buy_dialog.setVisibility(VISIBLE);
    }
    /**
     * The sale price string must parse as an integer, or Integer.valueOf throws
     * NumberFormatException. For example, "1999" is divided as a float by 100 and shown as
     * "￥19.99".
     */
    public void showBuyLink(ProductDetailBean detailBean){
        mProductDetailBean = detailBean;
        good_name.setText(mProductDetailBean.getName());
        // 售价以分为单位，显示为元
        good_price.setText("￥"+String.format("%.2f", ((float)Integer.valueOf(mProductDetailBean.getSaleprice()))/100));
        goodinfo_ll.setVisibility(VISIBLE);
    }
    public  void hideBuyLink(){
        goodinfo_ll.setVisibility(GONE);
    }
    /**
     * Clears the product, so later product clicks pass a null detail bean. It also makes the name
     * and caption visible again.
     */
    public void hideBuyDialog(){

        mProductDetailBean = null;

        mName.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
        buy_dialog.setVisibility(GONE);
    }

    public void pauseMusicAnim() {
    }

    /**
     * 开启Music动画
     */
    public void startMusicAnim() {
        if (mMusicAnimLayout != null) {
            mMusicAnimLayout.startAnim();
        }
    }

    /**
     * 显示封面
     */
    public void showBg() {
        // The cover's visibility also gates the thumbnail callback in loadData, so a frame that
        // arrives while the cover is hidden is never applied.
        if (mCover.getVisibility() != View.VISIBLE) {
            mCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏封面
     */
    public void hideBg() {
        if (mCover.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the cover's layout space, unlike GONE.
            mCover.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Passing true hides the music disc, bottom bar, buy dialog and side buttons. Passing false
     * restores every one of these except the buy dialog.
     */
    public void isHideAllCover(boolean isHideAllCover) {
        if (isHideAllCover) {
            mMusicAnimLayout.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
            buy_dialog.setVisibility(View.GONE);
            right_ll_op.setVisibility(View.GONE);
        } else {
            mMusicAnimLayout.setVisibility(View.VISIBLE);
            right_ll_op.setVisibility(View.VISIBLE);
            bottom_ll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 移除播放View
     */
    public void removePlayView() {
        // Removes the player only when the container has children and a player is attached, then
        // stops the music disc animation whether or not a player was removed.
        if (mContainer.getChildCount() > 0 && mPlayView != null) {
            mContainer.removeView(mPlayView);
            mPlayView = null;
        }
        if(mMusicAnimLayout != null) {
            mMusicAnimLayout.cancelAnim();
        }
    }

    public void removeAdView() {
        if (mContainer.getChildCount() > 0 && mAdView != null) {
            mContainer.removeView(mAdView);
            mAdView = null;
        }
    }

    /**
     * A View can have only one parent, so the ad view is detached from any previous parent first;
     * otherwise addView throws IllegalStateException.
     */
    public void addAdView(View adView) {
        mAdView = adView;
        ViewGroup parent = (ViewGroup) adView.getParent();

        if (parent != null) {
            parent.removeView(adView);
        }

        mContainer.addView(adView);
    }

    /**
     * 添加播放View
     * @param playView
     */
    public void addPlayView(StoryVideoPlayView playView) {
        mPlayView = playView;
        // Gives the player a back-reference to this wrap before it is moved into the container.
        mPlayView.setPlayWrap(this);
        ViewGroup parent = (ViewGroup) playView.getParent();

        if (parent != null) {
            parent.removeView(playView);
        }

        mContainer.addView(playView);
    }


    public void play() {
        if (mPlayView != null) {
            // Uses the bound bean's URL, so loadData must have run with a non-null bean before
            // play is called.
            mPlayView.play(mVideoBean.getVideourl());
        }
    }


    /**
     * 释放
     */
    public void clearData() {
        // Releases the images and product state for reuse. The text fields and mVideoBean stay as
        // they were until the next loadData.
        mUsing = false;
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }
        if (mAvatar != null) {
            mAvatar.setImageDrawable(null);
        }
        hideBuyDialog();
    }

    /**
     * 获取扩展信息
     */
    public void getVideoInfo() {

        // Does nothing unless the wrap is in use and holds a bean.
        if (!mUsing || mVideoBean == null) {
            return;
        }



    }


    public void setCommentNum(String commentNum) {
        mCommentNum.setText(commentNum);
    }
    public void setLikes(int isLike, String likesNum) {
    }
    public void setShares(String sharesNum) {
    }
    public void setIsAttent(int isAttent) {

    }




    @Override
    public void onClick(View v) {
        // For example, a liked video with 5 likes plays the cancel animation and shows 4, while an
        // unliked one shows 6; the count never drops below 0. Only the count changes here, and
        // agreestate is not touched. mVideoBean must be bound before this click.
        if (v.getId() == R.id.btn_zan) {//点赞、取消点赞
            mBtnZan.setDuration(10);
            if (mVideoBean.getAgreestate() == 1) {
                mBtnZan.setSource(FrameAnimUtil.getVideoCancelZanAnim());
                if (mVideoBean.getAgreect() > 0) {
                    mVideoBean.setAgreect(mVideoBean.getAgreect() - 1);
                }
            } else {
                mBtnZan.setSource(FrameAnimUtil.getVideoZanAnim());
                mVideoBean.setAgreect(mVideoBean.getAgreect() + 1);
            }
            mBtnZan.startAnim();
            mZanNum.setText(mVideoBean.getAgreect()+"");

            if (mActionListener != null) {
                mActionListener.onZanClick(this,mVideoBean);
            }

        }else if(v.getId() == R.id.btn_comment){
            if(mActionListener != null){
                mActionListener.onCommentClick(this,mVideoBean);
            }

        } else if (v.getId() == R.id.btn_share) {
            if (mActionListener != null) {
                mActionListener.onShareClick(this,mVideoBean);
            }
        } else if (v.getId() == R.id.buy_dialog||v.getId()==R.id.goodinfo_ll) {//商品链接
            if (mActionListener != null) {
                mActionListener.onProduceClick(this,mVideoBean,mProductDetailBean);
            }
        }else if (v.getId() == R.id.choose_video) {
        if (mActionListener != null) {
            mActionListener.onStoryClick(this,mVideoBean);
        }
        }else if (v.getId() == R.id.avatar) {//头像 去个人中心
        if (mActionListener != null) {
            mActionListener.onAvatarClick(this,mVideoBean);
        }
        }else if(v.getId()==R.id.close_bt){
            // Hides the dialog without clearing mProductDetailBean and records the close for
            // isBuyClosed.
            buy_dialog.setVisibility(View.GONE);
            isClosed=true;
        }
    }

    public boolean isBuyClosed(){
        return isClosed;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Unlike clearData, this also releases the like button and cancels the follow animator, but it
     * leaves mUsing and the product state unchanged.
     */
    public void release() {
        if (mAvatar != null) {
            mAvatar.setImageDrawable(null);
        }
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }
        if (mBtnZan != null) {
            mBtnZan.release();
        }
        if (mFollowAnimator != null) {
            mFollowAnimator.cancel();
        }
    }

    public DouhuaBean getVideoBean() {
        return mVideoBean;
    }

    public ProductDetailBean getProductDetailBean(){
        return mProductDetailBean;

    }

    private void forwardHtml(String linkUrl) {
    }

    @Override
    public void modelChange(int mode) {
        if(mode == IMode.ADVERTISING) {
            mTitle.setVisibility(View.VISIBLE);
            mPlayView.setCanStopPlay(false);
            mPlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if(mode == IMode.DEFAULT) {
            mPlayView.setCanStopPlay(true);
            mPlayView.setOnClickListener(null);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * The wrap passes itself and its bound bean to each callback; onProduceClick also receives the
     * current product bean.
     */
    public interface ActionListener {
        void onAvatarClick(StoryVideoPlayWrap view, DouhuaBean videoBean);
        void onFollowClick(StoryVideoPlayWrap view, DouhuaBean videoBean);
        void onZanClick(StoryVideoPlayWrap view, DouhuaBean videoBean);
        void onCommentClick(StoryVideoPlayWrap view , DouhuaBean videoBean);
        void onShareClick(StoryVideoPlayWrap view, DouhuaBean videoBean);
        void onProduceClick(StoryVideoPlayWrap view, DouhuaBean videoBean,ProductDetailBean detailBean);
        void onStoryClick(StoryVideoPlayWrap view, DouhuaBean videoBean);
    }

}
