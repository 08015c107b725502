/*
 * Shows one product's purchase detail page and handles favoriting, customer service and placing an
 * order from it. findExtras reads the product, designer and goods-type ids from the intent;
 * loadData posts the product id and, on a successful response, stores the ProductDetailBean and
 * calls initUI to fill the banner, prices, stock, description, comment preview and detail-picture
 * list. initUI feeds the two list adapters that init creates, so those adapters must already exist
 * when the response arrives. Scrolling fades the fixed title bar in and toggles a back-to-top
 * button. Video items in the banner and in comment media open the fullscreen Jzvd player, which
 * onBackPressed, onPause and onResume keep in step with the activity.
 */
package com.lanlavel.douhua.ui.purchase;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.home.CommentBean;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.home.ProductBannerBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.mine.FavorBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.mine.connect.ConnectActivity;
import com.lanlavel.douhua.view.dailog.MakeOrderDialog;
import com.lanlavel.douhua.view.flashview.PosterFlashView;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.middleware.view.MyScollView.MyScrollview;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 购买详情(独立)
 */
@ContentView(R.layout.activity_purchase_own_detail)
public class PurchaseOwnDetailActivity extends TempFragmentActivity implements View.OnClickListener {


    @ViewInject(R.id.return_back_foxed)
    private ImageView return_back_foxed;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.titlebar_foxed)
    private RelativeLayout titlebar_foxed;
    @ViewInject(R.id.title_foxed)
    private TextView title_foxed;
    @ViewInject(R.id.title_bg)
    private View title_bg;
    @ViewInject(R.id.top_iv)
    private ImageView top_iv;
    @ViewInject(R.id.banner_view)
    private PosterFlashView banner_view;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.old_price_tv)
    private TextView old_price_tv;
    @ViewInject(R.id.peoplenum_tv)
    private TextView peoplenum_tv;
    @ViewInject(R.id.des_tv)
    private TextView des_tv;
    @ViewInject(R.id.kucun_tv)
    private TextView kucun_tv;
    @ViewInject(R.id.rate_des)
    private TextView rate_des;
    @ViewInject(R.id.comment_num_tag)
    private TextView comment_num_tag;
    @ViewInject(R.id.comment_tag_rl)
    private RelativeLayout comment_tag_rl;
    @ViewInject(R.id.comment_recycler)
    private MyListView comment_recycler;
    @ViewInject(R.id.detail_pic_list)
    private MyListView detail_pic_list;
    @ViewInject(R.id.myscollview)
    private MyScrollview myscollview;
    @ViewInject(R.id.tv_favor)
    private TextView tv_favor;
    @ViewInject(R.id.tv_kefu)
    private TextView tv_kefu;
    @ViewInject(R.id.tv_makeorder)
    private TextView tv_makeorder;

    /**
     * Sent as the goodsid parameter by both the detail and favor requests, and passed on to the
     * more-comments screen.
     */
    private String mProductid;
    /**
     * Forwarded unchanged to the order dialog as its order type.
     */
    private String mGoodtype;

    /**
     * Backs the detail-picture list; filled from the product's detail pictures in initUI.
     */
    private AdapterViewContent mAdapterViewContent;

    /**
     * Backs the comment preview list. The comment media click handler also reads this adapter's
     * list to find the comment that owns a tapped picture.
     */
    private AdapterViewContent mAdapterViewContent_comment;

    /**
     * Null until a detail response succeeds with a non-null body; showMakeOrderDialog hands over
     * whatever is stored here at tap time.
     */
    public  ProductDetailBean mProductDetailBean;

    /**
     * Created on first use by showMakeOrderDialog and reused afterwards, with its data reset
     * before every show.
     */
    public MakeOrderDialog mMakeOrderDialog;

    private String mDesignerid;

    /**
     * 分享弹窗
     */
    private ShareDialog mShareDialog;

    /**
     * The && short-circuits, so the Flyme call runs only on KitKat and later, and its boolean
     * result picks the branch. The first branch makes the status bar transparent so the header can
     * draw under it. The else branch uses an opaque theme-colored bar, fixes the title background
     * at 48dp and zeroes the fixed title bar's margins, removing the offset the layout reserves
     * for a see-through status bar.
     */
    @Override
    protected void setLayoutView() {
        // 非Flyme手机使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(),false)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
            // The one-argument StatusBarLightMode call is evaluated first, and its result becomes
            // the second argument of the three-argument overload.
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this),true);
        }else{
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            // These casts need title_bg and titlebar_foxed to sit directly inside a FrameLayout;
            // any other parent makes the cast throw.
            FrameLayout.LayoutParams frameLayout =  ( FrameLayout.LayoutParams) title_bg.getLayoutParams();
            frameLayout.height = DeviceUtil.dipToPX(this,48);
            title_bg.setLayoutParams(frameLayout);
            FrameLayout.LayoutParams frameLayout1 =  ( FrameLayout.LayoutParams) titlebar_foxed.getLayoutParams();
            frameLayout1.setMargins(0,0,0,0);
            titlebar_foxed.setLayoutParams(frameLayout1);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        tv_favor.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);
        tv_makeorder.setOnClickListener(this);
        top_iv.setOnClickListener(this);
        return_back_foxed.setOnClickListener(this);
        comment_tag_rl.setOnClickListener(this);
        // Every scroll event both recomputes the title bar alpha and toggles the back-to-top
        // button, so the two always reflect the same y offset.
        myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
            @Override
            public void onScroll(int l, int y, int oldl, int oldy) {
                changeTitle(y);
                // At y = 19 the button is hidden and at y = 20 it appears; returning above that
                // line hides it again.
                if(y >= 20){//20指开始显示回到顶部按钮时Y的偏移量
                    top_iv.setVisibility(View.VISIBLE);
                }else{
                    top_iv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void init() {
        // The detail adapter is bound here, and the comment adapter in initCommentRecycler, so
        // both exist before the detail response reaches initUI.
        mAdapterViewContent = new AdapterViewContent(this, DetailPicBean.class);
        detail_pic_list.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpDetail()));
        //初始化评论列表
        initCommentRecycler();
    }

    @Override
    protected void operationUI() {
       loadData();
    }

    @Override
    protected void findExtras() {
        Intent intent = getIntent();
        mProductid = intent.getStringExtra("productid");
        mDesignerid = intent.getStringExtra("designerid");
        mGoodtype = intent.getStringExtra("goodtype");
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Only the ids handled here have listeners set in setListeners; any other id falls through and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.return_back_foxed://左上角返回按钮
                this.onBackPressed();
                break;
            case R.id.top_iv:
               myscollview.scrollTo(0,0);
                break;

            // Favoriting checks the network first and login second, and always sends status "1",
            // so this button never requests an un-favorite.
            case R.id.tv_favor://收藏

                if(checkNetwork()){
                    if(LoginHelperUtil.isLogined()){
                        flavor("1");
                    }else{
                      jumpToLogin();
                    }
                }else{
                    MyToast.makeMyText(PurchaseOwnDetailActivity.this,getResources().getString(R.string.netstate_warn));
                }
                break;
            case R.id.tv_kefu://客服
                startActivity(new Intent(PurchaseOwnDetailActivity.this, ConnectActivity.class));
                break;
            // Unlike favoriting, placing an order checks only login and not the network.
            case R.id.tv_makeorder://下单
                if(LoginHelperUtil.isLogined()){
                    showMakeOrderDialog(mProductDetailBean);
                }else{
                    jumpToLogin();
                }
                break;
            case R.id.comment_tag_rl://查看更多评价
                intent = new Intent(PurchaseOwnDetailActivity.this,PurchaseOwnMoreCommentActivity.class);
                intent.putExtra("productid",mProductid);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取商品详情
     */
    private void loadData(){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/goodsdetail");
        params.addQueryStringParameter("goodsid", mProductid);
        // Only a response whose code equals the success_code string and whose body is non-null
        // triggers initUI; any other code, a null body or an error just dismisses the wait dialog
        // and leaves the page unfilled.
        MyHttpManagerMiddle.postHttpCode(params, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                dismissWaitDialog();
                if(PurchaseOwnDetailActivity.this.getResources().getString(R.string.success_code).equals(code)){
                    if(listbean != null){
                        mProductDetailBean = listbean;
                        initUI();
                    }
                }
            }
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
            public void onCancelled(String cex) {
            }

            // Gson needs the full generic type, ResponseMessage wrapping ProductDetailBean,
            // because erasure removes the type argument at runtime; the FavorBean request below
            // does the same.
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<ProductDetailBean>>() {
                }.getType();
            }
        });
    }

    private void initUI(){
        //加删除线
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if(mProductDetailBean != null){
            initBanner(mProductDetailBean.getBanners());
            DecimalFormat df = new DecimalFormat("0.00");
            // Both the sale price and the discount are in fen. For example, a sale price of "3990"
            // with a discount of 1000 gives 2990, and dividing by 100 shows "¥29.90". An empty
            // sale price leaves price_tv and the fixed title untouched.
            if(!TextUtils.isEmpty(mProductDetailBean.getSaleprice())){
                float tempsale = Float.parseFloat(mProductDetailBean.getSaleprice());
                float tempprice = tempsale - mProductDetailBean.getDiscountmoney();
                /**
                 * 除以100，分单位转化成为元单位
                 */
                price_tv.setText("¥" + String.format("%.2f",tempprice/100));
                // The fixed title bar that fades in while scrolling shows the price text rather
                // than the product name.
                title_foxed.setText(price_tv.getText());
            }
            // Cost price is also in fen, e.g. "2990" shows ￥29.90.
            if(!TextUtils.isEmpty(mProductDetailBean.getCostprice())){
                old_price_tv.setText("￥" + df.format(Float.parseFloat(mProductDetailBean.getCostprice())/100f));
            }
            title_tv.setText(mProductDetailBean.getName());
            peoplenum_tv.setText("销量" + mProductDetailBean.getSoldct());

            if(!TextUtils.isEmpty(mProductDetailBean.getIntroduction())){
                des_tv.setVisibility(View.VISIBLE);
                des_tv.setText(mProductDetailBean.getIntroduction());
            }else{
                des_tv.setVisibility(View.GONE);
            }

            kucun_tv.setText("库存：" + mProductDetailBean.getSkuct());
            if(!TextUtils.isEmpty(mProductDetailBean.getSaletip())){
                rate_des.setVisibility(View.VISIBLE);
                rate_des.setText(mProductDetailBean.getSaletip());
            }else{
                rate_des.setVisibility(View.GONE);
            }
            // Reviews are fed to the comment adapter only when the count is non-zero; with zero
            // the header is hidden and the list keeps whatever it already held.
            if(mProductDetailBean.getReviewct() != 0){
                comment_tag_rl.setVisibility(View.VISIBLE);
                comment_num_tag.setText("客户评论" + "(" + mProductDetailBean.getReviewct() + ")");
                mAdapterViewContent_comment.updateDataFromServer(mProductDetailBean.getReviews());
            }else{
                comment_tag_rl.setVisibility(View.GONE);
            }

            /**
             * 商品详情图
             */
            mAdapterViewContent.updateDataFromServer(mProductDetailBean.getDetailPicBeans());
        }
    }

    /**
     * A null or empty list leaves the banner view's visibility unchanged and sets no data.
     */
    private void initBanner(List<ProductBannerBean> bannerBeanList){
        List<BaseModel> baseModels = new ArrayList<>();
        if(bannerBeanList != null && bannerBeanList.size() > 0){
            banner_view.setVisibility(View.VISIBLE);

            // Only the first banner image is fetched as a bitmap to size the whole banner: its
            // height becomes the screen width times that image's height over width. A 750x1000
            // image on a 1080-pixel-wide screen gives 1000/750*1080 = 1440. The cast needs the
            // banner's parent to be a LinearLayout.
            Glide.with(this).asBitmap().load(bannerBeanList.get(0).getImgUrl()).into(new SimpleTarget<Bitmap>() {//获得资源
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int height = (int) (((float)resource.getHeight()/resource.getWidth()) * DeviceUtil.getScreenWidth(PurchaseOwnDetailActivity.this));
                    LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                    linearLayout.height = height;
                    banner_view.setLayoutParams(linearLayout);
                }
            });
            for(int i = 0; i<bannerBeanList.size();i++){
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = bannerBeanList.get(i).getImgUrl();
                baseModel.url = bannerBeanList.get(i).getUrl();
                baseModel.imgwidth = bannerBeanList.get(i).getImgwidth();
                baseModel.imgheight = bannerBeanList.get(i).getImgheight();
                baseModel.defaultResid = R.mipmap.detail_default_pic;
                // Type 1 maps to a picture and type 2 to a video; any other value leaves
                // BaseModel.type at whatever BaseModel sets by default.
                if(bannerBeanList.get(i).getType() == 1){
                    baseModel.type = PosterFlashView.PIC_TYPE;
                }else if(bannerBeanList.get(i).getType() == 2){
                    baseModel.type = PosterFlashView.VIDEO_TYPE;
                }
                baseModels.add(baseModel);
            }
            // Data and the click listener are attached only while the banner holds no data, so a
            // later call keeps the first set of models even though the height is re-measured.
            if(!banner_view.isHasData()){
                banner_view.setData(baseModels);
                banner_view.setmOnItemClickListener(new PosterFlashView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseModel baseModel) {
                        // Picture taps do nothing; video taps lock both fullscreen and normal
                        // orientation to portrait before starting the fullscreen player with the
                        // item's url.
                        if(baseModel.type == PosterFlashView.VIDEO_TYPE){
                            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            JzvdStd.startFullscreen(PurchaseOwnDetailActivity.this, JzvdStd.class, baseModel.url, " ");
                        }
                    }
                });

            }
        }
    }

    /**
     * The dialog and its listener are built once and reused on later calls.
     */
    private void shareDialog(){
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog();
            mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                @Override
                public void onWXClick() {
                    //分享朋友-分享参数
                    SystemShareUtils.shareWXWebPage(
                            PurchaseOwnDetailActivity.this,
                            "http://oms.shop.example/api/common/download/010000000009",
                            getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                            null,
                            R.mipmap.ic_launcher,
                            null,SystemShareUtils.WX_SESSION);
                }

                @Override
                public void onWXCircleClick() {
                    //朋友圈-分享参数
                    SystemShareUtils.shareWXWebPage(
                            PurchaseOwnDetailActivity.this,
                            "http://oms.shop.example/api/common/download/010000000009",
                            getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                            null,
                            R.mipmap.ic_launcher,
                            null,SystemShareUtils.WX_CIRCLE);
                }

                @Override
                public void onQQClick() {
                    // The QQ and Qzone handlers pass the same link, text and image and differ only
                    // in the final argument, 0 here and 1 below.
                    SystemShareUtils.shareToQQ(PurchaseOwnDetailActivity.this,
                            "http://oms.shop.example/api/common/download/010000000009",
                            getString(R.string.app_name),
                           getResources().getString(R.string.share_txt_default),
                            "http://imgd.shop.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png", null,
                            0);
                }

                @Override
                public void onQzoneClick() {
                    SystemShareUtils.shareToQQ(PurchaseOwnDetailActivity.this,
                            "http://oms.shop.example/api/common/download/010000000009",
                            getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                            "http://imgd.shop.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png", null, 1);

                }

                @Override
                public void onDouyinClick() {
                }
            });
        }
        try{
            // If the fragment is already added, it is removed and shown again, because showing an
            // added fragment a second time throws. Any exception from show, such as one after
            // state has been saved, is caught and only logged, so the dialog silently does not
            // appear.
            if (!mShareDialog.isAdded()) {
                mShareDialog.show(this.getSupportFragmentManager(), "ShareDialog");
            } else {
                this.getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                mShareDialog.show(this.getSupportFragmentManager(), "ShareDialog");
            }
        }catch (Exception e){
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example by leaving fullscreen, the activity
        // stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Starts false and is set by onPause; onResume reads it to decide whether to resume playback.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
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
     * 图文详情
     * @return
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImpDetail() {
        // One layout is registered, so viewtype is always 0 and only that case binds.
        return new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                int res[ ]={R.layout.detail_piclist_item};
                return res;
            }

            @Override
            public void convert(final MultiViewHolder holder, DetailPicBean item, int position, int viewtype) {

                switch (viewtype)
                {
                    case 0:
                        // The holder call shows the image with a gray placeholder, while the
                        // separate Glide bitmap load of the same URL only measures it.
                        holder.setImageUrl(R.id.pic,item.getPic(),R.color.background_color_f1f1f1,R.color.background_color_f1f1f1);
                        Glide.with(PurchaseOwnDetailActivity.this).asBitmap().load(item.getPic()).into(new SimpleTarget<Bitmap>() {//获得资源
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ImageView iv_img = (ImageView) holder.getView(R.id.pic);
                                int realwidth = DeviceUtil.getScreenWidth(PurchaseOwnDetailActivity.this);
                                // Multiplying before dividing keeps integer precision: an 800x1200
                                // image on a 1080-pixel-wide screen gets 1200*1080/800 = 1620. The
                                // width is forced to the screen width and the height scaled to
                                // match, which needs the ImageView's parent to be a LinearLayout.
                                int height = resource.getHeight() * realwidth/resource.getWidth();

                                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                                linearLayout.width = realwidth;
                                linearLayout.height = height;
                                iv_img.setLayoutParams(linearLayout);

                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 更新标题栏透明度 根据当前y方向滑动距离
     * @param y
     */
    public void changeTitle(int y) {
        // Alpha grows by 0.005 per pixel: y = 100 gives 0.5 and y = 200 gives 1.0, while larger y
        // passes values above 1 to setAlpha.
        float TRANSPARENT_CHANGE = 0;
        float deltatanslate = 0.005f;       //每滑动一个距离增加的透明度
        float currentalpha= 0f;
        // The y = 0 branch yields exactly 0.001, which fails the strict > 0.001 test below, so at
        // the top the fixed title and background are hidden. A negative y from overscroll also
        // hides them.
        if(y == 0){
             currentalpha = TRANSPARENT_CHANGE + 0.001f;
        }else{
             currentalpha = TRANSPARENT_CHANGE + y * deltatanslate;
        }
        Log.i("y方向滑动距离：",""+y);
        Log.i("当前透明度：",""+currentalpha);

        if(currentalpha > 0.001f){
            title_bg.setAlpha(currentalpha);
            title_bg.setVisibility(View.VISIBLE);
            title_foxed.setAlpha(currentalpha);
            title_foxed.setVisibility(View.VISIBLE);
            // The back button swaps between two icons, return_arrow while the bar is visible and
            // product_detail_back while it is hidden. It is reset on every scroll event.
            return_back_foxed.setImageBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.return_arrow)));
        }else{
            title_bg.setVisibility(View.GONE);
            title_foxed.setVisibility(View.GONE);
            return_back_foxed.setImageBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.product_detail_back)));
        }
    }

    /**
     * 初始化商品评价列表
     */
    private void initCommentRecycler(){
        // Must run before any detail response arrives, since initUI calls updateDataFromServer on
        // this adapter.
        mAdapterViewContent_comment = new AdapterViewContent(this, CommentBean.class);
        comment_recycler.setAdapter(mAdapterViewContent_comment.getBaseAdapter(getAdapterImpComment()));
    }

    /**
     * 商品评论Adapter
     * @return
     */
    private MultiQuickAdapterImp<CommentBean> getAdapterImpComment() {
        return new MultiQuickAdapterImp<CommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                // A single layout again, so only viewtype 0 is bound.
                int res[ ]={R.layout.detail_comment_listitem_pics};
                return res;
            }

            @Override
            public void convert(final MultiViewHolder holder, CommentBean item, int position, int viewtype) {

                switch (viewtype)
                {
                    case 0:
                        holder.setText(R.id.title,item.getText());
                        holder.setText(R.id.time, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        if(item.getCreateman() != null){
                            holder.setImageUrl(R.id.head, item.getCreateman().getPhoto(),R.mipmap.middle_default_head_image);
                            holder.setText(R.id.name, item.getCreateman().getNick());
                        }

                        // csr is divided by 20 and truncated: 100 gives 5 stars, 90 gives 4
                        // because 4.5 truncates, and anything under 20 gives 0.
                        int starnum = (int) (item.getCsr()/20f);
                        setStarsNum(starnum,((LinearLayout) holder.getView(R.id.stars_ll_comment)));

                        if(item.getSrcs() != null && item.getSrcs().size() > 0){
                            holder.setVisible(R.id.comment_recycler,true);
                            // Each media item records its comment's row position so the picture
                            // click handler can find the parent comment in the comment adapter's
                            // list.
                            for(int i = 0 ; i < item.getSrcs().size();i++){
                                item.getSrcs().get(i).setPos(position);
                            }
                            MyGridView commentPicRecycler = (MyGridView) holder.getView(R.id.comment_recycler);
                            // A nested grid adapter is created and stored on the comment when
                            // getAdapterViewContentPic() returns null; otherwise the adapter
                            // returned by getAdapterViewContentPic1() is refilled with the same
                            // media list.
                            if(item.getAdapterViewContentPic() == null){
                                AdapterViewContent tempAdapterViewContent = new AdapterViewContent(PurchaseOwnDetailActivity.this, DesignerBean.class);
                                commentPicRecycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterPicsImp()));
                                tempAdapterViewContent.updateDataFromServer(item.getSrcs());
                                item.setAdapterViewContentPic1(tempAdapterViewContent);
                            }else{
                                item.getAdapterViewContentPic1().updateDataFromServer(item.getSrcs());
                            }
                        }else{
                            // Comments without media hide the grid, so a recycled row does not
                            // keep showing another comment's pictures.
                            holder.setVisible(R.id.comment_recycler,false);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 评论中的多媒体图片Adapter
     * @return
     */
    private MultiQuickAdapterImp<CommentBean.Srcs> getAdapterPicsImp() {
        return new MultiQuickAdapterImp<CommentBean.Srcs>() {
            @Override
            public int[] getBaseItemResource() {
                int res[ ]={R.layout.comment_listitem_pics_item};
                return res;
            }

            @Override
            public void convert(final MultiViewHolder holder, final CommentBean.Srcs item, final int position, int viewtype) {

                switch (viewtype)
                {
                    case 0:
                        // Type 1 items show their thumburl with no play icon; type 2 items show
                        // the play icon and use their url as the thumbnail. Other types leave the
                        // previous thumbnail and icon state in a recycled view.
                        if(item.getType() == 1){
                            holder.setVisible(R.id.play_bt,false);
                            holder.setImageUrl(R.id.thumb_img,item.getThumburl(),R.mipmap.default_image);
                        }else if(item.getType() == 2){
                            holder.setVisible(R.id.play_bt,true);
                            holder.setImageUrl(R.id.thumb_img,item.getUrl(),R.mipmap.default_image);
                        }
                        holder.setClickLisenter(R.id.video_fl, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picture taps look up the parent comment through item.getPos()
                                // and hand its whole media list to the gallery, along with this
                                // item's index in that list.
                                if(item.getType() == 1){
                                    List<CommentBean> beans  = mAdapterViewContent_comment.getBaseAdapter().getList();
                                    jumpToImgZoomActivity(position,beans.get(item.getPos()).getSrcs(),beans.get(item.getPos()));
                                }else if(item.getType() == 2){
                                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    JzvdStd.startFullscreen(PurchaseOwnDetailActivity.this, JzvdStd.class,item.getUrl(), " ");
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Stars fill from the right: num = 3 marks children 4, 3 and 2 pressed and children 0 and 1
     * normal. The layout must have five ImageView children, and num is expected to lie between 0
     * and 5.
     */
    private void setStarsNum(int num ,LinearLayout stars_ll){

        for (int i = 4 ; i >= (5 - num) ; i--){
            ((ImageView)(stars_ll.getChildAt(i))).setImageResource(R.mipmap.star_pressed);
        }
        for(int i = 0; i < (5 - num);i++){
            ((ImageView)(stars_ll.getChildAt(i))).setImageResource(R.mipmap.star_normal);
        }

    }

    /**
     * Sends the product id and the given status. A response status of "0" or "1" picks the
     * matching success toast; any other status shows nothing. The session-timeout code and every
     * other non-success code both toast the server message, and a network error only dismisses the
     * wait dialog.
     */
    private void flavor(String status) {

        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/shop/goods/dofavor");
        params.addQueryStringParameter("goodsid", mProductid);
        params.addQueryStringParameter("status", status);
        MyHttpManagerMiddle.postHttpCode(params, "收藏和取消收藏接口：", new MyHttpManagerMiddle.ResultProgressCallback<FavorBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, FavorBean bean) {
                dismissWaitDialog();
                if (PurchaseOwnDetailActivity.this.getResources().getString(R.string.success_code).equals(code)) {
                    if(bean!=null){
                        if("0".equals(bean.getStatus())){
                            MyToast.makeMyText(PurchaseOwnDetailActivity.this,"取消收藏成功");
                        }else if("1".equals(bean.getStatus())){
                            MyToast.makeMyText(PurchaseOwnDetailActivity.this,"收藏成功");
                        }
                    }
                }else if(PurchaseOwnDetailActivity.this.getResources().getString(R.string.session_outtime).equals(code)){
                    MyToast.makeMyText(PurchaseOwnDetailActivity.this, msg);
                }else {
                    MyToast.makeMyText(PurchaseOwnDetailActivity.this, msg);
                }
            }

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
            public void onCancelled(String cex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<FavorBean>>() {
                }.getType();
            }
        });
    }

    /**
     * Logs an analytics event, then builds a gallery of only the type 1 entries and maps pos from
     * the full media list to an index among those images. For media [video, image, image] with pos
     * = 2, two images are kept and galleryPos is 1. If pos points at a video, galleryPos stays 0.
     */
    private void jumpToImgZoomActivity(int pos, List<CommentBean.Srcs> imageList,CommentBean yedongtaiBean) {
        // 友盟统计，跳转到图片查看activity
        MobclickAgent.onEvent(PurchaseOwnDetailActivity.this, "detail_makebook_buy");
        Intent intent = new Intent();
        intent.setClass(PurchaseOwnDetailActivity.this, CircleImgGalleryActivity.class);
        int galleryPos = 0;
        ViewImageData bookViewImageData = new ViewImageData();
        List<ImageBean> imageBeanlist = new ArrayList<ImageBean>();
        for (int i = 0; i < imageList.size(); i++) {
            if(imageList.get(i).getType() == 1){
                if (i == pos) {
                    galleryPos = imageBeanlist.size();
                }
                ImageBean imageBean = new ImageBean();
                imageBean.setUrl(imageList.get(i).getUrl());
                // Each gallery entry gets type 3 regardless of its source.
                imageBean.setType(3);
                imageBeanlist.add(imageBean);
            }
        }
        bookViewImageData.setImageBeans(imageBeanlist);
        intent.putExtra("IMG_GALLERY_POSITION", galleryPos);
        intent.putExtra("IMG_GALLERY_URL", bookViewImageData);
        intent.putExtra("title",yedongtaiBean.getText());
        // The avatar and nickname extras are added only when the comment has an author; title is
        // always sent.
        if(yedongtaiBean.getCreateman() != null){
            intent.putExtra("avator",yedongtaiBean.getCreateman().getPhoto());
            intent.putExtra("nickname",yedongtaiBean.getCreateman().getNick());
        }
        startActivity(intent);
        return;
    }

    private void jumpToLogin(){
        Intent intent1 = new Intent(PurchaseOwnDetailActivity.this, LoginActivity.class);
        startActivity(intent1);
    }

    /**
     * Data, designer id and order type are set again before every show, so the reused dialog shows
     * the current product. The same remove-then-show pattern as the share dialog avoids adding the
     * fragment twice, and a failed show is only logged.
     */
    private void showMakeOrderDialog(ProductDetailBean detailData) {
        if (mMakeOrderDialog == null) {
            mMakeOrderDialog = new MakeOrderDialog();
        }
        mMakeOrderDialog.setData(detailData);
        //设计师的id
        mMakeOrderDialog.setDesignerid(mDesignerid);
        mMakeOrderDialog.setOrderType(mGoodtype);
        try{
            if (!mMakeOrderDialog.isAdded()) {
                mMakeOrderDialog.show(this.getSupportFragmentManager(), "MakeOrderDialog");
            } else {
                this.getSupportFragmentManager().beginTransaction().remove(mMakeOrderDialog).commit();
                mMakeOrderDialog.show(this.getSupportFragmentManager(), "MakeOrderDialog");
            }
        }catch (Exception e){
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

}
