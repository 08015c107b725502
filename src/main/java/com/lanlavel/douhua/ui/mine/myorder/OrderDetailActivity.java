package com.lanlavel.douhua.ui.mine.myorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.account.open.aweme.base.DYImageObject;
import com.bytedance.sdk.account.open.aweme.base.DYMediaContent;
import com.bytedance.sdk.account.open.aweme.impl.TTOpenApiFactory;
import com.bytedance.sdk.account.open.aweme.share.Share;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.net.bean.mine.DesignResultBean;
import com.lanlavel.douhua.net.bean.order.ConstantOrderStatus;
import com.lanlavel.douhua.net.bean.order.MyOrderBean;
import com.lanlavel.douhua.net.bean.order.OrderDetailBean;
import com.lanlavel.douhua.net.bean.order.WuliuBean;
import com.lanlavel.douhua.net.bean.uploadfile.ImageSourcesBean;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnTbDetailActivity;
import com.lanlavel.douhua.view.dailog.OrderCommentDialog;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.net.download.DownloadManager;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.login.Posinfo;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.pay.PayBean;
import com.ixrorel.middleware.utils.pay.PayResult;
import com.ixrorel.middleware.utils.pay.PayUtil;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.MiddleOnePicOneTxtWarnDialog;
import com.ixrorel.middleware.view.Dialog.PayDialog;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyImageView.RoundImageView;
import com.ixrorel.middleware.view.MyScollView.MyScrollview;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends TempTitleBarActivity implements View.OnClickListener {
    /**
     * Refund-only button. initUi shows it for an order that is paid but not yet shipped, when
     * goodsmake is 1 and no refund exists yet. Like every status button here, initUi only ever
     * sets it VISIBLE; hideAllBt is what hides it again.
     */
    @ViewInject(R.id.back_money_tv)
    private TextView back_money_tv;
    @ViewInject(R.id.back_good_tv)
    private TextView back_good_tv;
    @ViewInject(R.id.talk_back_tv)
    private TextView talk_back_tv;
    /**
     * Shown in place of the refund buttons when goodsmake is not 1, in both the paid-unshipped and
     * shipped states.
     */
    @ViewInject(R.id.dingzhi_warn)
    private TextView dingzhi_warn;

    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    /**
     * Custom scroll view whose scroll callback drives loading of the next goods page.
     */
    @ViewInject(R.id.myscollview)
    private MyScrollview myscollview;
    /**
     * Grid of recommended goods, fed by mAdapterViewContent.
     */
    @ViewInject(R.id.mylist)
    private MyGridView mylist;
    @ViewInject(R.id.recieve_name)
    private TextView recieve_name;
    @ViewInject(R.id.recieve_phonenum)
    private TextView recieve_phonenum;
    @ViewInject(R.id.recieve_address)
    private TextView recieve_address;
    /**
     * For non-physical goods, initUi fills this with the order's receivemobile, the same field the
     * physical branch shows as the receiver phone.
     */
    @ViewInject(R.id.virtual_phonenum)
    private TextView virtual_phonenum;
    @ViewInject(R.id.virtual_connect_rl)
    private RelativeLayout virtual_connect_rl;
    @ViewInject(R.id.bottom_ll)
    private LinearLayout bottom_ll;
    /**
     * Container for the design-result block. initUi makes it visible only for non-physical orders
     * that are shipped, received or completed.
     */
    @ViewInject(R.id.virtual_ll)
    private LinearLayout virtual_ll;
    /**
     * Receiver block for physical goods. Tapping it opens the logistics screen, the same as
     * look_wuliu.
     */
    @ViewInject(R.id.good_connect_ll)
    private LinearLayout good_connect_ll;
    @ViewInject(R.id.look_wuliu)
    private TextView look_wuliu;
    @ViewInject(R.id.make_sure_getgood)
    private TextView make_sure_getgood;
    @ViewInject(R.id.comment_tv)
    private TextView comment_tv;
    /**
     * Filled by loadWuliuData with the accept-station text of the last trace entry; express_time
     * gets that entry's time.
     */
    @ViewInject(R.id.express_info)
    private TextView express_info;
    @ViewInject(R.id.express_time)
    private TextView express_time;
    @ViewInject(R.id.good_num)
    private TextView good_num;
    @ViewInject(R.id.status_tv)
    private TextView status_tv;

    @ViewInject(R.id.thumb_img)
    private RoundImageView thumb_img;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.des_tv)
    private TextView des_tv;
    @ViewInject(R.id.pack_price_tv)
    private TextView pack_price_tv;
    @ViewInject(R.id.real_price_tv)
    private TextView real_price_tv;

    /**
     * Visible only when loadResultData found a type-2 (video) result. Tapping it plays that video
     * fullscreen.
     */
    @ViewInject(R.id.video_fl)
    private FrameLayout video_fl;
    @ViewInject(R.id.video_thumb)
    private ImageView video_thumb;

    /**
     * Starts buyCopyRight, which needs a valid email and a loaded mPackageBean.
     */
    @ViewInject(R.id.copyright_tv)
    private TextView copyright_tv;
    @ViewInject(R.id.email)
    private EditText email;

    /**
     * Shows the type-1 design image. Tapping it opens the gallery with that single image.
     */
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.download_bt)
    private TextView download_bt;
    /**
     * One tap does three things: marks the item received, saves the design image and shows the
     * rating dialog.
     */
    @ViewInject(R.id.save_tv)
    private TextView save_tv;
    @ViewInject(R.id.show_tv)
    private TextView show_tv;
    /**
     * Publishes the design result as a post, preferring the video when both exist.
     */
    @ViewInject(R.id.publish_tv)
    private TextView publish_tv;
    /**
     * Post title. Both publish paths refuse to send when it is empty and append a fixed hashtag
     * before sending.
     */
    @ViewInject(R.id.circle_title)
    private EditText circle_title;

    /**
     * Null if the intent carries no "orderNum" extra. It is sent as the ordernum body parameter
     * and passed on to the negotiation screen.
     */
    private String mOrderNum;
    private AdapterViewContent mAdapterViewContent;
    /**
     * Sent unchanged as the menuid parameter by both publish requests.
     */
    private String mMenuid = "220001";
    /**
     * Goods requested per page; sent as the pageSize string "6".
     */
    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page index. loadGoodsMore increments it before each request, and the callbacks
     * step it back when a later page fails or comes back empty.
     */
    private int mPageNum = START_PAGE_NUM;
    // True while a goods page request is in flight.
    private boolean mLoadingGoods = false;

    /**
     * Null until getOrderDetail succeeds, and replaced on every later success. The refund,
     * logistics and receipt handlers read it without a null check, so they rely on it having been
     * set.
     */
    private OrderDetailBean mOrderDetailBean;
    //设计结果（图）
    private DesignResultBean mDesignResultBean;
    //设计结果（视频）
    private DesignResultBean mDesignVideoResultBean;

    /**
     * Rating prompt, created on the first showCallDailog and reused afterwards.
     */
    private MiddleOnePicOneTxtWarnDialog mMiddleOnePicOneTxtWarnDialog;

    public OrderCommentDialog mOrderCommentDialog;

    /**
     * Created once, in the first shareDialog call that finds a design image. Its listener keeps
     * the cache file name computed in that call.
     */
    private ShareDialog mShareDialog;
    /**
     * Holds the single image path for the Douyin share request. It is cleared and refilled on each
     * Douyin tap.
     */
    private ArrayList<String> mUri = new ArrayList<>();

    /**
     * Creates the adapter for PackageBean rows with the single layout from getAdapterImp and binds
     * it to the grid. loadGoodsData's callback writes through mAdapterViewContent, so this must
     * run before any goods response arrives.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterViewContent<>(this, PackageBean.class);
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    /**
     * The activity itself is the click listener for every button; onClick dispatches on the view
     * id.
     */
    @Override
    protected void setListeners() {
        head.setOnClickListener(this);
        back_money_tv.setOnClickListener(this);
        talk_back_tv.setOnClickListener(this);
        back_good_tv.setOnClickListener(this);
        good_connect_ll.setOnClickListener(this);
        look_wuliu.setOnClickListener(this);
        make_sure_getgood.setOnClickListener(this);
        comment_tv.setOnClickListener(this);
        copyright_tv.setOnClickListener(this);
        video_fl.setOnClickListener(this);
        download_bt.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        show_tv.setOnClickListener(this);
        publish_tv.setOnClickListener(this);
        download_bt.setOnClickListener(this);

        // Paging trigger: reaching the bottom of the scroll content requests the next goods page.
        myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Fires only when the offset exactly equals the content height minus the viewport
                // height. Example: content 3000 px and view 1800 px fire at t == 1200. It can fire
                // again while a page is loading; loadGoodsMore's flag drops those extra calls.
                if (t == myscollview.getChildAt(0).getMeasuredHeight() - myscollview.getMeasuredHeight())
                    loadGoodsMore();
            }
        });
    }

    /**
     * Network availability is checked once here. When offline, only a toast appears and nothing
     * loads until the screen is opened again.
     */
    @Override
    protected void operationUI() {
        // Registered before the requests start so a refresh event can arrive at any time;
        // clearMemory unregisters it.
        EventBus.getDefault().register(this);
        if (checkNetwork()) {
            getOrderDetail();
            // Independent of getOrderDetail. The goods list loads even if the order detail request
            // fails.
            loadGoodsData();
        } else {
            MyToast.makeMyText(OrderDetailActivity.this, getResources().getString(R.string.netstate_warn));
        }
    }

    /**
     * Read once. Every later request that needs the order number uses this value or the one inside
     * mOrderDetailBean.
     */
    @Override
    protected void findExtras() {
        mOrderNum = getIntent().getStringExtra("orderNum");
    }

    /**
     * Pairs with the register in operationUI. Without it EventBus would keep a reference to this
     * activity.
     */
    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("订单详情");
    }

    /**
     * Fills the header from the first item, then shows or hides controls by goodsform, order
     * status, goodsmake and refundstatus. Statuses that match no branch leave status_tv unchanged.
     * It only sets views visible, so a re-render needs hideAllBt first. Prices arrive as integer
     * cents in strings; a non-numeric value makes Integer.parseInt throw.
     */
    private void initUi() {
        // Returns before touching any view when the detail has not loaded or has no items, so the
        // screen keeps its previous state.
        if (mOrderDetailBean == null || mOrderDetailBean.getItemlist().size() <= 0)
            return;

        OrderDetailBean.ItemlistBean itemlistBean = mOrderDetailBean.getItemlist().get(0);
        title_tv.setText(itemlistBean.getGoodsname());
        des_tv.setText("已选：" + itemlistBean.getSelectdesc());
        // Cents to yuan with two decimals: "12990" / 100f gives 129.9, formatted as "129.90", so
        // the text reads "￥129.90".
        pack_price_tv.setText("￥" + String.format("%.2f", Integer.parseInt(itemlistBean.getSaleprice()) / 100f));
        GlideApp.with(this)
                .load(itemlistBean.getShowpic())
                .error(R.mipmap.default_image)
                .into(thumb_img);
        // Default "actually paid" label. The PRE_PAY branches below overwrite the same view with
        // an "awaiting payment" label for the same amount.
        real_price_tv.setText("实际支付￥" + String.format("%.2f", Integer.parseInt(mOrderDetailBean.getRealprice()) / 100f));
        good_num.setText("× " + itemlistBean.getGoodsnumber());

        // goodsform 1 takes the physical branch with receiver and logistics. Every other value
        // takes the design-result branch below.
        if (itemlistBean.getGoodsform() == 1) {   //实物类型
            good_connect_ll.setVisibility(View.VISIBLE);
            recieve_name.setText(mOrderDetailBean.getReceivename());
            recieve_phonenum.setText(mOrderDetailBean.getReceivemobile());
            recieve_address.setText(mOrderDetailBean.getReceiveaddr());
            // The status chain is tested in order, and only the first matching status applies.
            if (itemlistBean.getOrderstatus() == ConstantOrderStatus.PRE_PAY) {
                status_tv.setText("待支付");
                real_price_tv.setText("待支付￥" + String.format("%.2f", Integer.parseInt(mOrderDetailBean.getRealprice()) / 100f));
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_CONFIRM || itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_PAY) {
                status_tv.setText("待发货");
                //查询是否退过款
                if (itemlistBean.getGoodsmake() == 1) {
                    if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.NONE_STATUSE) {
                        back_money_tv.setVisibility(View.VISIBLE);
                    } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.REFUSED_STATUSE) {
                        talk_back_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    dingzhi_warn.setVisibility(View.VISIBLE);
                }
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_SEND) {
                status_tv.setText("已发货");
                //已发货--申请退款，后台返回是否拒绝，拒绝显示协商,接受了啥都不显示
                //非定制商品才可以申请退款
                if (itemlistBean.getGoodsmake() == 1) {
                    if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.NONE_STATUSE) {
                        back_good_tv.setVisibility(View.VISIBLE);
                        make_sure_getgood.setVisibility(View.VISIBLE);
                    } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.REFUSED_STATUSE) {
                        talk_back_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    dingzhi_warn.setVisibility(View.VISIBLE);
                    make_sure_getgood.setVisibility(View.VISIBLE);
                }
                //已发货显示物流
                loadWuliuData(itemlistBean.getItemid());
                bottom_ll.setVisibility(View.VISIBLE);
                look_wuliu.setVisibility(View.VISIBLE);
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_RECEIVE) {
                status_tv.setText("已收货");
                loadWuliuData(itemlistBean.getItemid());
                bottom_ll.setVisibility(View.VISIBLE);
                comment_tv.setVisibility(View.VISIBLE);
                look_wuliu.setVisibility(View.VISIBLE);
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_ALL) {
                status_tv.setText("交易完成");
                loadWuliuData(itemlistBean.getItemid());
                bottom_ll.setVisibility(View.VISIBLE);
                comment_tv.setVisibility(View.VISIBLE);
                look_wuliu.setVisibility(View.VISIBLE);
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.BACK_SUC) {
                status_tv.setText("退款成功");
                loadWuliuData(itemlistBean.getItemid());
            }
        } else {
            if (itemlistBean.getOrderstatus() == ConstantOrderStatus.PRE_PAY) {
                status_tv.setText("待支付");
                real_price_tv.setText("待支付￥" + String.format("%.2f", Integer.parseInt(mOrderDetailBean.getRealprice()) / 100f));
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_CONFIRM || itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_PAY) {
                status_tv.setText("待发货");
                //查询是否退过款
                if (itemlistBean.getGoodsmake() == 1) {
                    if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.NONE_STATUSE) {
                        back_money_tv.setVisibility(View.VISIBLE);
                    } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.REFUSED_STATUSE) {
                        talk_back_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    dingzhi_warn.setVisibility(View.VISIBLE);
                }
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_SEND) {
                status_tv.setText("已发货");
                //已发货--申请退款，后台返回是否拒绝，拒绝显示协商,接受了啥都不显示
                if (itemlistBean.getGoodsmake() == 1) {
                    if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.NONE_STATUSE) {
                        back_good_tv.setVisibility(View.VISIBLE);
                        make_sure_getgood.setVisibility(View.VISIBLE);
                    } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.REFUSED_STATUSE) {
                        talk_back_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    dingzhi_warn.setVisibility(View.VISIBLE);
                    make_sure_getgood.setVisibility(View.VISIBLE);
                }
                //已发货显示设计结果
                virtual_ll.setVisibility(View.VISIBLE);
                loadResultData(itemlistBean.getItemid());
                // Only fills price_tv and mPackageBean. Its failures leave buyCopyRight refusing
                // with a "not loaded" toast.
                getCopyrightData();
                bottom_ll.setVisibility(View.VISIBLE);
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_RECEIVE) {
                status_tv.setText("已收货");
                //已完成可再次购买版权，
                virtual_ll.setVisibility(View.VISIBLE);
                loadResultData(itemlistBean.getItemid());
                getCopyrightData();
                bottom_ll.setVisibility(View.VISIBLE);
                comment_tv.setVisibility(View.VISIBLE);
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.DONE_ALL) {
                status_tv.setText("交易完成");
                //已完成可再次购买版权，
                virtual_ll.setVisibility(View.VISIBLE);
                loadResultData(itemlistBean.getItemid());
                getCopyrightData();
                bottom_ll.setVisibility(View.VISIBLE);
                comment_tv.setVisibility(View.VISIBLE);
            } else if (itemlistBean.getOrderstatus() == ConstantOrderStatus.BACK_SUC) {
                // A refunded non-physical order shows no result block, but the contact row below
                // still appears.
                status_tv.setText("退款成功");
            }
            // Shown for every non-physical status, including PRE_PAY and statuses no branch
            // matched.
            virtual_connect_rl.setVisibility(View.VISIBLE);
            virtual_phonenum.setText(mOrderDetailBean.getReceivemobile());
        }
    }

    /**
     * First package returned by getCopyrightData. Null until that request succeeds with a
     * non-empty list; buyCopyRight checks it before ordering.
     */
    private PackageBean mPackageBean;

    //获取版权商品信息
    private void getCopyrightData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/goods/goodslist");
        params.addQueryStringParameter("typecode", "101710");
        MyHttpManagerMiddle.postHttpCode(params, "获取商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<PackageBean> listbean) {
                // Success is decided by comparing the response code string with the success_code
                // resource. Any other code is ignored without a message.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() > 0) {
                        mPackageBean = listbean.get(0);
                        // Same cents-to-yuan formatting as initUi: "500" shows as "¥5.00".
                        price_tv.setText("¥" + String.format("%.2f", Integer.parseInt(listbean.get(0).getSaleprice()) / 100f));
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // Empty error handlers are the pattern across these requests: a network failure leaves
            // the view as it was, without a toast.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            // The anonymous TypeToken subclass keeps the full generic type at runtime. Gson can
            // then parse the body into ResponseMessage<List<PackageBean>> rather than raw maps.
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<PackageBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * Fetches the order by mOrderNum and re-renders through initUi. fetchGood and the refresh
     * event call it again. Because initUi only adds visibility, callers that need buttons removed
     * hide them first.
     */
    private void getOrderDetail() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/detail");
        params.addBodyParameter("ordernum", mOrderNum);
        MyHttpManagerMiddle.postHttpCode(params, "获取订单详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(String code, String msg, OrderDetailBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Stored before initUi because initUi reads the field, not the callback
                    // argument.
                    mOrderDetailBean = listbean;
                    initUi();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // A failed detail request leaves mOrderDetailBean unchanged. On first open it stays
            // null, and initUi is not reached.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<OrderDetailBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * Loads the design results for one item. Type-1 entries go to mDesignResultBean and type-2
     * entries to mDesignVideoResultBean; the image goes into head and the video thumbnail into
     * video_thumb. A non-success code shows the server message.
     */
    private void loadResultData(String orderDetailId) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/result/viewresult");
        params.addBodyParameter("itemid", orderDetailId);
        MyHttpManagerMiddle.postHttpCode(params, "获取我的设计结果接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignResultBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<DesignResultBean> listbean) {
                // Closes any wait dialog on success, and again in onError.
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() > 0) {
                        // When several entries share a type, the last one in the list wins.
                        for (int i = 0; i < listbean.size(); i++) {
                            if (1 == listbean.get(i).getType()) {
                                mDesignResultBean = listbean.get(i);
                            } else if (2 == listbean.get(i).getType()) {
                                mDesignVideoResultBean = listbean.get(i);
                            }
                        }

                    }
                    // Checks the fields, not this response. An image kept from an earlier load is
                    // shown again even if this list lacked one.
                    if (mDesignResultBean != null) {
                        GlideApp.with(OrderDetailActivity.this)
                                .load(mDesignResultBean.getUrl())
                                .into(head);
                    }
                    // video_fl is hidden when no video result is known, so the fullscreen tap and
                    // download only have data when it is visible.
                    if (mDesignVideoResultBean != null) {
                        video_fl.setVisibility(View.VISIBLE);
                        GlideApp.with(OrderDetailActivity.this)
                                .load(mDesignVideoResultBean.getUrl())
                                .into(video_thumb);
                    } else {
                        video_fl.setVisibility(View.GONE);
                    }
                } else
                    MyToast.makeMyText(OrderDetailActivity.this, msg);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DesignResultBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * Dispatches every button. Several branches read mOrderDetailBean or its first item directly
     * and expect the detail to be loaded.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_money_tv:
                //申请退款
                intent = new Intent(OrderDetailActivity.this, ApplyBackMoneyActivity.class);
                // type 0 asks ApplyBackMoneyActivity for a refund only; the back_good_tv branch
                // sends type 1 for return plus refund.
                intent.putExtra("orderNum", mOrderDetailBean.getOrdernum());
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.back_good_tv:
                //申请退货退款
                intent = new Intent(OrderDetailActivity.this, ApplyBackMoneyActivity.class);
                intent.putExtra("orderNum", mOrderDetailBean.getOrdernum());
                // Same screen as the refund button; only the type extra differs.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.talk_back_tv:
                //协商
                intent = new Intent(OrderDetailActivity.this, TuikuanDetailActivity.class);
                // Uses the order number from the intent rather than the one in mOrderDetailBean,
                // so this branch works even before the detail loads.
                intent.putExtra("orderNum", mOrderNum);
                startActivity(intent);
                break;
            case R.id.good_connect_ll:
            case R.id.look_wuliu:
                Intent wuliuIntent = new Intent(OrderDetailActivity.this, WuliuActivity.class);
                // Logistics are always looked up by the first item's itemid.
                wuliuIntent.putExtra("itemid", mOrderDetailBean.getItemlist().get(0).getItemid());
                startActivity(wuliuIntent);
                break;
            case R.id.make_sure_getgood:
                // goodsmake 1 first asks for confirmation, because confirming ends returns. Other
                // goodsmake values confirm receipt straight away. An empty item list does nothing.
                if (mOrderDetailBean.getItemlist().size() > 0) {
                    OrderDetailBean.ItemlistBean itemlistBean = mOrderDetailBean.getItemlist().get(0);
                    if (itemlistBean.getGoodsmake() == 1)
                        shareWarnDialog("确认收货后就不能再申请退换货了，是否确认收货？");
                    else
                        fetchGood();
                }

                break;
            case R.id.comment_tv:
                showOrderCommentDialog();
                break;
            case R.id.copyright_tv:
                //购买版权--点击购买
                buyCopyRight();
                break;
            // Wraps the single image URL in a one-element list and opens the gallery at index 0.
            // Nothing happens while no image result is known.
            case R.id.head:
                if (mDesignResultBean != null) {
                    List<PicGridBean> picGridBeanList = new ArrayList<>();
                    PicGridBean picGridBean = new PicGridBean();
                    picGridBean.setUrl(mDesignResultBean.getUrl());
                    picGridBeanList.add(picGridBean);
                    jumpToImgZoomActivity(0, picGridBeanList);
                }
                break;
            // With a video result, registers the video with the server via showVideoToshow and
            // then saves it locally. The two run independently.
            case R.id.download_bt:
                if (mDesignVideoResultBean == null)
                    MyToast.makeMyText(this, "未获取到视频数据，暂不能下载");
                else {
                    showVideoToshow();
                    downLoadVideo();
                }
                break;
            // The three calls start together and none waits for another. The receipt request and
            // image save run asynchronously while the rating dialog is already shown.
            case R.id.save_tv:
                fetchGoodVir();
                if (mDesignResultBean != null)
                    downLoadPhoto(mDesignResultBean.getUrl());
                showCallDailog();
                break;
            // Opens the share sheet and, separately, posts the image to the show endpoint.
            // showPicToshow toasts when no image result exists.
            case R.id.show_tv:
                shareDialog();
                showPicToshow();
                break;
            // A video result takes priority over an image. With neither result, the tap does
            // nothing.
            case R.id.publish_tv:
                if (mDesignVideoResultBean != null) {
                    if (!TextUtils.isEmpty(circle_title.getText().toString())) {
                        // The wait dialog stays up until the upload callback's success or error
                        // branch dismisses it.
                        showWaitProgressDialog(true);
                        List<String> videoKey = new ArrayList<>();
                        videoKey.add(mDesignVideoResultBean.getUrl());
                        uploadVideoInfoToOwnServer(videoKey);
                    } else {
                        MyToast.makeMyText(this, "帖子标题不能为空哦，请填写标题！");
                    }
                } else if (mDesignResultBean != null) {
                    if (!TextUtils.isEmpty(circle_title.getText().toString())) {
                        showWaitProgressDialog(true);
                        List<String> picKey = new ArrayList<>();
                        picKey.add(mDesignResultBean.getUrl());
                        uploadPicsInfoToOwnServer(picKey);
                    } else {
                        MyToast.makeMyText(this, "帖子标题不能为空哦，请填写标题！");
                    }
                }
                break;
            // Plays the design video fullscreen with an empty-space title.
            case R.id.video_fl:
                if (mDesignVideoResultBean != null) {
                    // These Jzvd orientation settings are static, so they also apply to any other
                    // player the app opens afterwards.
                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    JzvdStd.startFullscreen(this, JzvdStd.class,
                            mDesignVideoResultBean.getUrl(), " ");
                }
                break;
        }
    }

    /**
     * Shares the design image from a local cache file named by the MD5 of its URL. When the file
     * is missing it first downloads the bitmap with Glide, saves it and then shows the dialog.
     * Without storage permission it only starts the permission request, and the user must tap
     * share again.
     */
    private void shareDialog() {
        if (mDesignResultBean != null) {
            // MD5.md5 of the URL gives a stable name, so the same URL always maps to the same
            // "<hash>.jpg" in PICTURE_CACHE_PATH.
            final String label = MD5.md5(mDesignResultBean.getUrl()) + ".jpg";
            String saveUrl = ConstantsMiddle.PICTURE_CACHE_PATH;
            final String filename = saveUrl + "/" + label;
            //分享
            if (mShareDialog == null) {
                // Built only once. The file name captured by these callbacks comes from the first
                // call, even if the design result changes later.
                mShareDialog = new ShareDialog();
                mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                    @Override
                    public void onWXClick() {
                        SystemShareUtils.shareWXImg(OrderDetailActivity.this, filename, -1, null, 1);
                    }

                    @Override
                    public void onWXCircleClick() {
                        SystemShareUtils.shareWXImg(OrderDetailActivity.this, filename, -1, null, 2);
                    }

                    @Override
                    public void onQQClick() {
                        SystemShareUtils.sharePicToQQ(OrderDetailActivity.this, filename, 0);

                    }

                    @Override
                    public void onQzoneClick() {
                        SystemShareUtils.sharePicToQQ(OrderDetailActivity.this, filename, 1);
                    }

                    @Override
                    public void onDouyinClick() {
                        // Sends the remote image URL, not the cached file, as the image path of
                        // the share request.
                        mUri.clear();
                        mUri.add(mDesignResultBean.getUrl());
                        Share.Request request = new Share.Request();
                        DYImageObject imageObject = new DYImageObject();
                        imageObject.mImagePaths = mUri;

                        DYMediaContent mediaContent = new DYMediaContent();
                        mediaContent.mMediaObject = imageObject;

                        request.mMediaContent = mediaContent;
                        request.mState = "ww";
                        TTOpenApiFactory.create(OrderDetailActivity.this).share(request);
                    }
                });
            }
            // Existing cache file: show the dialog now. Otherwise download, save under the same
            // hash name, then show.
            File file = new File(filename);
            if (!file.exists()) {//本地无缓存时先下载图片再分享
                //下载图片
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    // Glide loads the bitmap asynchronously; the dialog appears only after
                    // onResourceReady saves it.
                    Glide.with(this).asBitmap()
                            .load(mDesignResultBean.getUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Written to the same path the share callbacks read, so the share
                            // targets find the file.
                            BitmapUtils.saveBitmapToFile(resource, ConstantsMiddle.PICTURE_CACHE_PATH, MD5.md5(mDesignResultBean.getUrl()) + ".jpg", 100);

                            // A dialog show after onSaveInstanceState throws. The catch only logs
                            // it, so the share sheet just does not appear. If the fragment is
                            // still added, it is removed first and shown again.
                            try {
                                if (!mShareDialog.isAdded()) {
                                    mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                                } else {
                                    getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                                    mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                                }
                            } catch (Exception e) {
                                Log.e("", "在onSavedInstanceState调用后调用show导致错误");
                            }
                        }
                    });
                }
            } else {

                try {
                    if (!mShareDialog.isAdded()) {
                        mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                    } else {
                        getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                        mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                    }
                } catch (Exception e) {
                    Log.e("", "在onSavedInstanceState调用后调用show导致错误");
                }
            }
        }
    }

    //评价对话框
    private void showOrderCommentDialog() {
        // Reuses one dialog instance but refreshes its data on every call. Absent results are
        // passed as null URLs.
        if (mOrderCommentDialog == null) {
            mOrderCommentDialog = new OrderCommentDialog();
        }
        String picurl = null;
        String videourl = null;
        if (mDesignResultBean != null)
            picurl = mDesignResultBean.getUrl();
        if (mDesignVideoResultBean != null)
            videourl = mDesignVideoResultBean.getUrl();
        // The review targets the first item's itemid, like every other item-level request here.
        mOrderCommentDialog.setData(mOrderDetailBean.getItemlist().get(0).getItemid(),
                picurl, videourl);
        try {
            if (!mOrderCommentDialog.isAdded()) {
                mOrderCommentDialog.show(getSupportFragmentManager(), "mOrderCommentDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mOrderCommentDialog).commit();
                mOrderCommentDialog.show(getSupportFragmentManager(), "mOrderCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * Opens the image gallery for the given URLs at the given position. Each URL becomes an
     * ImageBean with type 3, and the title, avatar and nickname of the logged-in user are sent
     * along as extras.
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList) {
        // Sends an analytics event before navigating.
        MobclickAgent.onEvent(this, "detail_makebook_buy");
        Intent intent = new Intent(this, CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean;
        for (int i = 0; i < imageList.size(); i++) {
            imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        // Login data supplies the avatar and nickname extras; it is read without a null check.
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        intent.putExtra("title", "设计结果");
        intent.putExtra("avator", loginBean.getPhoto());
        intent.putExtra("nickname", loginBean.getNick());
        startActivity(intent);
    }

    /**
     * Adapter with one item layout at index 0. convert therefore only ever gets viewtype 0.
     */
    private MultiQuickAdapterImp<PackageBean> getAdapterImp() {
        return new MultiQuickAdapterImp<PackageBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.designer_store_good_list_item,//0
                };
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, PackageBean item, int position, int viewtype) {
                // A viewtype with no case leaves the recycled row as it was, without binding.
                switch (viewtype) {
                    case 0://默认普通模式
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.mipmap.detail_default_pic);
                        holder.setText(R.id.des_tv, item.getIntroduction());
                        holder.setText(R.id.title_tv, item.getName());
                        holder.setText(R.id.price_tv, "¥" + String.format("%.2f", Integer.parseInt(item.getSaleprice()) / 100f));
                        holder.setText(R.id.peoplenum_tv, "已售" + item.getSoldct());

                        // Each row opens the product detail when tapped, after a network check.
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkNetwork()) {
                                    // Goods whose supplychannel is "TBK" open
                                    // PurchaseOwnTbDetailActivity; all others open
                                    // PurchaseOwnDetailActivity. Both pass goodsid as "productid".
                                    if ("TBK".equals(item.getSupplychannel())) {
                                        Intent intent = new Intent(OrderDetailActivity.this, PurchaseOwnTbDetailActivity.class);
                                        intent.putExtra("productid", item.getGoodsid());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(OrderDetailActivity.this, PurchaseOwnDetailActivity.class);
                                        intent.putExtra("productid", item.getGoodsid());
                                        startActivity(intent);
                                    }
                                } else {
                                    MyToast.makeMyText(OrderDetailActivity.this, getString(R.string.netstate_warn));
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    //刷新商品列表
    private void loadGoodsData() {
        // Posts the current page index and size. Page 0 replaces the adapter's data, later pages
        // are appended, and an empty later page steps mPageNum back. Example: page 3 comes back
        // empty, so mPageNum returns to 2 and the next bottom scroll asks for page 3 again.
        String requesturl = "https://api.shop.example/api/smarket/goods/morelist";
        RequestParams params = NetParamtProvider.getRequestParams(requesturl);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        // Set just before sending; each callback except the empty ones clears it, and
        // loadGoodsMore checks it.
        mLoadingGoods = true;
        MyHttpManagerMiddle.postHttpCode(params, "获取推荐商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<PackageBean> listbean) {
                mLoadingGoods = false;
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() != 0) {
                        // Page 0 replaces the data so a reload does not duplicate rows; later
                        // pages append.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                    } else {
                        // An empty page 0 leaves the index at 0 and the grid unchanged.
                        if (mPageNum > 0)
                            mPageNum--;
                        else if (mPageNum == 0) {
                        }
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onError(Throwable ex) {
                // An error steps the page back, so that page's goods are asked for again.
                mLoadingGoods = false;
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
            }

            // A cancelled request clears the flag but keeps the incremented page number.
            @Override
            public void onCancelled(String ex) {
                mLoadingGoods = false;
            }

            @Override
            public Type getType() {
                // Same page type as getCopyrightData, so the same TypeToken shape is used.
                return new TypeToken<ResponseMessage<List<PackageBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * 页码+1,进行更多的数据的加载
     */
    public void loadGoodsMore() {
        // No second page request while one is in flight.
        if (mLoadingGoods) {
            return;
        }
        // Incremented before the request so loadGoodsData sends the new index. Empty and failed
        // callbacks undo it.
        mPageNum++;
        loadGoodsData();
    }

    //查询物流
    private void loadWuliuData(String orderDetailId) {
        // Requests shipping data for one item with the extra withdata parameter. Only a success
        // code with expressdata.isSuccess() and at least one trace changes the view.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/result/express");
        params.addBodyParameter("itemid", orderDetailId);
        params.addBodyParameter("withdata", "kdniao");
        MyHttpManagerMiddle.postHttpCode(params, "获取物流接口：", new MyHttpManagerMiddle.ResultProgressCallback<WuliuBean>() {
            @Override
            public void onSuccess(String code, String msg, WuliuBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // A null expressdata or a false success flag leaves the previous express text
                    // in place.
                    if (listbean.getExpressdata() != null && listbean.getExpressdata().isSuccess()) {
                        if (listbean.getExpressdata().getTraces() != null && listbean.getExpressdata().getTraces().size() > 0) {
                            // Takes the final element of the traces list as the one to display. A
                            // list of 4 shows traces.get(3).
                            WuliuBean.Trance trance = listbean.getExpressdata().getTraces().get(listbean.getExpressdata().getTraces().size() - 1);
                            express_info.setText(trance.getAcceptStation());
                            express_time.setVisibility(View.VISIBLE);
                            express_time.setText(trance.getAcceptTime());
                        }
                    }
                }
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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<WuliuBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    private TwoBtWarnDialog mWarnDialog;

    //确认收货提示对话框
    private void shareWarnDialog(String warntxt) {
        // Created once, with the confirm action wired to fetchGood; cancel only closes it.
        if (mWarnDialog == null) {
            mWarnDialog = new TwoBtWarnDialog();
            mWarnDialog.setSureTxt("确定");
            mWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    fetchGood();
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        // The warning text is set on every call, so the reused dialog can show different messages.
        mWarnDialog.setWarn_content(warntxt);
        // Same guarded show as the other dialogs: remove the still-added fragment, show again, and
        // log if the state is already saved.
        try {
            if (!mWarnDialog.isAdded()) {
                mWarnDialog.show(getSupportFragmentManager(), "DeleteWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mWarnDialog).commit();
                mWarnDialog.show(getSupportFragmentManager(), "DeleteWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    //用户确认收货
    private void fetchGood() {
        // Confirms receipt of the first item. On success it hides the three buttons that no longer
        // apply and reloads the detail, so initUi can add the buttons of the new status.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/receive");
        params.addBodyParameter("itemid", mOrderDetailBean.getItemlist().get(0).getItemid());
        MyHttpManagerMiddle.postHttpCode(params, "用户确认已收货接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyOrderBean>() {
            @Override
            public void onSuccess(String code, String msg, MyOrderBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(OrderDetailActivity.this, "确认收货成功");
                    // Hidden here because the following getOrderDetail calls initUi, which can
                    // only make views visible.
                    make_sure_getgood.setVisibility(View.GONE);
                    talk_back_tv.setVisibility(View.GONE);
                    back_good_tv.setVisibility(View.GONE);
                    // Reloads the detail so status_tv and the review button follow the new status.
                    getOrderDetail();
                }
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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyOrderBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    //虚拟商品收货
    private void fetchGoodVir() {
        // Same receipt request as fetchGood, sent from the save button. Success only hides the
        // three buttons, with no toast and no reload, so status_tv keeps its old text.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/receive");
        params.addBodyParameter("itemid", mOrderDetailBean.getItemlist().get(0).getItemid());
        MyHttpManagerMiddle.postHttpCode(params, "用户确认已收货接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyOrderBean>() {
            @Override
            public void onSuccess(String code, String msg, MyOrderBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The other views initUi showed stay visible, because the detail is not
                    // reloaded.
                    make_sure_getgood.setVisibility(View.GONE);
                    talk_back_tv.setVisibility(View.GONE);
                    back_good_tv.setVisibility(View.GONE);
                }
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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyOrderBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * Copies the design image into the public DCIM folder. An existing cache file is decoded and
     * re-saved; otherwise the image is fetched with Glide, which first needs the storage
     * permission. Each save is followed by a media-scan broadcast.
     */
    private void downLoadPhoto(String url) {
        if (!TextUtils.isEmpty(url) || mDesignResultBean == null) {
            // The cache file name is the MD5 hash of the URL plus ".jpg", the same naming
            // shareDialog uses.
            String localurl = ConstantsMiddle.PICTURE_CACHE_PATH + MD5.md5(url) + ".jpg";
            final File file = new File(localurl);
            if (file.exists()) {
                MyToast.makeMyText(OrderDetailActivity.this, getString(R.string.saveimg_warn) + "手机相册");
                // The toast is shown before the copy is written; the copy keeps the cached file's
                // name.
                BitmapUtils.saveBitmapToFile(BitmapUtils.getBitmap(file.getAbsolutePath()), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), file.getName(), 100);
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to index the new file so gallery
                // apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + file.getName()));
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                //下载到本地相册
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    // Without storage permission the permission request starts and nothing is
                    // saved; the user must tap save again.
                    Glide.with(OrderDetailActivity.this).asBitmap()
                            .load(mDesignResultBean.getUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Saved under DCIM with the URL's hash name, so saving the same image
                            // twice writes the same file.
                            BitmapUtils.saveBitmapToFile(resource, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), MD5.md5(mDesignResultBean.getUrl()) + ".jpg", 100);
                            //通知图像资源更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + MD5.md5(mDesignResultBean.getUrl()) + ".jpg";
                            Uri uri = Uri.fromFile(new File(filepath));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            MyToast.makeMyText(OrderDetailActivity.this, getString(R.string.saveimg_warn) + "手机相册");
                        }
                    });
                }
            }
        }
    }

    //视频保存路径
    private String localurl;

    /**
     * Saves the design video as DCIM/抖画/<md5 of url>.mp4. An existing file only gets a toast.
     * Every path that ends the attempt without starting a download closes the wait dialog itself;
     * otherwise MyDownloadViewHolder closes it.
     */
    private void downLoadVideo() {
        if (mDesignVideoResultBean == null) {
            return;
        }
        showWaitProgressDialog(true);
        // Kept in a field because MyDownloadViewHolder's success toast shows this path.
        localurl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/抖画/"
                + MD5.md5(mDesignVideoResultBean.getUrl()) + ".mp4";
        final File file = new File(localurl);
        // Treating an existing file as done means a second tap never downloads again.
        if (file.exists()) {
            dismissWaitDialog();
            MyToast.makeMyText(OrderDetailActivity.this, getString(R.string.savevideo_warn) + localurl);
        } else {
            // Without permission the request is started and the download is dropped; the wait
            // dialog is closed so the screen does not stay blocked.
            if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                downLoadFile(mDesignVideoResultBean.getUrl(), localurl);
            } else {
                dismissWaitDialog();
            }
        }
    }

    /**
     * Hands the transfer to the shared DownloadManager; progress and results arrive in a new
     * MyDownloadViewHolder.
     */
    private void downLoadFile(String url, String saveUrl) {
        DownloadManager.getInstance().startDownload(url, saveUrl, true, false, new MyDownloadViewHolder());
    }

    /**
     * Inner class so its callbacks can reach the activity's dialog, toast and broadcast methods,
     * and localurl.
     */
    public class MyDownloadViewHolder extends DownloadViewHolder {
        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current) {
            // Progress is only logged; the wait dialog shows no percentage.
            Log.i("onLoading", "文件总大小:" + total + ";当前下载进度:" + current);
        }

        /**
         * Scans the downloaded file into the media library, closes the wait dialog and tells the
         * user where it was saved.
         */
        @Override
        public void onSuccess(File result) {
            dismissWaitDialog();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(result);
            intent.setData(uri);
            sendBroadcast(intent);
            MyToast.makeMyText(OrderDetailActivity.this, getString(R.string.savevideo_warn) + localurl);
        }

        /**
         * On failure the user sees a retry message and the wait dialog closes.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            MyToast.makeMyText(OrderDetailActivity.this, "视频下载失败，请稍后重试");
            dismissWaitDialog();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }

    /**
     * Request code shared by both requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    //请求权限
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        // Returns true below API 23 (Marshmallow), where runtime permissions do not exist, or when
        // read and write are both granted. Otherwise it starts a request and returns false so the
        // caller skips its work. Nothing retries that work after a grant.
        boolean result = false;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            // Both storage permissions must be granted; missing either one triggers a request.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system advises explaining the request, the explanation dialog is shown
                // first and its button asks again. Otherwise both permissions are requested at
                // once.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // Returns false even while a request is pending, because the answer only arrives
                // later in onRequestPermissionsResult.
                return false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    // 动态权限弹窗提示框
    public void showDialog(String msg, final Context context, final String permission) {
        // Explanation dialog, cancellable. Its positive button requests the given permission
        // together with write storage.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the same request code, so the answer is handled by the same callback
                // branch.
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    // 动态权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only this activity's request code is handled here; other codes go to the superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result, the read permission, is checked. A grant does nothing
                // here; a denial shows a toast telling the user to enable it in settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    MyToast.makeMyText(this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //分享图片
    private void showPicToshow() {
        // Without a design image only a toast appears. Otherwise the item, goods and thumbnail URL
        // go to the show endpoint.
        if (mDesignResultBean == null) {
            MyToast.makeMyText(this, "未获取到设计结果数据，暂不能分享");
        } else {
            OrderDetailBean.ItemlistBean itemlistBean = mOrderDetailBean.getItemlist().get(0);
            // Parameters are sent as query strings on a POST. The thumbnail URL, not the full
            // image URL, is sent as imgresult.
            RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/sfacecp/show/doshow");
            params.addQueryStringParameter("itemid", itemlistBean.getItemid());
            params.addQueryStringParameter("goodsid", itemlistBean.getGoodsid());
            params.addQueryStringParameter("goodsname", itemlistBean.getGoodsname());
            params.addQueryStringParameter("imgresult", mDesignResultBean.getThumburl());
            // The response body is parsed as an Integer but not used. The request is
            // fire-and-forget.
            MyHttpManagerMiddle.postHttpCode(params, "分享图片到show模块接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
                @Override
                public void onSuccess(String code, String msg, Integer listbean) {
                    if (getResources().getString(R.string.success_code).equals(code)) {
                    }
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

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<Integer>>() {
                    }.getType();
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }
            });
        }
    }

    //分享视频
    private void showVideoToshow() {
        // Expects mDesignVideoResultBean to be set; onClick calls this only after checking it. The
        // response is ignored.
        OrderDetailBean.ItemlistBean itemlistBean = mOrderDetailBean.getItemlist().get(0);
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/sfacecp/minivideo/create");
        params.addQueryStringParameter("itemid", itemlistBean.getItemid());//订单id
        params.addQueryStringParameter("goodsid", itemlistBean.getGoodsid());//商品id
        params.addQueryStringParameter("goodsname", itemlistBean.getGoodsname());//商品名称
        params.addQueryStringParameter("menucode", "301001");
        // The full video URL is sent, unlike showPicToshow, which sends a thumbnail.
        params.addQueryStringParameter("videourl", mDesignVideoResultBean.getUrl());
        MyHttpManagerMiddle.postHttpCode(params, "分享视频到抖画模块接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                }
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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<Integer>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    //上传图片work接口
    private void uploadPicsInfoToOwnServer(List<String> filekeys) {
        // Builds a picture post from the given URLs with one fixed tag, the user's title, the
        // first item's goodsid and, when available, position info. It reports success or the
        // server message and closes the wait dialog.
        List<ImageSourcesBean> beanList = new ArrayList<>();
        for (String key : filekeys) {
            ImageSourcesBean bean = new ImageSourcesBean();
            bean.setUrl(key);
            beanList.add(bean);
        }
        List<TagBean> tagBeans = new ArrayList<>();
        TagBean bean = new TagBean();
        // One fixed tag, serialized as a one-element JSON array in the tags parameter.
        bean.setDiytag("抖画种草");
        tagBeans.add(bean);
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/scontent/writer/createimage");
        params.addBodyParameter("menuid", mMenuid);
        params.addBodyParameter("imgsources", JsonUtil.serialize(beanList));
        // The hashtag is appended to the user's text: "My art" is sent as "My art #抖画种草#".
        params.addBodyParameter("title", circle_title.getText().toString() + " #抖画种草#");
        params.addBodyParameter("tags", JsonUtil.serialize(tagBeans));
        params.addBodyParameter("goodsid", mOrderDetailBean.getItemlist().get(0).getGoodsid());
        // Position info is optional and is added only when LoginHelperUtil has it.
        Posinfo posinfo = LoginHelperUtil.getPosinfo();
        if (posinfo != null) {
            params.addBodyParameter("posinfos", JsonUtil.serialize(posinfo));
        }
        // A network error shows the generic server-failure string instead of a server message.
        MyHttpManagerMiddle.postHttpCode(params, "上传图片信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(OrderDetailActivity.this, "抖画圈帖子发布成功");
                } else {
                    MyToast.makeMyText(OrderDetailActivity.this, msg);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(OrderDetailActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    //上传视频work接口
    private void uploadVideoInfoToOwnServer(List<String> filekeys) {
        // Builds a video post the same way as the picture post. Only the first key is used,
        // serialized as one VideoBean rather than a list.
        VideoBean videoBean = new VideoBean();
        // A null or empty list leaves the VideoBean without a URL, and the post is still sent.
        if (filekeys != null && filekeys.size() > 0)
            videoBean.setUrl(filekeys.get(0));
        List<TagBean> tagBeans = new ArrayList<>();
        TagBean bean = new TagBean();
        bean.setDiytag("抖画种草");
        tagBeans.add(bean);
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/scontent/writer/createvideo");
        params.addBodyParameter("menuid", mMenuid);
        // Unlike imgsources, videosources is a single JSON object.
        params.addBodyParameter("videosources", JsonUtil.serialize(videoBean));
        params.addBodyParameter("title", circle_title.getText().toString() + " #抖画种草#");
        params.addBodyParameter("tags", JsonUtil.serialize(tagBeans));
        params.addBodyParameter("goodsid", mOrderDetailBean.getItemlist().get(0).getGoodsid());
        Posinfo posinfo = LoginHelperUtil.getPosinfo();
        if (posinfo != null) {
            params.addBodyParameter("posinfos", JsonUtil.serialize(posinfo));
        }
        MyHttpManagerMiddle.postHttpCode(params, "上传视频信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(OrderDetailActivity.this, "抖画圈帖子发布成功");
                } else {
                    MyToast.makeMyText(OrderDetailActivity.this, msg);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(OrderDetailActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    private void buyCopyRight() {
        String emailstr = email.getText().toString();
        // An empty email is caught here before CheckoutUtil sees it.
        if (TextUtils.isEmpty(emailstr)) {
            MyToast.makeMyText(this, "邮箱不能为空哦！");
        } else if (!CheckoutUtil.checkIsEmail(emailstr)) {
            MyToast.makeMyText(this, "请填写正确格式的邮箱哦！");
        } else if (mPackageBean == null) {
            MyToast.makeMyText(this, "版权数据未获取到，请重新进入该页面");
        } else {
            RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/buycopyright");
            params.addQueryStringParameter("email", emailstr);
            params.addQueryStringParameter("itemid", mOrderDetailBean.getItemlist().get(0).getItemid());
            params.addQueryStringParameter("goodsid", mPackageBean.getGoodsid());
            params.addQueryStringParameter("unitcoincode", "VRMB");
            // Sends the price string as fetched, so the charge matches what price_tv showed.
            params.addQueryStringParameter("realprice", mPackageBean.getSaleprice());
            MyHttpManagerMiddle.postHttpCode(params, "提交版权订单接口：", new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {
                @Override
                public void onSuccess(String code, String msg, PayBean listbean) {
                    // A success code with a null body neither opens the dialog nor shows a
                    // message.
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        if (listbean != null) {
                            mPayBean = listbean;
                            showPayDialog();
                        }
                    } else {
                        MyToast.makeMyText(OrderDetailActivity.this, msg);
                    }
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

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<PayBean>>() {
                    }.getType();
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }
            });
        }
    }

    /**
     * Set by buyCopyRight from the new order, then replaced by the WeChat prepay response in
     * getPayParams. Its order number feeds both prepay requests.
     */
    private PayBean mPayBean;
    /**
     * Signed order string from the Alipay prepay response, read by the alipay thread.
     */
    private String mAliPaySign;

    //支付对话框
    private PayDialog payDialog;

    /**
     * The pay-method dialog is created once. Each choice dismisses it, logs an analytics event and
     * starts that method's prepay request.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Ali" and "Wechat" are sent as bindtype to the same prepay endpoint, which
                    // returns a different body for each.
                    switch (v.getId()) {
                        case R.id.tv_alipay:
                            if (payDialog != null)
                                payDialog.dismiss();
                            MobclickAgent.onEvent(OrderDetailActivity.this, "copyright_ali_pay");
                            getPayZFBParams("Ali");
                            break;
                        case R.id.tv_wxpay:
                            if (payDialog != null)
                                payDialog.dismiss();
                            MobclickAgent.onEvent(OrderDetailActivity.this, "copyright_wx_pay");
                            getPayParams("Wechat");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // If the fragment is still attached, it is removed first so show does not add it twice.
        if (!payDialog.isAdded()) {
            payDialog.show(getSupportFragmentManager(), "payDialog");
        } else {
            getSupportFragmentManager().beginTransaction().remove(payDialog).commit();
            payDialog.show(getSupportFragmentManager(), "payDialog");
        }
    }

    //支付宝支付
    private void getPayZFBParams(final String paytype) {
        // Alipay prepay: the response body is a plain string, stored as mAliPaySign and handed to
        // alipay.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/prepay");
        params.addQueryStringParameter("ordernum", mPayBean.getOrdernum());
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                // Any other code shows the server message and no payment starts.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mAliPaySign = listbean;
                    alipay();
                } else {
                    MyToast.makeMyText(OrderDetailActivity.this, msg);
                }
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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * WeChat prepay. It guards against a missing order, and a success replaces mPayBean with the
     * returned payment parameters before PayUtil.weixinPay starts the payment.
     */
    private void getPayParams(final String paytype) {
        if (mPayBean == null) {
            MyToast.makeMyText(this, "支付参数获取错误");
            return;
        }
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/prepay");
        params.addQueryStringParameter("ordernum", mPayBean.getOrdernum());
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：", new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {
            @Override
            public void onSuccess(String code, String msg, PayBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The prepay response replaces the order bean, so later calls read the WeChat
                    // parameters rather than the original order data.
                    mPayBean = listbean;
                    PayUtil.weixinPay(OrderDetailActivity.this, mPayBean);
                } else {
                    MyToast.makeMyText(OrderDetailActivity.this, msg);
                }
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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<PayBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * 支付宝支付业务
     */
    private void alipay() {
        // PayTask.pay blocks until the user finishes in the Alipay SDK. The call runs on a new
        // thread and hands the raw result string to mApliHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(mAliPaySign, true);

                // what = 0 is the only case mApliHandler handles.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mApliHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built with no Looper binds to the thread that creates it. This field is
     * initialised with the activity, so handleMessage runs on that thread, the main thread, and
     * can show toasts.
     */
    private Handler mApliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // PayResult parses the raw result string, and resultStatus is compared as
                    // text. Per the existing comments, 9000 is success and 6001 a user cancel,
                    // which shows nothing. Codes not listed also show nothing.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {// 支付成功
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("4000")) {
                        Toast.makeText(OrderDetailActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("4001")) {
                        Toast.makeText(OrderDetailActivity.this, "订单参数错误", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("6001")) { // 用户中途取消
                    } else if (resultStatus.equals("6002")) { // 网络连接出错
                        Toast.makeText(OrderDetailActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Fullscreen video first gets the back press. Only when Jzvd does not consume it does the
     * activity finish.
     */
    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled back itself, for example by leaving
        // fullscreen.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * False until the first onPause, so onResume does not resume a player this screen never
     * paused.
     */
    private boolean mVideoPaused;

    /**
     * Pauses whatever Jzvd player is current whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Runs after super.onPause and after the flag is set, so the next onResume knows this
        // screen did the pausing.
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
     * Hides every status button and notice that initUi can show. virtual_ll, video_fl,
     * good_connect_ll and virtual_connect_rl are left as they are.
     */
    private void hideAllBt() {
        back_money_tv.setVisibility(View.GONE);
        back_good_tv.setVisibility(View.GONE);
        talk_back_tv.setVisibility(View.GONE);
        dingzhi_warn.setVisibility(View.GONE);
        bottom_ll.setVisibility(View.GONE);
        look_wuliu.setVisibility(View.GONE);
        make_sure_getgood.setVisibility(View.GONE);
        comment_tv.setVisibility(View.GONE);
    }

    /**
     * Handled on the main thread with priority 1, so it runs before lower-priority subscribers of
     * the same event.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (event != null) {
            switch (event.getOpertype()) {
                case EventBean.FRESH_ORDERDETAIL_EVENT:
                    // Buttons are hidden before the reload because initUi only makes views
                    // visible. Without this, buttons from the old status would stay.
                    hideAllBt();
                    getOrderDetail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rating prompt with fixed title, text, button and image. Its button opens the app's store
     * page.
     */
    private void showCallDailog() {
        // Configured once; later calls only show it again.
        if (mMiddleOnePicOneTxtWarnDialog == null) {
            mMiddleOnePicOneTxtWarnDialog = new MiddleOnePicOneTxtWarnDialog();
            mMiddleOnePicOneTxtWarnDialog.setTitle("给个好评");
            mMiddleOnePicOneTxtWarnDialog.setContent("喜欢就给个好评吧");
            mMiddleOnePicOneTxtWarnDialog.setBtContent("给好评");
            mMiddleOnePicOneTxtWarnDialog.setResid(R.mipmap.zi);
            mMiddleOnePicOneTxtWarnDialog.setOnClickMineAdLinster(new MiddleOnePicOneTxtWarnDialog.OnClickMineAdLinster() {
                @Override
                public void onSureAd() {
                    go2Comment();
                }
            });
        }
        // Same re-show pattern as the other dialogs, but without the try/catch around show.
        if (!mMiddleOnePicOneTxtWarnDialog.isAdded())
            mMiddleOnePicOneTxtWarnDialog.show(getSupportFragmentManager(), "mMiddleOnePicOneTxtWarnDialog"); // 显示对话框
        else {
            getSupportFragmentManager().beginTransaction().remove(mMiddleOnePicOneTxtWarnDialog).commit();
            mMiddleOnePicOneTxtWarnDialog.show(getSupportFragmentManager(), "mMiddleOnePicOneTxtWarnDialog"); // 显示对话框
        }
    }

    private void go2Comment() {
        try {
            // The package name comes from DeviceUtil, so the link follows the installed app's
            // package.
            Uri uri = Uri.parse("market://details?id=" + DeviceUtil.getPackageInfo().packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the store open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            MyToast.makeMyText(this, "请先安装相关应用市场");
            e.printStackTrace();
        }
    }
}
