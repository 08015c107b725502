/*
 * A full-screen overlay for one item in a video feed: it shows the cover, author, counters, a
 * music strip and an optional product dialog or link, and it hosts a video player or ad view
 * inside its container. The child views are bound in onFinishInflate, so the wrap must be inflated
 * from XML before loadData, play or the show/hide methods are called. loadData binds a
 * HomeListBean. addPlayView and addAdView move shared views into the container, and play starts
 * the bound bean's video source on the attached player. Taps on the like, comment, share, avatar
 * and product views go to the registered ActionListener; clearData and release reset the view for
 * reuse.
 */
package com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.lanlavel.douhua.global.AppFrameApplication;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.view.videoplayer.videoplayview.FrameAnimImageView;
import com.lanlavel.douhua.view.videoplayer.videoplayview.MusicAnimLayout;
import com.lanlavel.douhua.view.videoplayer.videoplayview.mode.IMode;
import com.lanlavel.douhua.view.videoplayer.videoplayview.util.FrameAnimUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.DeviceUtil;

/**
 * 视频播放蒙层
 */

public class VideoPlayWrap extends FrameLayout implements View.OnClickListener, IMode {
    private Context mContext;
    private HomeListBean mVideoBean;
    private VideoPlayView mPlayView;
    private ImageView mCoverImg;
    private ImageView mAvatar;
    private TextView mZanNum;
    private TextView mCommentNum;
    private TextView mShareNum;
    private TextView mTitle;
    private TextView mName;
    private FrameAnimImageView mBtnZan;
    /**
     * Set when the buy dialog's close button is tapped, and read through isBuyClosed.
     */
    private boolean isClosed = false;
    private View mCover;
    /**
     * True from loadData until clearData; getVideoInfo only acts while it is set.
     */
    private boolean mUsing;
    private FrameLayout mContainer;

    private ActionListener mActionListener;
    /**
     * Used to compute the cover height for landscape posters.
     */
    private int mScreenWidth;
    private View mAdView;
    private TextView mMusicTitle;
    private MusicAnimLayout mMusicAnimLayout;
    private String mMusicSuffix;

    /**
     * Except onCallClick, every callback receives this wrap and its current bean, so one listener
     * can serve many wraps.
     */
    public interface ActionListener {
        void onZanClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onCommentClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onMoreWallpaperClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onCallClick();

        void onAvatarClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onStoryClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onShareClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onProduceClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean, ProductDetailBean dataBean);

        void onFollowClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

