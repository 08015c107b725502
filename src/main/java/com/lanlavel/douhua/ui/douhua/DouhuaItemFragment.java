/*
 * One page of a short-video feed: it plays one DouhuaBean's video and shows its author avatar,
 * comment and like counts, caption and a linked product card. initUi and operationUI read
 * mDdouhuaBean and mIndex, so setLoveWallNewBean and setIndex must be called before those hooks
 * run; with a null bean the views keep their layout defaults and no request is sent. The item at
 * index 0 starts by itself, and any other item starts only when the host calls play(). Playing an
 * item that has a goods id shows the buy card two seconds later through mHandler. Toggling the
 * like button updates the shared bean at once and then posts to the agree endpoint, while the
 * product detail request fills the card.
 */
package com.lanlavel.douhua.ui.douhua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.view.dailog.DouhuaCommentDialog;
import com.lanlavel.douhua.view.videoplayer.MyJzvdStd;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.shinebutton.ShineButton;
import com.ixrorel.uilib.widget.dialog.UILib_LoginDialog_v1;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

public class DouhuaItemFragment extends TempSupportFragment implements View.OnClickListener {

    /**
     * Held by reference and changed in place by like toggles, so the counts shown here and in the
     * comment dialog come from the same object.
     */
    private DouhuaBean mDdouhuaBean;

    private MyJzvdStd jz_video;
    private CircleImageView singer_head;
    private TextView comment;
    private ShineButton love;
    private TextView love_tv;
    private TextView indroduce;
    private ImageView mading_iv;
    private RelativeLayout buy_dialog;
    private TextView product_indroduce;
    private TextView product_title;
    private ImageView product_thumb;
    /**
     * Position in the feed; only 0 autoplays from initUi.
     */
    private int mIndex;
    /**
     * Set by play(), so a later initUi run does not start this item a second time.
     */
    private boolean isBuild = false;
    /**
     * Last product detail loaded successfully; only written in loadProductData.
     */
    private ProductDetailBean mProductDetailBean;

