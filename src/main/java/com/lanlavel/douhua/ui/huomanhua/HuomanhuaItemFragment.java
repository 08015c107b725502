/*
 * Shows one short video page built from a DouhuaBean that the host hands over with
 * setLoveWallNewBean and setIndex before the views are built. If no bean is set, initUi and
 * operationUI skip all of their data work. initUi prepares the player and the counters and starts
 * playback only for the page at index 0. Other pages start when the host calls play, which also
 * reveals the buy panel two seconds later if the bean has a goods id. operationUI fetches the
 * product details that fill that panel. Likes and comments change the shared bean and their labels
 * locally, and likes are also posted to the server.
 */
package com.lanlavel.douhua.ui.huomanhua;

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
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.view.dailog.DouhuaCommentDialog;
import com.lanlavel.douhua.view.videoplayer.ManhuaJzvdStd;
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

/**
 * 抖画小视频**/
public class HuomanhuaItemFragment extends TempSupportFragment implements View.OnClickListener{
    //布局浅初始化数据
    private DouhuaBean mDdouhuaBean;
    /**
     * Position in the host's page list when the fragment was created; only index 0 starts playback
     * by itself inside initUi.
     */
    private int mIndex;
    //视频控件
    private ManhuaJzvdStd jz_video;
    /**
     * Set by play so that initUi does not start the video a second time for a page that is already
     * playing.
     */
    private boolean isBuild = false;
    //头像
    private  CircleImageView singer_head;
    private TextView comment,indroduce,product_title,product_indroduce,love_tv;
    private ImageView close_bt,product_thumb,mading_iv;
    private ShineButton love;
    //购买弹窗------------------------------------------------------------
    private RelativeLayout buy_dialog;
    /**
     * Runs the delayed reveal of the buy panel; its pending callbacks are dropped in
     * onDestroyView.
     */
    Handler mHandler = new Handler();
    //登陆弹窗------------------------------------------------------------
    private UILib_LoginDialog_v1 mLoginDialog;
    //评论弹窗------------------------------------------------------------
    public DouhuaCommentDialog mCommentDialog;
    //商品数据
    private ProductDetailBean mProductDetailBean;

    @Override
    protected void init() {
        // initUi reads both the views found in findViews and the bean, so both must be in place
        // when it runs.
        initUi();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.huomanhua_item_layout,container,false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        jz_video = (ManhuaJzvdStd) view.findViewById(R.id.jz_video);
        singer_head = (CircleImageView) view.findViewById(R.id.singer_head);
        comment = (TextView) view.findViewById(R.id.comment);
        love = (ShineButton) view.findViewById(R.id.love);
        love_tv = (TextView) view.findViewById(R.id.love_tv);
        mading_iv = (ImageView) view.findViewById(R.id.mading_iv);
        indroduce = (TextView) view.findViewById(R.id.indroduce);
        close_bt = (ImageView) view.findViewById(R.id.close_bt);
        buy_dialog = (RelativeLayout) view.findViewById(R.id.buy_dialog);
        product_title = (TextView) view.findViewById(R.id.product_title);
        product_indroduce = (TextView) view.findViewById(R.id.product_indroduce);
        product_thumb = (ImageView) view.findViewById(R.id.product_thumb);
    }