        void onSetWallpaperClick(VideoPlayWrap videoPlayWrap, HomeListBean videoBean);

    }

    private static int sFollowAnimHashCode;
    private ValueAnimator mFollowAnimator;
    private String mTag = String.valueOf(hashCode());


    public VideoPlayWrap(Context context) {
        this(context, null);
    }

    public VideoPlayWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, but this one only stores the context and screen width; the view
     * fields stay null until onFinishInflate runs.
     */
    public VideoPlayWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = DeviceUtil.getScreenWidth(context);
    }

    /**
     * Android calls this only for XML inflation. The layout is inflated unattached and then added
     * as this frame's child, and every view field is bound from it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_videokuolie_wrap, this, false);
        addView(view);
        mContainer = view.findViewById(R.id.container);
        mCover = view.findViewById(R.id.cover);
        mCoverImg = view.findViewById(R.id.coverImg);
        mAvatar = view.findViewById(R.id.avatar);
        mBtnZan = view.findViewById(R.id.btn_zan);
        mBtnZan.setOnClickListener(this);
        mZanNum = view.findViewById(R.id.zan);
        mCommentNum = view.findViewById(R.id.comment);
        mShareNum = view.findViewById(R.id.share);
        mTitle = view.findViewById(R.id.indroduce);
        mName = view.findViewById(R.id.name);
        mMusicTitle = view.findViewById(R.id.music_title);
        mMusicAnimLayout = view.findViewById(R.id.music_anim);

        // The same asset typeface is applied to the title, name, counters and music title.
        Typeface typeface = Typeface.createFromAsset(AppFrameApplication.getInstance().getAssets(), "fonts/fmsn.ttf");
        mTitle.setTypeface(typeface);
        mName.setTypeface(typeface);
        mTitle.setTypeface(typeface);
        mZanNum.setTypeface(typeface);
        mCommentNum.setTypeface(typeface);
        mMusicTitle.setTypeface(typeface);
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
        goodinfo_ll.setOnClickListener(this);
        buy_dialog.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        close_bt.setOnClickListener(this);
        view.findViewById(R.id.btn_zan).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);


        mMusicSuffix = "创作的原声";
        // Animates 1 to 1.4 to 0.2 over 1000 ms with an accelerate-decelerate curve; release
        // cancels it.
        mFollowAnimator = ValueAnimator.ofFloat(1f, 1.4f, 0.2f);
        mFollowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = ((Float) animation.getAnimatedValue());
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

    /**
     * Sets mUsing even when the bean is null, but then keeps the previous bean and view contents.
     */
    public void loadData(final HomeListBean videoBean) {
        mUsing = true;
        if (videoBean != null) {
            mVideoBean = videoBean;

            // The load is asynchronous and the wrap may be rebound before it finishes. The
            // identity check against the captured bean drops stale bitmaps, and a hidden cover
            // also drops the result.
            Glide.with(mContext).asBitmap().load(videoBean.getPoster()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (mVideoBean == videoBean && mCoverImg != null && mCover != null && mCover.getVisibility() == View.VISIBLE) {
                        // The cast requires coverImg's parent in the layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverImg.getLayoutParams();
                        float bitmapWidth = resource.getWidth();
                        float bitmapHeight = resource.getHeight();
                        // landscape covers keep their aspect ratio at screen width
                        if (bitmapWidth >= bitmapHeight) {
                            // With a 1080 px screen and a 1920x1080 poster, the height is
                            // 1080*1080/1920 = 607 after truncation; a square poster gets a height
                            // equal to the screen width.
                            params.height = (int) (mScreenWidth * bitmapHeight / bitmapWidth);
                        } else {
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
            // A flag of 1 picks icon_video_zan_12 and any other value picks icon_video_zan_01;
            // onClick reads the same flag to choose the animation.
            int islike = videoBean.getAgreectmy();
            if (islike == 1) {
                mBtnZan.setImageResource(R.mipmap.icon_video_zan_12);
            } else {
                mBtnZan.setImageResource(R.mipmap.icon_video_zan_01);
            }
            if (!TextUtils.isEmpty(videoBean.getTitle())) {

                mTitle.setVisibility(VISIBLE);

                mTitle.setText(videoBean.getTitle());
            } else {
                mTitle.setVisibility(GONE);
            }
            GlideApp.with(mContext)
                    .load(videoBean.getPhoto())

                    .into(mAvatar);
            mName.setText("@" + videoBean.getNick());
            mMusicAnimLayout.setImageUrl(videoBean.getPhoto());
            String musicTitle = "@" + videoBean.getNick() + mMusicSuffix;
            // Builds five copies of "@nick" plus the suffix, joined by the SPACE run of blanks,
            // into one long line.
            mMusicTitle.setText(musicTitle + SPACE + musicTitle + SPACE + musicTitle + SPACE + musicTitle + SPACE + musicTitle);
            getVideoInfo();
        }

    }

    private static final String SPACE = "                 ";

    /**
     * The product must be non-null because it is dereferenced at once. Storing it lets a tap on
     * the dialog pass it to onProduceClick; name and title are hidden while the dialog shows.
     */
    public void showBuyDialog(final ProductDetailBean productDetailBean) {
        this.mProductDetailBean = productDetailBean;

        product_title.setText(mProductDetailBean.getName());
        product_indroduce.setText(mProductDetailBean.getIntroduction());
        GlideApp.with(mContext).load(mProductDetailBean.getShowpic()).into(product_thumb);
        mName.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        buy_dialog.setVisibility(View.VISIBLE);
    }

    /**
     * The price is converted with Integer.valueOf and divided by 100.0f, so 1999 shows as ￥19.99;
     * String.format uses the default locale's decimal separator.
     */
    public void showBuyLink(final ProductDetailBean productDetailBean) {
        this.mProductDetailBean = productDetailBean;
        good_name.setText(mProductDetailBean.getName());
        // sale price is given in cents
        good_price.setText("￥" + String.format("%.2f", Integer.valueOf(mProductDetailBean.getSaleprice()).intValue() / 100.0f));
        goodinfo_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the link row; the stored product stays available to getProductDetailBean.
     */
    public void hideBuyLink() {
        goodinfo_ll.setVisibility(GONE);
    }

    /**
     * Clears the stored product, so onProduceClick and getProductDetailBean get null until
     * showBuyDialog or showBuyLink runs again. Name and title are made visible whatever loadData
     * set.
     */
    public void hideBuyDialog() {
        this.mProductDetailBean = null;
        mName.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
        buy_dialog.setVisibility(GONE);
    }

    private void forwardHtml(String url) {
    }

    public void pauseMusicAnim() {

    }

    public void startMusicAnim() {
        if (mMusicAnimLayout != null) {
            mMusicAnimLayout.startAnim();
        }
    }

    /**
     * Cover visibility also gates the poster callback in loadData.
     */
    public void showBg() {
        if (mCover.getVisibility() != View.VISIBLE) {
            mCover.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the cover's layout space; a poster arriving while hidden is discarded.
     */
    public void hideBg() {
        if (mCover.getVisibility() == View.VISIBLE) {
            mCover.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hiding also hides the buy dialog, but showing does not restore it; showBuyDialog must be
     * called again.
     */
    public void isHideAllCover(boolean isHide) {
        if (isHide) {
            mMusicAnimLayout.setVisibility(GONE);
            right_ll_op.setVisibility(GONE);
            bottom_ll.setVisibility(GONE);
            buy_dialog.setVisibility(GONE);
        } else {
            mMusicAnimLayout.setVisibility(VISIBLE);
            right_ll_op.setVisibility(VISIBLE);
            bottom_ll.setVisibility(VISIBLE);
        }
    }

    /**
     * Dropping the reference turns play() into a no-op until addPlayView runs again; the music
     * animation is cancelled as well.
     */
    public void removePlayView() {
        if (mContainer.getChildCount() > 0 && mPlayView != null) {
            if (mPlayView != null) {
                mContainer.removeView(mPlayView);
                mPlayView = null;
            }
        }
        if (mMusicAnimLayout != null) {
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
     * A View can have only one parent, so it is detached from any previous wrap first; addView
     * would throw otherwise.
     */
    public void addAdView(View view) {
        mAdView = view;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mContainer.addView(view);
    }


    /**
     * The back-link through setPlayWrap is made before the player is moved into this container.
     */
    public void addPlayView(VideoPlayView videoPlayView) {
        this.mPlayView = videoPlayView;
        videoPlayView.setPlayWrap(this);
        ViewGroup parent = (ViewGroup) videoPlayView.getParent();
        if (parent != null) {
            parent.removeView(videoPlayView);
        }
        mContainer.addView(videoPlayView);
    }

    /**
     * mVideoBean is dereferenced directly, so loadData must already have run with a non-null bean.
     */
    public void play() {
        if (mPlayView != null && mVideoBean.getVideosources() != null) {
            mPlayView.play(mVideoBean.getVideosources().getUrl());
        }
    }

    /**
     * Marks the wrap unused, releases the images and hides the buy dialog; the bean reference is
     * kept.
     */
    public void clearData() {
        mUsing = false;
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }
        if (mAvatar != null) {

            mAvatar.setImageDrawable(null);
        }
        hideBuyDialog();
    }

    public void getVideoInfo() {
        if (mUsing && mVideoBean != null) {
        }

    }

    /**
     * Shows the given text as is, with no formatting.
     */
    public void setCommentNum(String num) {
        mCommentNum.setText(num);
    }

    public void setLikes(int notify, String num) {
    }

    public void setShares(String num) {
    }

    public void setIsAttent(int isAttent) {
    }

    /**
     * Dispatches on the view id, and each listener call is skipped when no listener is set.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_zan) {
            // The count changes locally before the listener runs: 5 liked becomes 4, 5 unliked
            // becomes 6, and 0 liked stays 0. onClick only reads agreectmy and never writes it.
            mBtnZan.setDuration(10);
            if (mVideoBean.getAgreectmy() == 1) {
                mBtnZan.setSource(FrameAnimUtil.getVideoCancelZanAnim());
                if (mVideoBean.getAgreect() > 0) {
                    mVideoBean.setAgreect(mVideoBean.getAgreect() - 1);
                }
            } else {
                mBtnZan.setSource(FrameAnimUtil.getVideoZanAnim());
                mVideoBean.setAgreect(mVideoBean.getAgreect() + 1);
            }
            mBtnZan.startAnim();
            mZanNum.setText(mVideoBean.getAgreect() + "");
            if (mActionListener != null) {
                mActionListener.onZanClick(this, mVideoBean);
            }
        } else if (v.getId() == R.id.btn_comment) {
            if (mActionListener != null) {
                mActionListener.onCommentClick(this, mVideoBean);
            }
        } else if (v.getId() == R.id.btn_share) {
            if (mActionListener != null) {
                mActionListener.onShareClick(this, mVideoBean);
            }
        } else if (v.getId() == R.id.buy_dialog || v.getId() == R.id.goodinfo_ll) {
            if (mActionListener != null) {
                mActionListener.onProduceClick(this, mVideoBean, mProductDetailBean);
            }
        } else if (v.getId() == R.id.avatar) {
            if (mActionListener != null) {
                mActionListener.onAvatarClick(this, mVideoBean);
            }
        } else if (v.getId() == R.id.close_bt) {
            buy_dialog.setVisibility(GONE);
            isClosed = true;
        }
    }

    public boolean isBuyClosed() {
        return isClosed;
    }

    public HomeListBean getVideoBean() {
        return mVideoBean;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Frees the images and animations but leaves the player and ad views in the container.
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

    public ProductDetailBean getProductDetailBean() {
        return mProductDetailBean;
    }

    private ProductDetailBean mProductDetailBean;
    private LinearLayout right_ll_op;
    private LinearLayout bottom_ll;
    private LinearLayout goodinfo_ll;
    private RelativeLayout buy_dialog;
    private ImageView close_bt;
    private TextView good_name;
    private TextView good_price;
    private TextView product_title;
    private ImageView product_thumb;
    private TextView product_indroduce;

    /**
     * Mode 1 shows the title, stops the player from being stopped and gives it an empty click
     * listener; mode 2 allows stopping and removes the listener. Other values do nothing, and
     * mPlayView must already be attached through addPlayView.
     */
    @Override
    public void modelChange(int mode) {
        if (mode == 1) {
            mTitle.setVisibility(VISIBLE);
            mPlayView.setCanStopPlay(false);
            mPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (mode == 2) {
            mPlayView.setCanStopPlay(true);
            mPlayView.setOnClickListener(null);
        }
    }

    /**
     * Null is accepted, because every callback site checks for it.
     */
    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }
}