    @Override
    protected void init() {
        initUi();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.douhua_item_layout, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        jz_video = view.findViewById(R.id.jz_video);
        singer_head = view.findViewById(R.id.singer_head);
        comment = view.findViewById(R.id.comment);
        love = view.findViewById(R.id.love);
        love_tv = view.findViewById(R.id.love_tv);
        mading_iv = view.findViewById(R.id.mading_iv);
        indroduce = view.findViewById(R.id.indroduce);
        buy_dialog = view.findViewById(R.id.buy_dialog);
        product_title = view.findViewById(R.id.product_title);
        product_indroduce = view.findViewById(R.id.product_indroduce);
        product_thumb = view.findViewById(R.id.product_thumb);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {
        // The setter is static, so it replaces the action listener for every MyJzvdStd, not just
        // this one; this handler ignores every event.
        MyJzvdStd.setJzUserAction(new JZUserAction() {

            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {

            }
        });
        comment.setOnClickListener(this);
        mading_iv.setOnClickListener(this);

        buy_dialog.setOnClickListener(this);
        love.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                if (LoginHelperUtil.isLogined()) {
                    int likestate;
                    // Counts are kept locally: with agreect 5, checking gives 6; unchecking from 0
                    // leaves it at 0, because the decrement runs only above zero.
                    if (checked) {
                        likestate = 1;
                        mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect() + 1);
                    } else {
                        likestate = 0;
                        if (mDdouhuaBean.getAgreect() > 0) {
                            mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect() - 1);
                        }

                    }
                    mDdouhuaBean.setAgreestate(likestate);
                    love_tv.setText(mDdouhuaBean.getAgreect() + "");
                    // Sent after the bean and label are updated; on a failure only a toast is
                    // shown, and the local count and state stay as set.
                    like(mDdouhuaBean.getId(), likestate);
                } else {
                    // Without a login no request is sent, the button goes back to its previous
                    // state, and the user is sent to the login screen.
                    love.setChecked(!checked);
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });

    }

    @Override
    protected void operationUI() {
        jz_video.setAllControlsVisiblity(View.GONE, View.GONE);
        // The caption shows only when a bean is present and its word text is non-empty;
        // showBuyDialog hides it again later.
        if (mDdouhuaBean != null && !TextUtils.isEmpty(mDdouhuaBean.getWordtxt())) {
            indroduce.setVisibility(View.VISIBLE);
            indroduce.setText(mDdouhuaBean.getWordtxt());
        } else {
            indroduce.setVisibility(View.GONE);
        }

        if (mDdouhuaBean != null) {
            // Requested whenever a bean is present, even if goodsid is null or empty; the card
            // fills only on a success code with a non-null body.
            loadProductData(mDdouhuaBean.getGoodsid());
        }

    }

    @Override
    protected void clearMemory() {
        releaseVideo();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending buy-card runnable so it cannot touch views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void setLoveWallNewBean(DouhuaBean douhuaBean) {
        this.mDdouhuaBean = douhuaBean;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the delayed runnable runs there.
     */
    Handler mHandler = new Handler();

    private void initUi() {

        if (mDdouhuaBean != null) {
            // Empty title and normal window mode; setUp runs even for an empty URL, but playback
            // is skipped below.
            jz_video.setUp(mDdouhuaBean.getVideourl(), "", Jzvd.SCREEN_WINDOW_NORMAL);
            // only the first item starts playing on its own
            if (!TextUtils.isEmpty(mDdouhuaBean.getVideourl()) && mIndex == 0 && !isBuild) {
                play();
            }

            if (mDdouhuaBean.getUserinfo() != null) {
                GlideApp.with(getActivity())
                        .load(mDdouhuaBean.getUserinfo().getPhoto()).
                        error(R.mipmap.middle_default_head_image).
                        into(singer_head);
            }


            comment.setText(mDdouhuaBean.getReviewct() + "");
            love_tv.setText(mDdouhuaBean.getAgreect() + "");
            // Only an agreestate of 1 checks the button; any other value leaves it unchecked.
            if (mDdouhuaBean.getAgreestate() == 1) {
                love.setChecked(true);
            } else {
                love.setChecked(false);
            }


        }
    }

    /**
     * Called by the host for items other than the first; it dereferences the bean, so
     * setLoveWallNewBean must have been called with a non-null value.
     */
    public void play() {
        isBuild = true;
        jz_video.startVideo();
        if (!TextUtils.isEmpty(mDdouhuaBean.getGoodsid())) {
            showBuyDialog();
        }
    }

    private void releaseVideo() {
        // Acts only when this item's data source holds the URL the media manager is currently
        // playing. If item A is playing and item B is cleared, B matches nothing and A keeps
        // going.
        if (jz_video != null && jz_video.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            // keep playing when the current player is in fullscreen
            if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
    }


    private UILib_LoginDialog_v1 mLoginDialog;

    /**
     * Reuses a single dialog instance; if it is still added it is removed and shown again so it
     * reappears on top.
     */
    private void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        // DialogFragment.show commits a transaction, which throws IllegalStateException after the
        // host's state is saved; that case is caught and logged instead of crashing.
        try {
            if (!mLoginDialog.isAdded()) {
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }

    /**
     * Status 1 records a like and 0 removes it; the video id identifies the item.
     */
    private void like(String dataid, int status) {

        RequestParams requestParams = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/agree");
        requestParams.addBodyParameter("status", status + "");
        requestParams.addBodyParameter("videoid", dataid);
        MyHttpManagerMiddle.postHttpCode(requestParams, "抖画点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onError(Throwable paramThrowable) {
                // getActivity and getString need an attached fragment, so a response that arrives
                // after the fragment has been removed is ignored.
                if (!isAdded()) {
                    return;
                }
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String message, Integer listbean) {
                if (!isAdded()) {
                    return;
                }
                // The server returns its result as a code string; only a code that differs from
                // the success_code resource surfaces the server message.
                if (!getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(getActivity(), message);
                }
            }

            @Override
            public void onCancelled(String errormessage) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the generic type, so Gson can parse the
                // body as ResponseMessage<Integer>.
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

    public DouhuaCommentDialog mCommentDialog;

    /**
     * The dialog instance is kept across opens; the bean and refresh listener are rebound each
     * time, so it always follows the current item.
     */
    private void showLovewallCommentDialog() {
        if (mCommentDialog == null) {
            mCommentDialog = new DouhuaCommentDialog();
        }
        mCommentDialog.setLoveWallNewBean(mDdouhuaBean);
        mCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                // Re-reads reviewct from the shared bean when the dialog reports a refresh.
                comment.setText(mDdouhuaBean.getReviewct() + "");
            }
        });
        try {
            if (!mCommentDialog.isAdded()) {
                mCommentDialog.show(getChildFragmentManager(), "DouhuaCommentDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mCommentDialog).commit();
                mCommentDialog.show(getChildFragmentManager(), "DouhuaCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }


    }

    /**
     * Only the comment label and the buy card are handled; other ids fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment:
                showLovewallCommentDialog();

                break;
            case R.id.buy_dialog:
                // Logs an analytics event before opening the product page, which receives the
                // goods id under the "productid" extra.
                MobclickAgent.onEvent(getActivity(), "douhua_dingzhi");
                Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                intent.putExtra("productid", mDdouhuaBean.getGoodsid());
                startActivity(intent);
                break;
        }
    }

    private void loadProductData(String goodid) {


        RequestParams requestParams = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/goods/goodsdetail");
        // The goods id travels as a query parameter even though the request is posted.
        requestParams.addQueryStringParameter("goodsid", goodid);
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
            @Override
            public void onError(Throwable paramThrowable) {
                // Closes the base fragment's wait dialog on failure as well as on success.
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String message, ProductDetailBean listbean) {
                dismissWaitDialog();
                if (!isAdded()) {
                    return;
                }
                // Fields are filled only on a success code with a non-null body; otherwise the
                // card keeps its layout defaults.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null) {
                        mProductDetailBean = listbean;
                        product_title.setText(listbean.getName());
                        product_indroduce.setText(listbean.getIntroduction());
                        GlideApp.with(getActivity()).load(listbean.getShowpic())
                                .into(product_thumb);
                    }
                }

            }

            @Override
            public void onCancelled(String errormessage) {

            }

            @Override
            public Type getType() {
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

    private void showBuyDialog() {
        // After 2000 ms the caption is hidden and the buy card shown; calling play twice posts two
        // runnables with the same end state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indroduce.setVisibility(View.GONE);
                buy_dialog.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * Must be set before initUi runs to control autoplay.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }
}