    @Override
    protected void setListeners() {
        // The listener is set through a static call on the player class, so it is shared by every
        // player and replaces any earlier one.
        ManhuaJzvdStd.setJzUserAction(new JZUserAction()  {
            @Override
            public void onEvent(int type, Object url,int screen, Object... objects) {

            }
        });
        comment.setOnClickListener(this);
        mading_iv.setOnClickListener(this);
        buy_dialog.setOnClickListener(this);
        close_bt.setOnClickListener(this);

        //点赞
        love.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // Without a login, the check change only opens the login dialog; the bean and the
                // server are left untouched.
                if(LoginHelperUtil.isLogined()){
                    int likestate = 0;
                    if(checked){
                        likestate = 1;
                        // The count is kept locally, for example 5 becomes 6 on check and 6
                        // becomes 5 on uncheck; the else branch never takes it below 0.
                        mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect() + 1);
                    }else{
                        likestate = 0;
                        if(mDdouhuaBean.getAgreect() > 0){
                            mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect() - 1);
                        }

                    }
                    mDdouhuaBean.setAgreestate(likestate);
                    // The bean and the label change before the server answers; the like callback
                    // only shows a toast on failure.
                    love_tv.setText("" + mDdouhuaBean.getAgreect());
                    like(mDdouhuaBean.getId(),likestate);
                }else{
                    showLoginDialog();
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        // Hides the player's own controls, so the page shows only the bare video plus this
        // layout's widgets.
        jz_video.setAllControlsVisiblity(View.GONE, View.GONE);
        // The text line is shown only when the bean exists and its wordtxt is not empty.
        if(mDdouhuaBean != null && !TextUtils.isEmpty(mDdouhuaBean.getWordtxt())){
            indroduce.setVisibility(View.VISIBLE);
            indroduce.setText(mDdouhuaBean.getWordtxt());
        }else{
            indroduce.setVisibility(View.GONE);
        }
        if(mDdouhuaBean != null){
            // Sends the product request with whatever goods id the bean holds; the buy panel texts
            // are filled when the request returns.
            loadProductData(mDdouhuaBean.getGoodsid());
            jz_video.setBgUrl(mDdouhuaBean.getThumb());
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        releaseVideo();
    }

    @Override
    public void onDestroyView() {
        // Removes the pending two-second reveal so that it cannot touch views after they are
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    /**
     * Must be called before the views are built, since initUi and operationUI read the bean only
     * once.
     */
    public void setLoveWallNewBean(DouhuaBean douhuaBean){
        this.mDdouhuaBean = douhuaBean;
    }
    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    private void initUi(){
        if(mDdouhuaBean != null){
            // Loads the URL into the player without starting it, in the normal window and with an
            // empty title.
            jz_video.setUp(mDdouhuaBean.getVideourl(), "", Jzvd.SCREEN_WINDOW_NORMAL);
            // Autoplay needs a non-empty URL, index 0 and no earlier play. The opened video at
            // index 0 plays here, while later pages wait for play.
            if(!TextUtils.isEmpty(mDdouhuaBean.getVideourl()) && mIndex == 0 && !isBuild){
                play();
            }
            if(mDdouhuaBean.getUserinfo() != null){
                // If the avatar image cannot be loaded, the default head image is shown.
                GlideApp.with(getActivity()).load(mDdouhuaBean.getUserinfo().getPhoto()).error(R.mipmap.middle_default_head_image).into(singer_head);
            }
            comment.setText(mDdouhuaBean.getReviewct() + "");
            love_tv.setText(mDdouhuaBean.getAgreect() + "");
            // Restores the heart from the server state, where agreestate 1 means liked.
            if(mDdouhuaBean.getAgreestate() == 1){
                love.setChecked(true);
            }else{
                love.setChecked(false);
            }
        }
    }
    /**
     * Called by the host when this page is selected; it reads the bean without a null check, so
     * the bean must already be set.
     */
    public void play(){
        isBuild = true;
        jz_video.startVideo();
        if(!TextUtils.isEmpty(mDdouhuaBean.getGoodsid())){
            showBuyDialog();
        }
    }

    private void releaseVideo() {
        // Releases the player only when it owns the URL that is playing now and the current player
        // is not in full screen.
        if (jz_video != null && jz_video.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
    }
    //显示登陆
    private void showLoginDialog(){
        // Reuses one dialog instance. If it is still added, it is removed first and then shown
        // again. An exception from show after the state is saved is caught and logged.
        if(mLoginDialog == null){
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try {
            if (!mLoginDialog.isAdded()) {
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }else{
                getChildFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * Sends status 1 for like and 0 for unlike, together with the video id.
     */
    private void like(String dataid,int status){
        RequestParams params = NetParamtProvider.getRequestParams("https://app.example/api/sfacecp/minivideo/agree");
        params.addBodyParameter("status",status+"");
        params.addBodyParameter("videoid", dataid);
        MyHttpManagerMiddle.postHttpCode(params, "抖画点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onError(Throwable ex) {
                // The response can arrive after the fragment is detached; this guard keeps
                // getActivity and getString from running then.
                if(!isAdded()){
                    return;
                }
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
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
            public void onSuccess(String code, String msg, Integer listbean) {
                if(!isAdded()){
                    return;
                }
                // Any code other than the success code shows the server's message.
                if(!getResources().getString(R.string.success_code).equals(code)){
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // Tells the HTTP layer to parse the body as a ResponseMessage with an Integer
                // payload.
                return new TypeToken<ResponseMessage<Integer>>() {
                }.getType();
            }
        });
    }
    //显示评论
    private void showLovewallCommentDialog(){
        // The refresh callback re-reads reviewct from the same bean object that was handed to the
        // dialog.
        if(mCommentDialog == null){
            mCommentDialog = new DouhuaCommentDialog();
        }
        mCommentDialog.setLoveWallNewBean(mDdouhuaBean);
        mCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                comment.setText(mDdouhuaBean.getReviewct() + "");
            }
        });
        try {
            if (!mCommentDialog.isAdded()) {
                mCommentDialog.show(getChildFragmentManager(), "DouhuaCommentDialog");
            }else{
                getChildFragmentManager().beginTransaction().remove(mCommentDialog).commit();
                mCommentDialog.show(getChildFragmentManager(), "DouhuaCommentDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void  onClick(View v){
        // The buy panel opens the purchase page with the goods id as "productid". The close button
        // finishes the hosting activity. Comment opens the dialog.
        switch (v.getId()){
            case R.id.buy_dialog:
                // Records an analytics event before the purchase page opens.
                MobclickAgent.onEvent(getActivity(), "douhua_dingzhi");
                Intent intent  = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                intent.putExtra("productid",mDdouhuaBean.getGoodsid());
                startActivity(intent);
                break;
            case R.id.close_bt:
                getActivity().finish();
                break;
            case R.id.comment://评论
                showLovewallCommentDialog();
                break;
        }

    }

    /**获取商品详情***/
    private void loadProductData(String goodid){
        // Sends the goods id as a query string parameter, even though the request is a POST.
        RequestParams params = NetParamtProvider.getRequestParams("https://app.example/api/shop/goods/goodsdetail");
        params.addQueryStringParameter("goodsid",goodid);
        MyHttpManagerMiddle.postHttpCode(params,"获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {

        @Override
        public void onError(Throwable ex) {
            // On error, only the wait dialog is dismissed; the buy panel keeps its layout
            // defaults.
            dismissWaitDialog();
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
        public void onSuccess(String code, String msg, ProductDetailBean listbean) {
            dismissWaitDialog();
            // The wait dialog is dismissed before this check, so it closes even when the fragment
            // is gone.
            if (!isAdded()) {
                return;
            }
            if (getResources().getString(R.string.success_code).equals(code)) {
                if(listbean != null){
                  // Keeps the details and fills the title, the introduction and the thumbnail of
                  // the buy panel.
                  mProductDetailBean = listbean;
                       product_title.setText(listbean.getName());
                       product_indroduce.setText(listbean.getIntroduction());
                       GlideApp.with(getActivity()).load(listbean.getShowpic()).into(product_thumb);
                }
            }

        }

        @Override
        public void onCancelled(String ex) {

        }

        @Override
        public Type getType() {
            return new TypeToken<ResponseMessage<ProductDetailBean>>() {
            }.getType();
        }
    });
}
    private void showBuyDialog(){
        // After 2000 ms the introduction text is hidden and the buy panel takes its place.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                indroduce.setVisibility(View.GONE);
                buy_dialog.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }
}
