/*
 * Shows a Taobao affiliate product's detail screen with price, original price, title, sales count,
 * coupon, a picture or video banner and a grid of recommended goods, and hands purchase off to the
 * Taobao trade SDK. findExtras reads the launching Intent, init derives the price label from it,
 * and operationUI renders that data at once through initUi before starting two server requests.
 * The goods-detail response is stored in mProductDetailBean and re-renders the same views through
 * initUI, while the recommendation response fills the grid. Tapping a recommended item opens a new
 * instance of this screen with that item's extras and finishes the current one. A scroll listener
 * fades the pinned title bar in and shows the back-to-top button as the content scrolls.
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
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.home.ProductBannerBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodDetail;
import com.lanlavel.douhua.net.bean.tbk.TbkTuijianGoodInfoBean;
import com.lanlavel.douhua.view.flashview.PosterFlashView;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyScollView.MyScrollview;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field below
 * is filled from that layout, so these fields can only be used after injection, not in field
 * initializers.
 */
@ContentView(R.layout.activity_purchase_own_tb_detail)
public class PurchaseOwnTbDetailActivity extends TempFragmentActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_makeorder)
    private TextView tv_makeorder;

    @ViewInject(R.id.top_iv)
    private ImageView top_iv;
    @ViewInject(R.id.myscollview)
    private MyScrollview myscollview;
    @ViewInject(R.id.tv_favor)
    private TextView tv_favor;

    @ViewInject(R.id.title_bg)
    private View title_bg;
    @ViewInject(R.id.return_back_foxed)
    private ImageView return_back_foxed;
    @ViewInject(R.id.titlebar_foxed)
    private RelativeLayout titlebar_foxed;
    @ViewInject(R.id.title_foxed)
    private TextView title_foxed;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.old_price_tv)
    private TextView old_price_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.peoplenum_tv)
    private TextView peoplenum_tv;
    @ViewInject(R.id.getcoupon_bt)
    private TextView getcoupon_bt;
    @ViewInject(R.id.other_account_lable_ll)
    private LinearLayout other_account_lable_ll;

    @ViewInject(R.id.coupon_ll)
    private LinearLayout coupon_ll;
    @ViewInject(R.id.coupon_limit)
    private TextView coupon_limit;

    @ViewInject(R.id.coupon_title)
    private TextView coupon_title;

    /**
     * Created lazily on the first shareDialog call and reused afterwards, so its listener is
     * attached only once.
     */
    private ShareDialog mShareDialog;
    private String mProductid;

    /**
     * Read from the "siteType" extra. initUi renders the Intent-supplied Taobao data only when
     * this is 0, which is also the value when the extra is absent.
     */
    private int mFromSite=0;

    @ViewInject(R.id.tuijian_mylist)
    private MyGridView tuijian_mylist;

    /**
     * Backs the recommendations grid: getAdapterImpTuijian supplies the item binding and
     * loadTbTuijianGoodListData pushes the server list into it.
     */
    private AdapterViewContent mAdapterViewContent;

    private List<String> mMainPics;//淘宝主图轮播图
    private String mTitle;//淘宝标题
    private String mSalePrice;//淘宝售卖价
    private String mOldPrice;//淘宝原价
    private int mVolume;//淘宝卖出量
    private String mCoupon_info;//淘宝优惠券金额
    private String mCoupon_start_time;//淘宝使用开始时间
    private String mCoupon_end_time;//淘宝使用结束时间

    private String mCoTag;//淘宝抬头显示卷后价 还是直接显示折扣价

    private String mSclickLink;//淘宝无优惠卷链接

    private String mUlandLink;//淘宝优惠券链接

    private String mDesignerid;
    /**
     * Holds the last successful goods-detail response. It stays null until loadData succeeds, and
     * initUI renders nothing from it while it is null.
     */
    public ProductDetailBean mProductDetailBean;


    @ViewInject(R.id.banner_view)
    private PosterFlashView banner_view;
    /**
     * Creates the grid adapter before any data arrives and picks the price label. It reads
     * mCoupon_info, so findExtras must already have run; any non-empty coupon text, whatever it
     * contains, selects the coupon label.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterViewContent(PurchaseOwnTbDetailActivity.this, DetailPicBean.class);
        tuijian_mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpTuijian()));

        //判断是显示卷后价还是折扣价
        if (!TextUtils.isEmpty(mCoupon_info)){
            mCoTag = "券后价";
        }else {
            mCoTag = "折扣价";
        }
    }

    @Override
    protected void setLayoutView() {
        // On KitKat or later, when the Flyme light-status-bar call returns false, the status bar
        // is made transparent and switched to light mode. Otherwise (older releases, or when that
        // call returns true) it is painted with the theme colour, the title background gets a
        // fixed 48dp height and the fixed title bar's margins are zeroed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            StatusBarUtil.setColor(PurchaseOwnTbDetailActivity.this, getResources().getColor(R.color.transparent), 0);
            StatusBarUtil.StatusBarLightMode(PurchaseOwnTbDetailActivity.this,StatusBarUtil.StatusBarLightMode(PurchaseOwnTbDetailActivity.this),true);
        }else {
            StatusBarUtil.setColor(PurchaseOwnTbDetailActivity.this, getResources().getColor(R.color.theme_color), 0);
            FrameLayout.LayoutParams frameLayout= (FrameLayout.LayoutParams) title_bg.getLayoutParams();
            frameLayout.height= DeviceUtil.dipToPX(PurchaseOwnTbDetailActivity.this,48);
            title_bg.setLayoutParams(frameLayout);

            //margin 也改一下
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) titlebar_foxed.getLayoutParams();
            params.setMargins(0,0,0,0);
            titlebar_foxed.setLayoutParams(params);
        }

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // The back and favor buttons both go to onBackPressed, and both purchase buttons share the
        // Taobao handoff in onClick.
        tv_makeorder.setOnClickListener(this);
        top_iv.setOnClickListener(this);
        return_back_foxed.setOnClickListener(this);
        getcoupon_bt.setOnClickListener(this);
        tv_favor.setOnClickListener(this);

        // Every scroll event drives the title fade through changeTitle and toggles the back-to-top
        // button. The button shows from a vertical offset of 20 upward, so y=19 hides it and y=20
        // shows it.
        myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                changeTitle(y);
                if (y>=20){
                    top_iv.setVisibility(View.VISIBLE);
                }
                else {
                    top_iv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        //都需要执行
        initUi();
        // initUi runs before the recommendation request, so the product itself shows without
        // waiting for the network. Every caller sends only "productid", so the goods itself comes
        // from the server.
        loadData();
        // The recommendation request starts right after the detail request without waiting for it;
        // the two responses update different views, so their arrival order does not matter.
        loadTbTuijianGoodListData();
    }

    @Override
    protected void findExtras() {
        // productid keys both server requests and the Taobao detail page. The other extras are
        // display data that initUi shows before the server answers. An absent int extra becomes 0,
        // so the volume shows as 0 and siteType selects the Intent rendering.
        mProductid = getIntent().getStringExtra("productid");
        mFromSite = getIntent().getIntExtra("siteType",0);

        mMainPics = getIntent().getStringArrayListExtra("mainPics");//淘宝主图轮播图
        mTitle = getIntent().getStringExtra("title");//淘宝标题
        mSalePrice = getIntent().getStringExtra("salePrice");//淘宝售卖价
        mOldPrice = getIntent().getStringExtra("oldPrice");//淘宝原价
        mVolume = getIntent().getIntExtra("volume", 0);//淘宝卖出量
        // A non-empty mCoupon_info is the single switch for the coupon layout, both in init and in
        // initUi.
        mCoupon_info = getIntent().getStringExtra("coupon_info");//淘宝优惠券金额
        mCoupon_start_time = getIntent().getStringExtra("coupon_start_time");//淘宝使用开始时间
        mCoupon_end_time = getIntent().getStringExtra("coupon_end_time");//淘宝使用结束时间
        mSclickLink=getIntent().getStringExtra("sclickLink");//淘客无优惠卷链接
        mUlandLink=getIntent().getStringExtra("ulandLink");//淘客有优惠卷链接
    }


    @Override
    protected void clearMemory() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case are ignored.
        switch (v.getId()){
            case R.id.return_back_foxed:
            case R.id.tv_favor:
                onBackPressed();
                break;
            case R.id.top_iv:
                myscollview.scrollTo(0,0);
                break;
            //提交订单
            case R.id.getcoupon_bt:
            case R.id.tv_makeorder:

                // Display settings for the trade SDK: the SDK chooses how to open the page, the
                // Taobao client is requested, and when the native app cannot be opened the SDK
                // falls back to an H5 page.
                AlibcShowParams showParams= new AlibcShowParams();
                showParams.setOpenType(OpenType.Auto);
                showParams.setClientType("taobao");
                showParams.setBackUrl("");
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

                // Affiliate pid, ad zone and app key are sent with the page request; the three
                // constructor arguments are empty, and pid and ad zone are set afterwards.
                AlibcTaokeParams taokeParams=new AlibcTaokeParams("", "", "");

                taokeParams.setPid("YOUR_TAOKE_PID");
                taokeParams.setAdzoneid("YOUR_ADZONE_ID");
                taokeParams.extraParams=new HashMap<>();
                taokeParams.extraParams.put("taokeAppkey","YOUR_TAOKE_APPKEY");

                Map<String, String> trackParams=new HashMap<>();

                // The page is built from mProductid alone, so the coupon and click links read in
                // findExtras play no part in this handoff.
                AlibcBasePage page = new AlibcDetailPage(mProductid);

                // Opens the page with the "detail" biz code. A plain WebViewClient and
                // WebChromeClient are passed for any in-app web view the SDK uses, and the
                // callback only logs or toasts the outcome.
                AlibcTrade.openByBizCode(this, page, null, new WebViewClient(), new WebChromeClient(),
                        "detail", showParams, taokeParams, trackParams
                        , new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                AlibcLogger.i("MainActivity","open detail page success");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // Each failure is logged with its code; only code -1 shows a
                                // toast, and any other code is silent to the user.
                                AlibcLogger.e("MainActivity","code="+code+", msg="+msg);
                                if (code==-1){
                                    Toast.makeText(PurchaseOwnTbDetailActivity.this,"淘宝打开唤端",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;


        }
    }

    /**
     * Posts the goods id as a query parameter, and the response is parsed as
     * ResponseMessage<ProductDetailBean> through getType. Only a code equal to the app's
     * success_code string with a non-null body updates mProductDetailBean and re-renders. Errors,
     * other codes and cancellation leave the Intent-based display in place.
     */
    private void loadData(){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.mall.example/api/smarket/goods/goodsdetail");
        params.addQueryStringParameter("goodsid", mProductid);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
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
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                   if (listbean!=null){
                       mProductDetailBean=listbean;
                       initUI();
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

    /**
     * Renders the server-side goods over the views that initUi filled, so server values win where
     * both write the same view. Sale and cost prices are written only when non-empty, keeping the
     * earlier text otherwise, while name and sold count are always overwritten.
     */
    private void initUI(){
        // setFlags replaces all paint flags of that view with the strike-through flag alone.
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
        if (mProductDetailBean!=null){
            // initBanner attaches data only when banner_view has none. After initUi has loaded
            // Intent pictures, these server banners therefore only resize the banner from their
            // first image, unless the Intent brought no pictures.
            initBanner(mProductDetailBean.getBanners());;
            // The cost price is in cents, e.g. "12990" shows 原价￥129.90. An empty one is left out.
            DecimalFormat df = new DecimalFormat("0.00");
            //有券没券不同显示逻辑
            if(!TextUtils.isEmpty(mProductDetailBean.getSaleprice())){
                // The sale price and the discount are subtracted in the same unit, then divided by
                // 100. For example, saleprice "12990" with discountmoney 2000 gives 10990, shown
                // as 券后价¥109.90. The label is fixed here rather than taken from mCoTag, and a
                // non-numeric saleprice throws NumberFormatException.
                float tempsale=Float.parseFloat(mProductDetailBean.getSaleprice());
                float tempprice= tempsale-mProductDetailBean.getDiscountmoney();
                price_tv.setText("券后价"+"¥"+String.format("%.2f",(tempprice/100)));
                //扣除优惠卷金额
                title_foxed.setText(price_tv.getText());
            }
            //原价
            if(!TextUtils.isEmpty(mProductDetailBean.getCostprice())){
                old_price_tv.setText("原价￥"+df.format(Float.parseFloat(mProductDetailBean.getCostprice())/100f));
            }
            //商品标题
            title_tv.setText(mProductDetailBean.getName());
            //已售量
            peoplenum_tv.setText("销量"+mProductDetailBean.getSoldct());
            // The detail pictures have no list on this screen: mAdapterViewContent is the related
            // items' grid, which they would replace.
        }
    }

    /**
     * Converts banner entries from the server or the Intent into BaseModel items for the
     * PosterFlashView. A null or empty list changes nothing, so the banner keeps its layout
     * visibility.
     */
    private void initBanner(List<ProductBannerBean> bannerBeanList){
        List<BaseModel> baseModels=new ArrayList<>();
        if(bannerBeanList!=null&&bannerBeanList.size()>0){
            banner_view.setVisibility(View.VISIBLE);
            // Only the first image is fetched, to size the banner: its height is scaled to the
            // screen width. For example, an 800x600 image on a 1080-wide screen gives
            // (600/800)*1080 = 810. Float division keeps the ratio, and the result is truncated to
            // int.
            Glide.with(PurchaseOwnTbDetailActivity.this)
                    .asBitmap()
                    .load(bannerBeanList.get(0).getImgUrl())
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int realwidth=DeviceUtil.getScreenWidth(PurchaseOwnTbDetailActivity.this);
                            int realheight = (int) (((float) resource.getHeight() / (float) resource.getWidth()) * realwidth);
                            //设置Banner高度
                            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                            params.height=realheight;
                            banner_view.setLayoutParams(params);
                        }
                    });
            for(int i=0;i<bannerBeanList.size();i++){
                BaseModel baseModel=new BaseModel();
                baseModel.mImageUrl=bannerBeanList.get(i).getImgUrl();
                baseModel.url=bannerBeanList.get(i).getUrl();
                baseModel.imgwidth=bannerBeanList.get(i).getImgwidth();
                baseModel.imgheight=bannerBeanList.get(i).getImgheight();
                baseModel.defaultResid=R.mipmap.detail_default_pic;
                //图片或视频
                if(bannerBeanList.get(i).getType()==1){
                    baseModel.type= PosterFlashView.PIC_TYPE;
                }else if(bannerBeanList.get(i).getType()==2){
                    baseModel.type= PosterFlashView.VIDEO_TYPE;
                }
                baseModels.add(baseModel);
            }
            // Data and the click listener are attached only once per banner view, so a later call,
            // such as initUI after initUi, keeps the first set.
            if(!banner_view.isHasData()){
                banner_view.setData(baseModels);
                banner_view.setmOnItemClickListener(new PosterFlashView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseModel baseModel) {
                        // Only video items react to taps; taps on pictures do nothing here.
                        if(baseModel.type== PosterFlashView.VIDEO_TYPE){
                            // Both fullscreen and normal orientation are set to portrait before
                            // the player opens fullscreen.
                            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            JzvdStd.startFullscreen(PurchaseOwnTbDetailActivity.this, JzvdStd.class, baseModel.url, " ");
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the share sheet with a fixed download link, the app name and the default share text
     * for WeChat session, WeChat moments, QQ and Qzone; the Douyin entry does nothing. The last
     * shareToQQ argument is 0 for QQ and 1 for Qzone.
     */
    private void shareDialog(){
        if(mShareDialog == null){
            mShareDialog=new ShareDialog();
            mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {

                @Override
                public void onWXClick() {
                    SystemShareUtils.shareWXWebPage(PurchaseOwnTbDetailActivity.this, "http://oms.mall.example/api/common/download/010000000009",
                            PurchaseOwnTbDetailActivity.this.getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                       null, R.mipmap.ic_launcher,null, SystemShareUtils.WX_SESSION);
                }

                @Override
                public void onWXCircleClick() {
                    SystemShareUtils.shareWXWebPage(PurchaseOwnTbDetailActivity.this, "http://oms.mall.example/api/common/download/010000000009",
                            PurchaseOwnTbDetailActivity.this.getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                      null, R.mipmap.ic_launcher,null, SystemShareUtils.WX_CIRCLE);
                }

                @Override
                public void onQQClick() {
                    SystemShareUtils.shareToQQ(PurchaseOwnTbDetailActivity.this, "http://oms.mall.example/api/common/download/010000000009",
                            PurchaseOwnTbDetailActivity.this.getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                            "http://imgd.mall.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png",
                            null,
                            0);
                }

                @Override
                public void onQzoneClick() {
                    SystemShareUtils.shareToQQ(PurchaseOwnTbDetailActivity.this, "http://oms.mall.example/api/common/download/010000000009",
                            PurchaseOwnTbDetailActivity.this.getString(R.string.app_name),
                            getResources().getString(R.string.share_txt_default),
                            "http://imgd.mall.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png",
                            null,
                            1);
                }

                @Override
                public void onDouyinClick() {

                }


            });
        }
        // If the fragment is still added, it is removed in its own transaction before show adds it
        // again, so the same instance is not added twice. show can throw once the activity state
        // is saved; the exception is only logged and no dialog appears.
        try{
            if(!mShareDialog.isAdded()){
                mShareDialog.show(getSupportFragmentManager(),"ShareDialog");
            }
            else {
                getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                mShareDialog.show(getSupportFragmentManager(),"ShareDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handles back itself, such as leaving
        // fullscreen; only otherwise does the activity go back.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Set on the first onPause and never cleared, so every later onResume resumes the player.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Pauses the current Jzvd video whenever the screen leaves the foreground.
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
     * Binds each recommended TbkGoodDetail to the single item layout (view type 0): image, title,
     * final price, struck-through reserve price and sold count, with the description hidden.
     */
    private MultiQuickAdapterImp<TbkGoodDetail> getAdapterImpTuijian(){
        MultiQuickAdapterImp<TbkGoodDetail> adapterImp=new MultiQuickAdapterImp<TbkGoodDetail>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{
                        R.layout.package_new_list_item,
                };
            }

            @Override
            public void convert(MultiViewHolder holder, TbkGoodDetail item, int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        holder.setImageUrl(R.id.iv_img,item.getPict_url(),R.mipmap.detail_default_pic);
                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
                        holder.setVisible(R.id.des_tv,false);
                        holder.setText(R.id.title_tv,item.getTitle());
                        holder.setText(R.id.price_tv,"¥"+item.getZk_final_price());
                        holder.setText(R.id.old_price_tv,"¥"+item.getReserve_price());
                        holder.setText(R.id.peoplenum_tv,"已售"+item.getVolume());

                        // Tapping an item reopens this screen for that item by copying its fields
                        // into the same extras that findExtras reads. Coupon extras and ulandLink
                        // are sent only when the item has a coupon click URL; otherwise
                        // coupon_info is absent and the new screen uses the discount label.
                        // sclickLink is always sent.
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent =  new Intent(PurchaseOwnTbDetailActivity.this,PurchaseOwnTbDetailActivity.class);
                                intent.putExtra("productid",item.getNum_iid());
                                intent.putExtra("siteType",0);
                                intent.putStringArrayListExtra("mainPics", (ArrayList<String>)item.getSmall_images().getString());
                                intent.putExtra("title",item.getTitle());
                                intent.putExtra("salePrice",item.getZk_final_price());
                                intent.putExtra("oldPrice",item.getReserve_price());
                                intent.putExtra("volume",item.getVolume());
                                if(!TextUtils.isEmpty(item.getCoupon_click_url())){
                                    intent.putExtra("coupon_info",item.getCoupon_info());
                                    intent.putExtra("coupon_start_time",item.getCoupon_start_time());
                                    intent.putExtra("coupon_end_time",item.getCoupon_end_time());
                                    //有优惠券情况的下的淘客链接
                                    intent.putExtra("ulandLink",item.getCoupon_click_url());
                                }
                                //无优惠券的情况链接
                                intent.putExtra("sclickLink",item.getClick_url());
                                // Finishing right after starting keeps detail screens from
                                // stacking, so back from the new screen returns to whatever opened
                                // the first one.
                                startActivity(intent);
                                //清除原来的详情界面
                                finish();
                            }
                        });

                        break;
                }
            }
        };
        return adapterImp;
    }

    /**
     * Binds a detail picture at full screen width, with its height scaled to the image's aspect
     * ratio.
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImpDetail(){
        MultiQuickAdapterImp<DetailPicBean> adapterImp=new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{
                        R.layout.detail_piclist_item,
                };
            }

            @Override
            public void convert(MultiViewHolder holder, DetailPicBean item, int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        // The holder loads the image into the view, and a second Glide request
                        // fetches the same URL as a bitmap only to learn its size.
                        holder.setImageUrl(R.id.pic,item.getPic(),R.color.background_color_f1f1f1,R.color.background_color_f1f1f1);
                        Glide.with(PurchaseOwnTbDetailActivity.this)
                                .asBitmap()
                                .load(item.getPic())
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        ImageView iv_img = (ImageView) holder.getView(R.id.pic);
                                        //修改布局
                                        int realwidth=DeviceUtil.getScreenWidth(PurchaseOwnTbDetailActivity.this);
                                        // Multiplying before dividing keeps integer precision: a
                                        // 750x1000 image on a 1080-wide screen gives 1000*1080/750
                                        // = 1440, whereas dividing first (1000/750 = 1) would give
                                        // 1080.
                                        int realheight = resource.getHeight() * realwidth / resource.getWidth();
                                        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                                        params.width=realwidth;//已知
                                        params.height=realheight;//计算得出
                                        iv_img.setLayoutParams(params);
                                    }
                                });

                        break;

                }
            }
        };
        return adapterImp;
    }


    /**
     * 根据当前y方向滚动更改title透明度
     */

    public void changeTitle(int y) {
        // Alpha grows by 0.005 per unit of scroll, so y=100 gives 0.5 and y=200 gives 1.0. y=0
        // maps to exactly 0.001, which fails the strict test below, so the title hides at the top.
        // A negative y gives a negative alpha and also hides it, while y=1 already shows it at
        // 0.005.
        float alpha =y==0? 0.001f:(float) y * (0.005f);
        Log.i("y方向滑动距离：",y+"");
        //改变title的透明度
        Log.i("当前透明度：",alpha+"");
        if(alpha > 0.001F){
            title_bg.setAlpha(alpha);
            title_bg.setVisibility(View.VISIBLE);
            title_foxed.setAlpha(alpha);
            title_foxed.setVisibility(View.VISIBLE);
        }
        else {
            title_bg.setVisibility(View.GONE);
            title_foxed.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the Intent-supplied data only when mFromSite is 0; other site types show nothing
     * here and wait for loadData. Each main picture becomes a banner entry that carries only its
     * image URL.
     */
    private void initUi(){
        if(mFromSite==0) {
            old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            List<ProductBannerBean> productBannerBeans=new ArrayList<ProductBannerBean>();
            if (mMainPics != null) {
                for (int i = 0; i < mMainPics.size(); i++) {
                    ProductBannerBean productBannerBean=new ProductBannerBean();
                    productBannerBean.setImgUrl(mMainPics.get(i));
                    productBannerBeans.add(productBannerBean);
                }
            }
            initBanner(productBannerBeans);
            title_foxed.setText(price_tv.getText());
            //淘宝售价
            price_tv.setText(mCoTag+"¥" + mSalePrice);
            //淘宝原价
            old_price_tv.setText("原价￥" + mOldPrice);
            //商品标题
            title_tv.setText(mTitle);
            //已售量
            peoplenum_tv.setText("销量" + mVolume);
            //有券没券不同显示逻辑

            if (!TextUtils.isEmpty(mCoupon_info)) {
                coupon_ll.setVisibility(View.VISIBLE);
                //使用时间
                coupon_limit.setText("使用时间：" + mCoupon_start_time + " - " + mCoupon_end_time);
                //截取优惠卷金额
                int index=mCoupon_info.indexOf("减");
                String couponAmount=mCoupon_info.substring(index+1);

                //显示优惠卷金额 _元
                coupon_title.setText(couponAmount + "优惠券");

                //扣除优惠卷金额
                old_price_tv.setText("原价￥"+mSalePrice);
                try {
                    // Drops the last character, the currency unit, so that only the number is
                    // parsed.
                    String tempPrice=couponAmount.substring(0,couponAmount.length()-1);
                    // The displayed price with a coupon is the sale price minus the coupon
                    // amount. For example, salePrice "79.5" with an amount of "20元" gives 59.50.
                    // Coupon text without a plain amount (e.g. no 减) keeps the sale price.
                    float tempSale=Float.parseFloat(mSalePrice)-Float.parseFloat(tempPrice);
                    price_tv.setText(mCoTag+"¥"+String.format("%.2f",tempSale));
                    title_foxed.setText(price_tv.getText());

                    //领券购买￥59.5
                    tv_makeorder.setText("领券购买￥" + String.format("%.2f",tempSale));
                } catch (NumberFormatException e) {
                    // If either value is not a number, the button falls back to the unreduced sale
                    // price, and price_tv keeps the label and sale price set above.
                    tv_makeorder.setText("领券购买￥" + mSalePrice);
                }

            } else {
                //原价售价
                tv_makeorder.setText("淘宝购买￥" + mSalePrice);
                //无优惠券
                coupon_ll.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Requests up to 10 goods related to mProductid, sending num_iid, count and platform as body
     * fields. Only a success code with a non-empty nested item list shows the section label and
     * fills the grid. Errors, other codes and empty results leave the label's visibility untouched
     * and show no wait dialog.
     */
    private void loadTbTuijianGoodListData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.mall.example/api/smarket/ext/tbk/tbkItemRecommendGetRequest");
        params.addBodyParameter("num_iid", mProductid);
        params.addBodyParameter("count", "10");
        params.addBodyParameter("platform", "2");

        MyHttpManagerMiddle.postHttpCode(params, "获取关联商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<TbkTuijianGoodInfoBean>() {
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
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, TbkTuijianGoodInfoBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean!=null && listbean.getTbk_item_recommend_get_response() !=null &&
                            listbean.getTbk_item_recommend_get_response().getResults()!=null &&
                            listbean.getTbk_item_recommend_get_response().getResults().getN_tbk_item()!=null
                            && listbean.getTbk_item_recommend_get_response().getResults().getN_tbk_item().size() > 0){
                            other_account_lable_ll.setVisibility(View.VISIBLE);
                            mAdapterViewContent.updateDataFromServer(listbean.getTbk_item_recommend_get_response().getResults().getN_tbk_item());
                    }
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TbkTuijianGoodInfoBean>>() {
                }.getType();
            }
        });
    }

}
