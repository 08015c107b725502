/*
 * Shows one wallpaper post inside a FrameLayout and handles its taps. Its child views exist only
 * after onFinishInflate, so they are null until then; loadData must run first to fill them, and it
 * also stores the bean that every click handler reads. The cover image and the product detail
 * arrive asynchronously, and each callback checks that mWallpaperBean is still the bean it was
 * started for. A like tap changes the count and the liked flag locally and then posts the new
 * state to the server. Comment and share taps go to the ActionListener; the other taps start
 * activities or set the system wallpaper.
 */
package com.lanlavel.douhua.ui.wallpaper.staticwallpaper.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.view.videoplayer.videoplayview.FrameAnimImageView;
import com.lanlavel.douhua.view.videoplayer.videoplayview.util.FrameAnimUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

/**
 * The layout is added in onFinishInflate, which Android calls only when this view is inflated from
 * XML; a wrap built only through a constructor keeps all child-view fields null.
 */
public class StaticWallpaperWrap extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mCoverImg;
    private ImageView mAvatar,wallpaper_bt;
    private FrameAnimImageView mBtnZan;
    private TextView mZanNum, mCommentNum, mShareNum,mTitle,mName,product_title;
    private int mScreenWidth;
    private ValueAnimator mFollowAnimator;
    private ActionListener mActionListener;
    private LinearLayout goodinfo_ll;

    /**
     * Cleared to null when loadData gets a bean with a goods id, and set again only by a matching
     * successful detail response; the product-row click does nothing while it is null.
     */
    private ProductDetailBean mProductDetailBean;

    public StaticWallpaperWrap(Context context) {
        this(context, null);
    }

    public StaticWallpaperWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticWallpaperWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = DeviceUtil.getScreenWidth(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without attaching and then added by hand, so the layout root becomes the single
        // child of this FrameLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_static_wallpaper_wrap, this, false);
        addView(view);
        mCoverImg = (ImageView) view.findViewById(R.id.coverImg);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        wallpaper_bt = (ImageView) view.findViewById(R.id.wallpaper_bt);
        mBtnZan = (FrameAnimImageView) view.findViewById(R.id.btn_zan);
        mBtnZan.setOnClickListener(this);
        mZanNum = (TextView) view.findViewById(R.id.zan);
        mCommentNum = (TextView) view.findViewById(R.id.comment);
        mShareNum = (TextView) view.findViewById(R.id.share);
        mTitle = (TextView) view.findViewById(R.id.indroduce);
        mName = (TextView) view.findViewById(R.id.name);
        goodinfo_ll = (LinearLayout) view.findViewById(R.id.goodinfo_ll);
        product_title = (TextView) view.findViewById(R.id.good_name);
        goodinfo_ll.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        wallpaper_bt.setOnClickListener(this);
        view.findViewById(R.id.btn_zan).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        // The animator holds the keyframes 1, 1.4 and 0.2 over 1000 units of its duration; release
        // cancels it.
        mFollowAnimator = ValueAnimator.ofFloat(1f, 1.4f, 0.2f);
        mFollowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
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
     * Callbacks compare against this field by identity, not equals, so loading an equal but
     * separate bean still makes earlier results count as stale.
     */
    private HomeListBean mWallpaperBean;

    /**
     * A null bean or one with no images is ignored entirely, so mWallpaperBean and all views keep
     * what the previous call set. Only the first image is displayed.
     */
    public void loadData(HomeListBean wallpaperBean) {
        if (wallpaperBean != null&&wallpaperBean.getImgsources() != null&&wallpaperBean.getImgsources().size() != 0) {
            mWallpaperBean = wallpaperBean;
            // The product row becomes visible right away. Its title is filled only when the detail
            // request succeeds; until then the row holds no product (none of a wallpaper before).
            if (null != wallpaperBean.getGoodsdata()&&!TextUtils.isEmpty(mWallpaperBean.getGoodsdata().getGoodsid())) {
                mProductDetailBean = null;
                product_title.setText("");
                loadProductData(mWallpaperBean.getGoodsdata().getGoodsid());
                goodinfo_ll.setVisibility(View.VISIBLE);
            } else {
                goodinfo_ll.setVisibility(View.GONE);
            }

            // A picture of a wallpaper this wrap no longer shows is dropped.
            final HomeListBean shown = wallpaperBean;
            Glide.with(mContext).asBitmap().load(wallpaperBean.getImgsources().get(0).getUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (mCoverImg != null && mWallpaperBean == shown) {
                        float imageviewW = mCoverImg.getWidth();
                        float imageviewH = mCoverImg.getHeight();
                        float imageViewHW = imageviewH / imageviewW;
                        float bitW = resource.getWidth();
                        float bitH = resource.getHeight();
                        float bitmapHW = bitH / bitW;

                        if (imageViewHW > bitmapHW) {
                            // 底图填充宽度
                            float bitmRealH = imageviewW * bitH / bitW;
                            // This branch runs when the view is relatively taller than the bitmap.
                            // Example: view 1080x1920 (ratio about 1.78) and bitmap 1000x1000
                            // (ratio 1) give a fitted height of 1080*1000/1000 = 1080 and a factor
                            // of 1920/1080 ≈ 1.78. Both axes get the same factor, so the image
                            // covers the whole view and the overflow on the other axis is cut off
                            // by the view bounds.
                            float scaleY = imageviewH / bitmRealH;
                            mCoverImg.setScaleX(scaleY);
                            mCoverImg.setScaleY(scaleY);
                        } else if (imageViewHW < bitmapHW) {
                            // 底图填充高度
                            float bitmRealW = imageviewH * bitW / bitH;
                            // Here the view is relatively wider. Example: view 1080x1920 and
                            // bitmap 1000x2500 (ratio 2.5) give a fitted width of 1920*1000/2500 =
                            // 768 and a factor of 1080/768 ≈ 1.41. When both ratios are equal,
                            // the view is unscaled, also after a wallpaper that scaled it.
                            float scaleX = imageviewW / bitmRealW;
                            mCoverImg.setScaleX(scaleX);
                            mCoverImg.setScaleY(scaleX);
                        } else {
                            mCoverImg.setScaleX(1);
                            mCoverImg.setScaleY(1);
                        }
                        mCoverImg.setImageBitmap(resource);
                    }
                }
            });

            // Counts are turned into text by joining them with an empty string; setCommentNum can
            // later replace the comment text without touching the bean.
            mZanNum.setText(wallpaperBean.getAgreect() + "");
            mCommentNum.setText(wallpaperBean.getReviewct() + "");
            // A liked flag of 1 selects one icon and any other value selects the other; onClick
            // flips this same flag, so the icon shown here must agree with it.
            if(wallpaperBean.getAgreectmy() == 1) {
                mBtnZan.setImageResource(R.mipmap.icon_video_zan_12);
            } else {
                mBtnZan.setImageResource(R.mipmap.icon_video_zan_01);
            }
            if (!TextUtils.isEmpty(wallpaperBean.getTitle())) {
                mTitle.setVisibility(VISIBLE);
                mTitle.setText(wallpaperBean.getTitle());
            } else {
                mTitle.setVisibility(GONE);
            }
            // The avatar request goes straight into the ImageView with no stale check; a failed
            // load shows the default head image.
            GlideApp.with(mContext)
                    .load(wallpaperBean.getPhoto())
                    .error(R.mipmap.middle_default_head_image)
                    .into(mAvatar);
            // String joining turns a null nick into "@null".
            mName.setText("@" + wallpaperBean.getNick());
        }
    }

    /**
     * Only the two images are cleared. The texts, the counts and mWallpaperBean stay, so a cover
     * load still pending for the same bean can put the bitmap back after this call.
     */
    public void clearData() {
        if (mCoverImg != null)
            mCoverImg.setImageDrawable(null);
        if (mAvatar != null)
            mAvatar.setImageDrawable(null);
    }

    public void setLikes(int likes, String type) {
    }

    public void setShares(String Shares) {
    }

    /**
     * The text is shown as given, and the review count in mWallpaperBean is not changed.
     */
    public void setCommentNum(String commentNum) {
        mCommentNum.setText(commentNum);
    }

    public void setIsAttent(int isAttnet) {
    }


    public HomeListBean getWallpaperBean() {
        return mWallpaperBean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_zan) {
            // When the user is not logged in, the login screen opens and the count, the flag and
            // the server are all left unchanged.
            if(LoginHelperUtil.isLogined()){
                // 点赞逻辑
                mBtnZan.setDuration(10);
                // Both this branch and the one below read the flag as it was before the tap. The
                // count is changed first and the flag only afterwards. Example: agreect 5 and
                // agreectmy 1 give a count of 4, flag 0 and a request with status 0; agreect 0
                // with flag 1 keeps the count at 0.
                if(mWallpaperBean.getAgreectmy() == 1) {
                    mBtnZan.setSource(FrameAnimUtil.getVideoCancelZanAnim());
                    if(mWallpaperBean.getAgreect() > 0){
                        mWallpaperBean.setAgreect(mWallpaperBean.getAgreect() - 1);
                    }
                } else {
                    mBtnZan.setSource(FrameAnimUtil.getVideoZanAnim());
                    mWallpaperBean.setAgreect(mWallpaperBean.getAgreect() + 1);
                }
                mBtnZan.startAnim();
                mZanNum.setText(mWallpaperBean.getAgreect() + "");
                // The request carries the new state, 1 to like and 0 to unlike. The local change
                // comes before any reply, and nothing in like() restores the count or the flag if
                // the request fails.
                if(mWallpaperBean.getAgreectmy() == 1) {
                    mWallpaperBean.setAgreectmy(0);
                    like(mWallpaperBean.getArticleid(), 0);
                } else {
                    mWallpaperBean.setAgreectmy(1);
                    like(mWallpaperBean.getArticleid(), 1);
                }
            }else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        } else if (v.getId() == R.id.btn_comment) {
            // With no listener set, comment and share taps do nothing.
            if (mActionListener != null) {
                mActionListener.onCommentClick(this, mWallpaperBean);
            }
        } else if (v.getId() == R.id.btn_share) {
            if (mActionListener != null) {
                mActionListener.onShareClick(this, mWallpaperBean);
            }
        } else if (v.getId() == R.id.goodinfo_ll) {
            //跳转定制详情页
            MobclickAgent.onEvent(mContext,"douhua_dingzhi");
            // The analytics event above is sent on every tap, but the detail screen opens only
            // after the product detail has loaded for the current wallpaper.
            if(mProductDetailBean != null ){
                Intent intent = new Intent(mContext, PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", mProductDetailBean.getGoodsid());
                mContext.startActivity(intent);
            }
        } else if (v.getId() == R.id.wallpaper_bt) {
            //设置壁纸
            Glide.with(mContext).asBitmap().load(mWallpaperBean.getImgsources().get(0).getUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The first image of the bean current at tap time is fetched again as a bitmap
                    // and given to WallpaperManager, which replaces the system wallpaper. An
                    // IOException only logs the trace and shows the failure toast. This callback
                    // has no stale check, so the image from the tap is applied even if the wrap
                    // has since loaded another bean.
                    WallpaperManager manager = WallpaperManager.getInstance(mContext);
                    try {
                        manager.setBitmap(resource);
                        MyToast.makeMyText(mContext,"壁纸设置成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyToast.makeMyText(mContext,"壁纸设置失败");
                    }
                }
            });
        } else if (v.getId() == R.id.more_wallpaper) {
            //查看更多
        } else if (v.getId() == R.id.avatar) {
            // The creator field of the current bean is passed as the "userid" extra.
            Intent intent = new Intent(mContext, PersonalActivity.class);
            intent.putExtra("userid", mWallpaperBean.getCreator());
            mContext.startActivity(intent);
        }
    }

    /**
     * Only the superclass runs here, so detaching does not free images or animations; the owner
     * has to call release itself.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears both images, releases the frame animation of the like button and cancels the
     * animator. Network requests and Glide targets that are still running are not cancelled here.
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

    /**
     * The new like state goes in the body, while the article id and a fixed datasrc of "2" go in
     * the query string. A transport error shows the generic server-failure toast. A reply whose
     * code differs from the success code shows the server's message, and a successful reply
     * changes nothing.
     */
    private void like(String dataid, int status) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/scontent/article/agree");
        params.addBodyParameter("status", status + "");
        params.addQueryStringParameter("dataid", dataid);
        params.addQueryStringParameter("datasrc", "2");
        MyHttpManagerMiddle.postHttpCode(params, "抖画点赞接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
                    @Override
                    public void onError(Throwable ex) {
                        MyToast.makeMyText(mContext, mContext.getResources().getString(R.string.failture_server));
                    }
                    @Override
                    public void onSuccess(String code, String msg, Integer listbean) {
                        // The success code is read from a string resource, so the same comparison
                        // is used for every request in this view.
                        if (!StaticWallpaperWrap.this.getResources().getString(R.string.success_code).equals(code)) {
                            MyToast.makeMyText(mContext, msg);
                            return;
                        }
                    }

                    @Override
                    public void onCancelled(String code) {
                    }
                    @Override
                    public Type getType() {
                        // The TypeToken tells the HTTP layer to parse the reply as a
                        // ResponseMessage wrapping an Integer; that value is not used afterwards.
                        return new TypeToken<ResponseMessage<Integer>>() {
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

    /**
     * goodid is final so that onSuccess can compare it with the goods id of the bean that is
     * current when the reply comes back.
     */
    private void loadProductData(final String goodid) {
        RequestParams entity = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/goods/goodsdetail");
        entity.addQueryStringParameter("goodsid", goodid);
        MyHttpManagerMiddle.postHttpCode(entity, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                // The detail is kept only for a success code with a non-null body, and only while
                // the wrap still shows a wallpaper of this product. Errors and cancellations leave
                // mProductDetailBean as it was.
                if (getResources().getString(R.string.success_code).equals(code) && listbean != null
                        && mWallpaperBean.getGoodsdata() != null && goodid.equals(mWallpaperBean.getGoodsdata().getGoodsid())) {
                    mProductDetailBean = listbean;
                    product_title.setText(listbean.getName());
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // The reply body is parsed as a ResponseMessage wrapping a ProductDetailBean,
                // which reaches onSuccess as listbean.
                return new TypeToken<ResponseMessage<ProductDetailBean>>() {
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

    /**
     * Only one listener is held, so each call replaces the previous one, and passing null makes
     * comment and share taps do nothing.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }


    /**
     * Each callback gets this wrap and its current bean, so a host can update the view afterwards,
     * for example through setCommentNum.
     */
    public interface ActionListener {
        void onCommentClick(StaticWallpaperWrap wrap, HomeListBean wallpaperBean);

        void onShareClick(StaticWallpaperWrap wrap, HomeListBean wallpaperBean);
    }
}
