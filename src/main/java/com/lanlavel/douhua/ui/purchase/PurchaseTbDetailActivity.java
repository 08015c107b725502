/*
 * Shows a Taobao product detail screen from values passed in the launching Intent, then requests
 * up to ten related recommendations over HTTP and lists them in a grid. findExtras copies the
 * extras into fields, init picks the price label from the coupon text, and initUi fills the
 * banner, prices, title, sales count and coupon block from those fields. Buying or taking the
 * coupon opens the item's detail page through the Alibaba trade SDK. Tapping a recommendation
 * restarts this activity with that item's extras and finishes the current one. Scrolling fades in
 * the title bar, and the lifecycle hooks pass back presses and pause/resume on to the banner's
 * video player.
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
 * The layout comes from the xUtils ContentView annotation, and each ViewInject field below is
 * bound by that injection, so the view code depends on it having already run.
 */
@ContentView(R.layout.activity_purchase_tb_detail)
public class PurchaseTbDetailActivity extends TempFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.banner_view)
    private PosterFlashView banner_view;


    @ViewInject(R.id.myscollview)
    private MyScrollview myscollview;
    /**
     * Set only by loadData's success callback; initUI does nothing with the views when it is null.
     */
    public ProductDetailBean mProductDetailBean;
    @ViewInject(R.id.tuijian_mylist)
    private MyGridView tuijian_mylist;
    /**
     * Created in init and shared by two feeds: the recommendation request and initUI's detail
     * pictures both replace its data.
     */
    private AdapterViewContent mAdapterViewContent;
    /**
     * From the "productid" extra; sent as goodsid and num_iid in the requests and used as the id
     * of the SDK detail page.
     */
    private String mProductid;
    private ShareDialog mShareDialog;
    //标题栏
    @ViewInject(R.id.title_bg)
    private View title_bg;
    @ViewInject(R.id.return_back_foxed)
    private ImageView return_back_foxed;
    @ViewInject(R.id.titlebar_foxed)
    private RelativeLayout titlebar_foxed;
    @ViewInject(R.id.title_foxed)
    private TextView title_foxed;
    @ViewInject(R.id.old_price_tv)
    private TextView old_price_tv;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.top_iv)
    private ImageView top_iv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.peoplenum_tv)
    private TextView peoplenum_tv;
    @ViewInject(R.id.coupon_ll)
    private LinearLayout coupon_ll;
    //领券按钮
    @ViewInject(R.id.getcoupon_bt)
    private TextView getcoupon_bt;
    @ViewInject(R.id.coupon_title)
    private TextView coupon_title;
    @ViewInject(R.id.coupon_limit)
    private TextView coupon_limit;

    @ViewInject(R.id.other_account_lable_ll)
    private LinearLayout other_account_lable_ll;

    @ViewInject(R.id.tv_favor)
    private TextView tv_favor;

    @ViewInject(R.id.tv_makeorder)
    private TextView tv_makeorder;


    //入口类型，0 为淘宝
    private int mFromSite = 0;
    /**
     * Null when the extra is absent, in which case initUi passes an empty list and the banner is
     * left as it is.
     */
    private List<String> mMainPics;
    private String mTitle;
    /**
     * Both prices are shown as the raw extra strings; only the coupon path parses the sale price
     * as a number.
     */
    private String mSalePrice;
    private String mOldPrice;
    private int mVolume;

    /**
     * Whether this is empty decides the coupon branch in both init and initUi; the coupon path
     * expects a "减" followed by an amount and a one-character unit.
     */
    private String mCoupon_info;
    private String mCoupon_start_time;
    private String mCoupon_end_time;
    private String mSclickLink;
    private String mUlandLink;

    /**
     * Prefix put before every displayed price, chosen once in init.
     */
    private String mCoTag;
    private String mDesignerid;

    @Override
    protected void init() {
        // The grid gets the recommendation item renderer; its content is filled later, when the
        // asynchronous recommendation request succeeds.
        mAdapterViewContent = new AdapterViewContent<DetailPicBean>(this, DetailPicBean.class);
        tuijian_mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpTuijian()));

        // This reads mCoupon_info, so findExtras must already have run; if the field were still
        // null the discount-price label would be chosen even for a coupon item.
        if (!TextUtils.isEmpty(mCoupon_info)){ //有优惠券
            mCoTag = "券后价";
        }else {
            mCoTag = "折扣价";
        }

    }

    @Override
    protected void setLayoutView() {
        // On KitKat and later, when the Flyme light-mode call returns false, the status bar is
        // made transparent with light-mode icons so the header image can draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.transparent),0);
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
        }else {
            // Otherwise the status bar takes the theme color, the title background is fixed at
            // 48dp and the title bar's margins are cleared so it sits directly under the colored
            // bar.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) title_bg.getLayoutParams();
            frameLayout.height = DeviceUtil.dipToPX(this, 48);
            title_bg.setLayoutParams(frameLayout);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titlebar_foxed.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            titlebar_foxed.setLayoutParams(params);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // The coupon and order buttons both lead to the trade page, and the back arrow and
        // tv_favor both go through onBackPressed.
        tv_makeorder.setOnClickListener(this);
        top_iv.setOnClickListener(this);
        return_back_foxed.setOnClickListener(this);
        getcoupon_bt.setOnClickListener(this);
        tv_favor.setOnClickListener(this);
        myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                changeTitle(y);
                // The back-to-top button appears once the vertical scroll offset reaches 20 px and
                // hides below that.
                if (y >= 20){
                    top_iv.setVisibility(View.VISIBLE);
                }else {
                    top_iv.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void operationUI() {
        // The screen is drawn at once from the Intent extras; the recommendation callback fills
        // the grid whenever it arrives.
        initUi();
        loadTbTuijianGoodListData();
    }

    @Override
    protected void findExtras() {
        // Missing string extras come back null, and missing siteType and volume come back 0; a
        // null coupon_info selects the no-coupon path.
        mProductid = getIntent().getStringExtra("productid");
        mFromSite = getIntent().getIntExtra("siteType",0);
        mMainPics = getIntent().getStringArrayListExtra("mainPics");
        mTitle = getIntent().getStringExtra("title");
        mSalePrice = getIntent().getStringExtra("salePrice");
        mOldPrice = getIntent().getStringExtra("oldPrice");
        mVolume = getIntent().getIntExtra("volume",0);


        mCoupon_info = getIntent().getStringExtra("coupon_info");
        mCoupon_start_time = getIntent().getStringExtra("coupon_start_time");
        mCoupon_end_time = getIntent().getStringExtra("coupon_end_time");


        mSclickLink = getIntent().getStringExtra("sclickLink");//淘宝
        // The recommendation click puts ulandLink and the coupon fields only when the item has a
        // coupon click URL, so after such a launch they can be null.
        mUlandLink = getIntent().getStringExtra("ulandLink");//优惠券领取链接

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases fall through to one branch that opens the Taobao item detail page.
            case R.id.getcoupon_bt:
            case R.id.tv_makeorder:

                AlibcShowParams alibcShowParams = new AlibcShowParams();
                // The open type is Auto with client "taobao", and the back URL is left empty.
                alibcShowParams.setOpenType(OpenType.Auto);
                alibcShowParams.setClientType("taobao");
                alibcShowParams.setBackUrl("");
                alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5); //唤端失败时处理方式,选择用手机浏览器打开

                // Built with empty strings, then given the pid, adzone id and app key through
                // setters and the extraParams map, which travel with the page request.
                AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");

                alibcTaokeParams.setPid("YOUR_TAOKE_PID");
                alibcTaokeParams.setAdzoneid("YOUR_ADZONE_ID");
                alibcTaokeParams.extraParams = new HashMap<>();
                alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");

                //自定义参数
                Map<String, String> trackParams = new HashMap<>();
                // The page is keyed by mProductid, so a missing "productid" extra passes a null id
                // on to the SDK.
                AlibcBasePage alibcBasePage = new AlibcDetailPage(mProductid);
                // The callback only logs on success; on failure it logs the code and message, and
                // only code -1 shows a toast.
                AlibcTrade.openByBizCode(this, alibcBasePage, null, new WebViewClient(), new WebChromeClient(), "detail", alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        AlibcLogger.i("MainActivity", "open detail page success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                        if (code == -1) {
                            Toast.makeText(PurchaseTbDetailActivity.this, "淘宝打开唤端", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                break;
            case R.id.return_back_foxed:
            case R.id.tv_favor:
                // Going through the overridden onBackPressed lets a fullscreen video close before
                // the activity does.
                onBackPressed();
                break;
            case R.id.top_iv:
                // Jumps straight to the top without animation.
                myscollview.scrollTo(0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Posts goodsid to the detail endpoint and, when the response code matches success_code and
     * the bean is non-null, stores it and renders it with initUI. The wait dialog is dismissed on
     * success and on error, but not on cancel.
     */
    private void loadData(){
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://uc.shopapp.example/api/smarket/goods/goodsdetail");
        requestParams.addQueryStringParameter("goodsid", mProductid);
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                dismissWaitDialog();
                // Any other code leaves the screen as it is, although the wait dialog has already
                // been dismissed.
                if (getResources().getString(R.string.success_code).equals(code) && listbean != null) {
                    mProductDetailBean = listbean;
                    initUI();
                }

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the generic
                // ResponseMessage<ProductDetailBean> type at runtime so the HTTP layer can parse
                // both the envelope and the payload.
                return new TypeToken<ResponseMessage<ProductDetailBean>>() {
                }.getType();
            }

            @Override
            public void onCancelled(String ex) {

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
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }
        });
    }

    /**
     * Server prices are in cents. Sale price "2990" with discountmoney 500 gives 2490, shown as
     * "24.90", and costprice "3990" shows as "原价￥39.90". Because costprice goes through
     * Integer.parseInt, a null or non-integer value throws NumberFormatException here.
     */
    private void initUI() {
        // setFlags replaces the paint's whole flag set with the strike-through flag.
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (mProductDetailBean != null) {
            initBanner(mProductDetailBean.getBanners());
            DecimalFormat df = new DecimalFormat("0.00");
            if (!TextUtils.isEmpty(mProductDetailBean.getSaleprice())){
                float tempsale = Float.parseFloat(mProductDetailBean.getSaleprice());
                //实际价格=售价-立减金额
                float tempprice = tempsale - mProductDetailBean.getDiscountmoney();
                price_tv.setText(mCoTag+"¥"+ String.format("%.2f",tempprice/100));
                // The title bar repeats whatever price text was just set.
                title_foxed.setText(price_tv.getText());
            }
            old_price_tv.setText("原价￥" + df.format(Integer.parseInt(mProductDetailBean.getCostprice()) / 100f));

            title_tv.setText(mProductDetailBean.getName());
            peoplenum_tv.setText("销量" + mProductDetailBean.getSoldct());

            // Detail pictures go into the same adapter content that the recommendation list also
            // fills.
            mAdapterViewContent.updateDataFromServer(mProductDetailBean.getDetailPicBeans());
        }
    }


    /**
     * A null or empty list does nothing, so the banner's visibility and data stay as they were.
     */
    private void initBanner(List<ProductBannerBean> bannerBeanList) {
        List<BaseModel> baseModels = new ArrayList<>();
        if (bannerBeanList !=null && bannerBeanList.size() >0){
            banner_view.setVisibility(View.VISIBLE);
            // Only the first image sets the banner height, using height / width × screen width in
            // float to avoid integer division; an 800×600 image on a 1080 px screen gives
            // 600/800×1080 = 810 px.
            Glide.with(this).asBitmap()
                    .load(bannerBeanList.get(0).getImgUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int height = (int) ((float)resource.getHeight() / (float)resource.getWidth() * DeviceUtil.getScreenWidth(PurchaseTbDetailActivity.this));
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                            params.height = height;
                            banner_view.setLayoutParams(params);
                        }
                    });
            // Type 1 becomes a picture and 2 a video; any other value leaves the BaseModel's
            // default type.
            for (int i = 0; i < bannerBeanList.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = bannerBeanList.get(i).getImgUrl();
                baseModel.url = bannerBeanList.get(i).getUrl();
                baseModel.imgwidth = bannerBeanList.get(i).getImgwidth();
                baseModel.imgheight = bannerBeanList.get(i).getImgheight();
                baseModel.defaultResid = R.mipmap.detail_default_pic;
                if (bannerBeanList.get(i).getType() == 1){
                    baseModel.type = PosterFlashView.PIC_TYPE;
                }else if (bannerBeanList.get(i).getType() == 2){
                    baseModel.type = PosterFlashView.VIDEO_TYPE;
                }
                baseModels.add(baseModel);
            }
            // Data is set only while the banner has none, so later calls build models but keep the
            // first list that was shown.
            if (!banner_view.isHasData()){
                banner_view.setData(baseModels);
                banner_view.setmOnItemClickListener(new PosterFlashView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseModel bean) {
                        if (bean.type == PosterFlashView.VIDEO_TYPE){
                            // These are static fields on JzvdStd, so portrait orientation also
                            // applies to any player opened later.
                            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//视频播放竖屏显示
                            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//此时为竖屏
                            JzvdStd.startFullscreen(PurchaseTbDetailActivity.this, JzvdStd.class, bean.url," ");
                        }
                    }
                });
            }

        }
    }


    /**
     * Builds the share dialog lazily once and reuses it: WeChat session and moments share a
     * download page, QQ and Qzone use shareToQQ with the last argument 0 or 1, and Douyin does
     * nothing.
     */
    private void shareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog();
            mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                @Override
                public void onWXClick() {
                    SystemShareUtils.shareWXWebPage(PurchaseTbDetailActivity.this, "http://oms.shopapp.example/api/common/download/010000000009",
                            PurchaseTbDetailActivity.this.getString(R.string.app_name), PurchaseTbDetailActivity.this.getResources().getString(R.string.share_txt_default), null, R.mipmap.ic_launcher, null, SystemShareUtils.WX_SESSION);
                }

                @Override
                public void onWXCircleClick() {
                    SystemShareUtils.shareWXWebPage(PurchaseTbDetailActivity.this, "http://oms.shopapp.example/api/common/download/010000000009",
                            PurchaseTbDetailActivity.this.getString(R.string.app_name), PurchaseTbDetailActivity.this.getResources().getString(R.string.share_txt_default), null, R.mipmap.ic_launcher, null, SystemShareUtils.WX_CIRCLE);
                }

                @Override
                public void onDouyinClick() {
                }


                @Override
                public void onQQClick() {
                    SystemShareUtils.shareToQQ(PurchaseTbDetailActivity.this, "http://oms.shopapp.example/api/common/download/010000000009",
                            PurchaseTbDetailActivity.this.getString(R.string.app_name), PurchaseTbDetailActivity.this.getResources().getString(R.string.share_txt_default), "http://imgd.shopapp.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png", null, 0);
                }

                @Override
                public void onQzoneClick() {
                    SystemShareUtils.shareToQQ(PurchaseTbDetailActivity.this, "http://oms.shopapp.example/api/common/download/010000000009",
                            PurchaseTbDetailActivity.this.getString(R.string.app_name), PurchaseTbDetailActivity.this.getResources().getString(R.string.share_txt_default), "http://imgd.shopapp.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png", null, 1);

                }
            });

        }
        try {
            // A dialog that is already added is removed first and then shown again, so the same
            // fragment is not added twice.
            if (!mShareDialog.isAdded()){
                mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
            }else {
                getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
            }
        }catch (Exception e){
            //在onSavedInstanceState调用后调用show导致错误
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the press itself, for example to leave
        // fullscreen, and the activity then stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Set in onPause and never cleared, so after the first pause every later resume resumes the
     * player.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;

        // Pauses playback when the activity leaves the foreground; onResume resumes it.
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
     * A single layout, view type 0, with the description hidden and prices shown as the raw
     * strings behind a "¥" sign.
     */
    private MultiQuickAdapterImp<TbkGoodDetail> getAdapterImpTuijian() {
        return new MultiQuickAdapterImp<TbkGoodDetail>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.package_new_list_item};

                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final TbkGoodDetail item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getPict_url(), R.mipmap.detail_default_pic);
                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setVisible(R.id.des_tv,false);
                        holder.setText(R.id.title_tv, item.getTitle());
                        holder.setText(R.id.price_tv, "¥" + item.getZk_final_price());
                        holder.setText(R.id.old_price_tv, "¥" + item.getReserve_price());
                        holder.setText(R.id.peoplenum_tv, "已售" + item.getVolume());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Relaunches this activity for the tapped item and finishes the
                                // current one, so the back stack does not grow with each hop. The
                                // cast assumes the small-image list is an ArrayList.
                                Intent intent = new Intent(PurchaseTbDetailActivity.this, PurchaseTbDetailActivity.class);
                                intent.putExtra("productid", item.getNum_iid());
                                intent.putExtra("siteType",0);
                                intent.putStringArrayListExtra("mainPics",(ArrayList<String>) item.getSmall_images().getString());
                                intent.putExtra("title",item.getTitle());
                                intent.putExtra("salePrice",item.getZk_final_price());
                                intent.putExtra("oldPrice",item.getReserve_price());
                                intent.putExtra("volume",item.getVolume());

                                // Coupon extras are added only when there is a coupon click URL;
                                // otherwise the new screen takes the no-coupon path.
                                if (!TextUtils.isEmpty(item.getCoupon_click_url())){
                                    intent.putExtra("coupon_info",item.getCoupon_info());
                                    intent.putExtra("coupon_start_time",item.getCoupon_start_time());
                                    intent.putExtra("coupon_end_time",item.getCoupon_end_time());
                                    intent.putExtra("ulandLink",item.getCoupon_click_url());
                                }

                                // The item click link is always passed, with or without a coupon.
                                intent.putExtra("sclickLink",item.getClick_url());

                                PurchaseTbDetailActivity.this.startActivity(intent);
                                PurchaseTbDetailActivity.this.finish();
                            }
                        });

                        break;

                }
            }
        };
    }


    /**
     * Scales each detail image to the screen width, with height = image height × screen width /
     * image width in integer math; a 750×1500 image on a 1080 px screen gives 1500×1080/750 = 2160
     * px. The image is loaded twice: once into the view and once by Glide to read its size.
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImpDetail() {
        return new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.detail_piclist_item};

                return res;
            }

            @Override
            public void convert(final MultiViewHolder holder, DetailPicBean item, int position, int viewtype) {

                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.pic, item.getPic(),R.color.background_color_f1f1f1,R.color.background_color_f1f1f1);
                        Glide.with(PurchaseTbDetailActivity.this).asBitmap()
                        .load(item.getPic())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ImageView iv_img = (ImageView) holder.getView(R.id.pic);
                                int realwidth = DeviceUtil.getScreenWidth(PurchaseTbDetailActivity.this);

                                int height = resource.getHeight() * realwidth / resource.getWidth();
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                                params.width = realwidth;
                                params.height = height;
                                iv_img.setLayoutParams(params);

                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Alpha is 0.005 per pixel scrolled: y = 100 gives 0.5, y = 200 gives 1.0, and larger y gives
     * values above 1. At y = 0 alpha is 0.001, which fails the strict > check, so the bar hides;
     * negative y hides it as well.
     */
    public void changeTitle(int y) {
        float alpha = 0.005f;

        if (y ==0){
            alpha = 0.001f;
        }else {
            alpha = y * alpha;
        }
        Log.i("y方向滑动距离：",""+y);

        Log.i("当前透明度：",""+alpha);
        if (alpha > 0.001f) {
            title_bg.setAlpha(alpha);
            title_bg.setVisibility(View.VISIBLE);

            title_foxed.setAlpha(alpha);
            title_foxed.setVisibility(View.VISIBLE);

        } else {
            title_bg.setVisibility(View.GONE);
            title_foxed.setVisibility(View.GONE);

        }
    }

    /**
     * Only siteType 0 is handled, and any other value leaves every view untouched.
     */
    private void initUi() {
        if (mFromSite == 0 ){
            old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            List<ProductBannerBean> productBannerBeans = new ArrayList<>();
            if (mMainPics != null){
                for (int i = 0; i < mMainPics.size(); i++) {
                    ProductBannerBean productBannerBean = new ProductBannerBean();
                    productBannerBean.setImgUrl(mMainPics.get(i));
                    productBannerBeans.add(productBannerBean);
                }
            }
            initBanner(productBannerBeans);
            // The price is shown as the raw sale-price string with no numeric formatting.
            price_tv.setText(mCoTag+"¥"+ mSalePrice);
            title_foxed.setText(price_tv.getText());
            old_price_tv.setText("原价￥" + mOldPrice);

            title_tv.setText(mTitle);
            peoplenum_tv.setText("销量" + mVolume);

            if (!TextUtils.isEmpty(mCoupon_info)){
                coupon_ll.setVisibility(View.VISIBLE);
                coupon_limit.setText("使用时间："+ mCoupon_start_time+" - "+mCoupon_end_time);
                //取“减”字之后的优惠金额
                int index = mCoupon_info.indexOf("减");
                // When there is no "减", indexOf returns -1 and substring(0) keeps the whole coupon
                // text.
                String couponAmount = mCoupon_info.substring(index + 1);

                coupon_title.setText(couponAmount + "优惠券");
                // With a coupon, the struck-through line shows the sale price, because the main
                // price becomes the post-coupon price below.
                old_price_tv.setText("原价￥" + mSalePrice);
                // Drops the last character (the unit) before parsing. For example, coupon text
                // "满20元减5元" gives couponAmount = "5元" and tempPrice = "5"; with a sale price of
                // "29.90" the shown price is 24.90.
                try {
                    String tempPrice = couponAmount.substring(0,couponAmount.length() -1);
                    float tempSale = Float.parseFloat(mSalePrice) - Float.parseFloat(tempPrice);
                    price_tv.setText(mCoTag+"¥"+ String.format("%.2f",tempSale));
                    title_foxed.setText(price_tv.getText());
                    tv_makeorder.setText("领券购买￥"+String.format("%.2f",tempSale)); //领券购买
                } catch (NumberFormatException e) {
                    tv_makeorder.setText("领券购买￥"+mSalePrice);
                }

            }else {

                // Without a coupon the button offers a Taobao purchase at the sale price and the
                // coupon block is hidden.
                tv_makeorder.setText("淘宝购买￥"+mSalePrice);
                coupon_ll.setVisibility(View.GONE);
            }


        }

    }
    /**
     * 获取推荐商品列表数据
     */
    private void loadTbTuijianGoodListData(){
        // Posts the item id with count 10 and platform "2". Results are shown only when the code
        // matches success_code and every nested level down to a non-empty item list exists. Errors
        // and cancels are ignored, so the label keeps its layout visibility.
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://uc.shopapp.example/api/smarket/ext/tbk/tbkItemRecommendGetRequest");
        requestParams.addBodyParameter("num_iid",mProductid);
        requestParams.addBodyParameter("count","10");
        requestParams.addBodyParameter("platform","2");
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取关联商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<TbkTuijianGoodInfoBean>() {
            @Override
            public void onSuccess(String resultCode, String backMsg, TbkTuijianGoodInfoBean bean) {
                if (getResources().getString(R.string.success_code).equals(resultCode)
                        && bean != null
                        && bean.getTbk_item_recommend_get_response()!= null
                        && bean.getTbk_item_recommend_get_response().getResults() !=null
                        && bean.getTbk_item_recommend_get_response().getResults().getN_tbk_item() != null
                        && bean.getTbk_item_recommend_get_response().getResults().getN_tbk_item().size() > 0
                )
                {
                    other_account_lable_ll.setVisibility(View.VISIBLE);
                    // Replaces the grid's current data with the recommended items.
                    mAdapterViewContent.updateDataFromServer(bean.getTbk_item_recommend_get_response().getResults().getN_tbk_item());
                }

            }
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TbkTuijianGoodInfoBean>>() {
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

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }

}
