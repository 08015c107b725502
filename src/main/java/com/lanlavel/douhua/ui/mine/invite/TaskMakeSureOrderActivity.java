/*
 * Confirms and pays for an order whose chosen options select either a Douyin profile mode or a
 * Douyin video mode. Intent extras carry the product, the chosen options and the price, and the
 * saved receiver address is fetched when the page opens. On submit, the pasted share text is cut
 * down to a v.douyin.com short link. A hidden WebView loads that link, and its client catches the
 * URL the link navigates to and turns the last path segment into jumpToUrl. That callback starts
 * uploadOrder, which makes sure an address or phone record exists, posts a binding request first
 * when a designerid extra was given, and then posts the order. The returned order number feeds the
 * pay dialog, which fetches WeChat or Alipay parameters and launches payment.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.MyAddressBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.order.SumbOrderBean;
import com.lanlavel.douhua.ui.mine.ManageMyAddressListActivity;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.pay.PayBean;
import com.ixrorel.middleware.utils.pay.PayResult;
import com.ixrorel.middleware.utils.pay.PayUtil;
import com.ixrorel.middleware.view.Dialog.PayDialog;
import com.ixrorel.middleware.view.MyImageView.RoundImageView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_task_makesureorder)
public class TaskMakeSureOrderActivity extends TempTitleBarActivity implements View.OnClickListener {

    /**
     * Address row shown only when goodsform is 1; tapping it opens the address list for a result
     * under EDITE_ADDRESS_RECODE.
     */
    @ViewInject(R.id.good_connect_ll)
    private LinearLayout good_connect_ll;
    /**
     * Shown instead of the address row for any goodsform other than 1.
     */
    @ViewInject(R.id.virtual_rl)
    private RelativeLayout virtual_rl;
    /**
     * These three labels show the receiver of mDefaultAddress, filled by getAddress or by
     * onActivityResult.
     */
    @ViewInject(R.id.recieve_name)
    private TextView recieve_name;
    @ViewInject(R.id.recieve_phonenum)
    private TextView recieve_phonenum;
    @ViewInject(R.id.recieve_address)
    private TextView recieve_address;
    @ViewInject(R.id.thumb_img)
    private RoundImageView thumb_img;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.des_tv)
    private TextView des_tv;
    @ViewInject(R.id.pack_all_tv)
    private TextView pack_all_tv;
    @ViewInject(R.id.extra_et)
    private EditText extra_et;
    /**
     * Read only by subOrderToOwnServer, which puts this text first in the order remark, followed
     * by the text of douyin_nick_et.
     */
    @ViewInject(R.id.douyin_id_et)
    private EditText douyin_id_et;
    @ViewInject(R.id.douyin_nick_et)
    private EditText douyin_nick_et;
    /**
     * Visible only when selectdesc contains DOUYINFOCUSE; main_path_et then holds the pasted
     * profile share text.
     */
    @ViewInject(R.id.main_path_rl)
    private RelativeLayout main_path_rl;
    @ViewInject(R.id.main_path_tag_tv)
    private TextView main_path_tag_tv;
    @ViewInject(R.id.main_path_et)
    private EditText main_path_et;
    /**
     * Visible in every other case, including a null selectdesc; video_path_et then holds the
     * pasted video share text.
     */
    @ViewInject(R.id.video_path_rl)
    private RelativeLayout video_path_rl;
    @ViewInject(R.id.video_path_tag_tv)
    private TextView video_path_tag_tv;
    @ViewInject(R.id.video_path_et)
    private EditText video_path_et;
    @ViewInject(R.id.calu_price_tv)
    private TextView calu_price_tv;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Phone for goods whose goodsform is not 1. It must pass CheckoutUtil.checkIsMobile and is
     * saved as the receiver mobile of the default address before an order is placed.
     */
    @ViewInject(R.id.phonenum)
    private EditText phonenum;

    /**
     * Product from the detailBean extra. uploadOrder, the getAddress callback and
     * subOrderToOwnServer read it without a check, so it must be non-null before submit; only
     * initUi tolerates null.
     */
    private ProductDetailBean mDetailBean;
    private String selectids;
    /**
     * Description of the chosen options. Whether it contains DOUYINFOCUSE picks profile or video
     * mode in initUi, onClick, the WebView client and subOrderToOwnServer, so those four checks
     * must stay in step.
     */
    private String selectdesc;
    /**
     * When non-empty, bindRelation runs before each order submission.
     */
    private String mDesignerid;
    private String selectimgs;
    /**
     * Receiver record whose receiveid goes with the order: the first entry from getAddress, the
     * record returned by addAddress, or the one picked in the address list.
     */
    private MyAddressBean mDefaultAddress;
    /**
     * Request code for the address list; onActivityResult reads the picked address only for this
     * code.
     */
    public static final int EDITE_ADDRESS_RECODE = 100;
    private PayDialog payDialog;
    /**
     * Order number from the order/add response. Both prepay requests send it as ordernum, so
     * payment can only start after a successful submission.
     */
    private String currentOrderCode;
    private PayBean mPayBean;
    /**
     * Price in hundredths. It is shown divided by 100 and sent to the server as a truncated int.
     */
    private float pay_money;
    /**
     * Marker searched for in selectdesc; its presence chooses profile mode over video mode.
     */
    private final String DOUYINFOCUSE = "DouyinFocus";
    private String douyinVideoUrl;
    /**
     * Quantity from the num extra, default 1, sent as goodsnumber.
     */
    private int mNum = 1;
    private String douyinMainUrl;
    /**
     * Off-screen WebView that follows the share link; created lazily by initWebView and destroyed
     * in clearMemory.
     */
    private WebView webView;
    /**
     * Link built from the last path segment of the intercepted URL; sent as the fourth remark
     * field.
     */
    private String jumpToUrl;
    /**
     * Signed order string from the Ali prepay response, read by the payment thread started in
     * alipay.
     */
    private String mAliPaySign;


    @Override
    protected void init() {

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        tv_submit.setOnClickListener(this);
        good_connect_ll.setOnClickListener(this);
        main_path_tag_tv.setOnClickListener(this);
        video_path_tag_tv.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // getAddress is asynchronous, so initUi draws the page first and the address fields fill
        // in when the response arrives. A submit before then sees mDefaultAddress as null.
        getAddress();
        initUi();
    }

    @Override
    protected void findExtras() {
        // Keys must match those the launching screen puts. pay_money defaults to 0 and num
        // defaults to 1 when absent.
        mDesignerid = getIntent().getStringExtra("designerid");
        selectids = getIntent().getStringExtra("selectids");
        selectdesc = getIntent().getStringExtra("selectdesc");
        selectimgs = getIntent().getStringExtra("selectimgs");
        mDetailBean = (ProductDetailBean) getIntent().getSerializableExtra("detailBean");
        pay_money = getIntent().getFloatExtra("pay_money", 0);
        mNum = getIntent().getIntExtra("num", 1);
    }

    @Override
    protected void clearMemory() {
        // Stopping before destroy ends any redirect still in flight. Nulling the field lets
        // initWebView build a fresh view if it runs again.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("确认订单");
    }

    /**
     * Draws the product card and picks which input blocks are visible; does nothing if the
     * detailBean extra was missing.
     */
    private void initUi() {
        if (mDetailBean != null) {
            GlideApp.with(this).load(mDetailBean.getShowpic()).into(thumb_img);
            title_tv.setText(mDetailBean.getName());
            des_tv.setText("已选：" + selectdesc);
            // pay_money is in hundredths: 1990 becomes 19.9 and is formatted as ￥19.90. The same
            // text goes into the total label.
            pack_all_tv.setText("￥" + String.format("%.2f", pay_money / 100));
            calu_price_tv.setText("￥" + String.format("%.2f", pay_money / 100));
            // goodsform 1 needs a full postal address; any other value needs only a phone number.
            if (mDetailBean.getGoodsform() == 1) {
                good_connect_ll.setVisibility(View.VISIBLE);
            } else {
                virtual_rl.setVisibility(View.VISIBLE);
            }
            // A null selectdesc falls through to video mode.
            if (selectdesc != null && selectdesc.contains(DOUYINFOCUSE)) {
                main_path_rl.setVisibility(View.VISIBLE);
                video_path_rl.setVisibility(View.GONE);
            } else {
                main_path_rl.setVisibility(View.GONE);
                video_path_rl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from the WebView client once jumpToUrl is set. Each branch ends one of two ways: it
     * dismisses the wait dialog with a toast, or it starts a request chain that reaches
     * subOrderToOwnServer, going through bindRelation first when mDesignerid is set.
     */
    private void uploadOrder() {
        if (mDetailBean.getGoodsform() == 1) {
            // All three receiver fields must be non-empty. Otherwise the address list is opened,
            // and the user must tap submit again afterwards, because onActivityResult does not
            // resume the order.
            if (mDefaultAddress != null && !TextUtils.isEmpty(mDefaultAddress.getReceiveaddr()) && !TextUtils.isEmpty(mDefaultAddress.getReceivename()) && !TextUtils.isEmpty(mDefaultAddress.getReceivemobile())) {
                if (!TextUtils.isEmpty(mDesignerid)) {
                    bindRelation();
                } else {
                    subOrderToOwnServer();
                }
            } else {
                dismissWaitDialog();
                MyToast.makeMyText(this, "请将姓名、电话和详细地址填写完整哦");
                Intent intent = new Intent(this, ManageMyAddressListActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, EDITE_ADDRESS_RECODE);
            }
        } else {
            // For goods other than goodsform 1, the phone must be valid before any address request
            // is made.
            if (!CheckoutUtil.checkIsMobile(phonenum.getText().toString())) {
                dismissWaitDialog();
                MyToast.makeMyText(this, "请填写正确的手机号，以便接收发货通知");
            } else {
                // No saved address yet: addAddress creates a default record holding only this
                // phone, then continues the chain from its callback.
                if (mDefaultAddress == null) {
                    addAddress();
                } else {
                    // A phone that differs from the saved one is written back through editAddress
                    // before ordering, so the order's receiveid points at a record with the
                    // current number.
                    if (!mDefaultAddress.getReceivemobile().equals(phonenum.getText().toString())) {
                        editAddress();
                    } else {
                        if (!TextUtils.isEmpty(mDesignerid)) {
                            bindRelation();
                        } else {
                            subOrderToOwnServer();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.good_connect_ll:
                Intent intent = new Intent(this, ManageMyAddressListActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, EDITE_ADDRESS_RECODE);
                break;
            // Both tag labels open the same explanation page, passing this app's app_id string
            // resource in the URL.
            case R.id.video_path_tag_tv:
            case R.id.main_path_tag_tv:
                Map<String, String> params = new HashMap<>();
                params.put("url", "http://oms.shopserver.example/api/common/p?v=task_proxy_explain&vappid=" + getResources().getString(R.string.app_id));
                WebNewActivity.launch(this, params);
                break;
            case R.id.tv_submit:
                // The wait dialog stays up across the WebView load and the whole request chain;
                // each failure path below dismisses it.
                showWaitProgressDialog(true);
                // Built before parsing so that webView is ready for loadUrl; the same view is
                // reused on later taps.
                initWebView();
                //输入正确的地址，判断跳转的地址然后继续跳转
                if (selectdesc != null && selectdesc.contains(DOUYINFOCUSE)) {
                    if (!TextUtils.isEmpty(main_path_et.getEditableText().toString())) {
                        //获取分享地址中的链接
                        Pattern p = Pattern.compile("(https:\\/\\/v\\.douyin\\.com\\/[a-zA-Z0-9]+\\/)");
                        Matcher m = p.matcher(main_path_et.getEditableText().toString());
                        if (m.find()) {
                            douyinMainUrl = m.group(1);
                            // The result arrives later, in shouldOverrideUrlLoading, not here.
                            webView.loadUrl(douyinMainUrl);//抖音分享链接
                        } else {
                            dismissWaitDialog();
                            MyToast.makeMyText(this, "路径填写有误");
                        }
                    } else {
                        dismissWaitDialog();
                        MyToast.makeMyText(this, "抖音个人主页路径不能为空");
                    }
                } else {
                    if (!TextUtils.isEmpty(video_path_et.getEditableText().toString())) {
                        //获取分享地址中的链接
                        Pattern p = Pattern.compile("(https:\\/\\/v\\.douyin\\.com\\/[a-zA-Z0-9]+\\/)");
                        Matcher m = p.matcher(video_path_et.getEditableText().toString());
                        if (m.find()) {
                            douyinVideoUrl = m.group(1);
                            webView.loadUrl(douyinVideoUrl);//抖音分享链接
                        } else {
                            dismissWaitDialog();
                            MyToast.makeMyText(this, "路径填写有误");
                        }
                    } else {
                        dismissWaitDialog();
                        MyToast.makeMyText(this, "抖音视频分享路径不能为空");
                    }
                }
                break;
        }
    }

    /**
     * Creates the WebView once. It is never attached to the layout; its only job is to load the
     * short link and report, through shouldOverrideUrlLoading, where the link sends it.
     */
    private void initWebView() {
        if (webView == null) {
            webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling aborts the load, so no URL is caught and no order is placed. The
                    // dialog is closed here because no other path would close it.
                    handler.cancel();
                    dismissWaitDialog();
                    MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
                }

                // Runs when the loaded page navigates elsewhere, such as a redirect from the short
                // link.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("", "跳转路径：" + url);
                    if (selectdesc != null && selectdesc.contains(DOUYINFOCUSE)) {
                        if (!TextUtils.isEmpty(url)) {
                            String[] urlParts = url.split("\\?");
                            if (urlParts.length > 0) {
                                String[] pathSegments = urlParts[0].split("/");
                                if (pathSegments.length > 0) {
                                    // Profile mode appends the id to the snssdk1128 user/profile
                                    // prefix.
                                    jumpToUrl = "snssdk1128://user/profile/" + pathSegments[pathSegments.length - 1];
                                    // Each call here starts a new order flow. Because the
                                    // navigation is blocked by the true returned below, a server
                                    // redirect chain is cut at its first hop.
                                    uploadOrder();
                                } else {
                                    dismissWaitDialog();
                                    MyToast.makeMyText(TaskMakeSureOrderActivity.this, "路径填写有误");
                                }
                            } else {
                                dismissWaitDialog();
                                MyToast.makeMyText(TaskMakeSureOrderActivity.this, "路径填写有误");
                            }
                        } else {
                            dismissWaitDialog();
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, "路径填写有误");
                        }
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            String[] urlParts = url.split("\\?");
                            if (urlParts.length > 0) {
                                String[] pathSegments = urlParts[0].split("/");
                                if (pathSegments.length > 0) {
                                    // Video mode uses the same id extraction, with the snssdk1128
                                    // aweme/detail prefix instead.
                                    jumpToUrl = "snssdk1128://aweme/detail/" + pathSegments[pathSegments.length - 1];
                                    uploadOrder();
                                } else {
                                    dismissWaitDialog();
                                    MyToast.makeMyText(TaskMakeSureOrderActivity.this, "路径填写有误");
                                }
                            } else {
                                dismissWaitDialog();
                                MyToast.makeMyText(TaskMakeSureOrderActivity.this, "路径填写有误");
                            }
                        } else {
                            dismissWaitDialog();
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, "路径填写有误");
                        }
                    }
                    return true;//返回true拦截页面重定向，返回false不拦截，即允许
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("gb2312");
            // JavaScript is on, so navigations started by page script also come through
            // shouldOverrideUrlLoading.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setSavePassword(true);
            settings.setSaveFormData(true);
            settings.setBuiltInZoomControls(false);//不显示内置缩放控件
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);//自适应屏幕
            settings.setLoadWithOverviewMode(true);
        }
    }

    /**
     * Posts mDesignerid as suserid. The order is submitted from both onSuccess and onError,
     * whatever the response code, so the binding result never blocks the purchase.
     */
    private void bindRelation() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/rebate/bindmempool");
        params.addBodyParameter("suserid", mDesignerid);
        MyHttpManagerMiddle.postHttpCode(params, "直接绑定分销关系接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                subOrderToOwnServer();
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
            public void onSuccess(String code, String msg, String listbean) {
                subOrderToOwnServer();
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }
        });
    }

    /**
     * Loads saved receiver records and treats the first one as the default. An empty list leaves
     * mDefaultAddress null, which later sends non-postal orders through addAddress.
     */
    private void getAddress() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/order/myreceiveaddr");
        MyHttpManagerMiddle.postHttpCode(params, "获取我的收货地址接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<MyAddressBean>>() {
                    @Override
                    public void onError(Throwable ex) {
                        // Only a toast: this runs from operationUI, before any wait dialog has
                        // been shown.
                        MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
                    public void onSuccess(String code, String msg, List<MyAddressBean> listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            if (listbean != null && listbean.size() > 0) {
                                mDefaultAddress = listbean.get(0);
                                // goodsform 1 shows the full receiver. Other goods only prefill
                                // the phone field, which uploadOrder compares against the saved
                                // mobile.
                                if (mDetailBean.getGoodsform() == 1) {
                                    recieve_name.setText(mDefaultAddress.getReceivename());
                                    recieve_phonenum.setText(mDefaultAddress.getReceivemobile());
                                    recieve_address.setText(mDefaultAddress.getReceiveaddr());
                                } else {
                                    phonenum.setText(mDefaultAddress.getReceivemobile());
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<List<MyAddressBean>>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Creates a default receiver record that holds only the entered phone, sent as query
     * parameters.
     */
    private void addAddress() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/order/addreceiveaddr");
        params.addQueryStringParameter("receivemobile", phonenum.getText().toString());
        params.addQueryStringParameter("isdefault", "1");
        MyHttpManagerMiddle.postHttpCode(params, "新增收货地址接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {
                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
                    public void onSuccess(String code, String msg, MyAddressBean listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            if (listbean != null) {
                                // Keeps the returned record so subOrderToOwnServer can send its
                                // receiveid.
                                mDefaultAddress = listbean;
                                if (!TextUtils.isEmpty(mDesignerid)) {
                                    bindRelation();
                                } else {
                                    subOrderToOwnServer();
                                }
                            } else {
                                dismissWaitDialog();
                                MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
                            }
                        } else {
                            dismissWaitDialog();
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<MyAddressBean>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Updates the mobile of the current default record, found by its receiveid, and marks it
     * default. mDefaultAddress itself is not changed, so its receivemobile keeps the old value and
     * a resubmit in the same session goes through editAddress again.
     */
    private void editAddress() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/order/uptreceiveaddr");
        params.addQueryStringParameter("receiveid", mDefaultAddress.getReceiveid());
        params.addQueryStringParameter("receivemobile", phonenum.getText().toString());
        params.addQueryStringParameter("isdefault", "1");
        MyHttpManagerMiddle.postHttpCode(params, "新增收货地址接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {
                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
                    public void onSuccess(String code, String msg, MyAddressBean listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            if (!TextUtils.isEmpty(mDesignerid)) {
                                bindRelation();
                            } else {
                                subOrderToOwnServer();
                            }
                        } else {
                            dismissWaitDialog();
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<MyAddressBean>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Builds a one-item order list from the extras and the Douyin data, then posts it; on success
     * the order number drives the pay dialog.
     */
    private void subOrderToOwnServer() {
        List<SumbOrderBean> sumbOrderBeanList = new ArrayList<>();
        SumbOrderBean sumbOrderBean = new SumbOrderBean();
        sumbOrderBean.setSelectpic(selectimgs);
        sumbOrderBean.setGoodsid(mDetailBean.getGoodsid());
        sumbOrderBean.setDiscountmoney(mDetailBean.getDiscountmoney() + "");
        sumbOrderBean.setSelectdescids(selectids);
        sumbOrderBean.setSelectdesc(selectdesc);
        String shareStr;
        // Mirrors the mode check used elsewhere: profile mode sends the profile short link and
        // video mode sends the video short link.
        if (selectdesc != null && selectdesc.contains(DOUYINFOCUSE)) {
            shareStr = douyinMainUrl;
        } else {
            shareStr = douyinVideoUrl;
        }
        sumbOrderBean.setRemark(douyin_id_et.getEditableText().toString() + "," + douyin_nick_et.getEditableText().toString() + ",," + jumpToUrl + "," + shareStr);
        sumbOrderBean.setGoodsnumber(mNum);
        sumbOrderBean.setDeliveryway(mDetailBean.getDeliveryway());
        sumbOrderBeanList.add(sumbOrderBean);
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/order/add");
        // Guarded so that a missing record omits receiveid instead of throwing.
        if (mDefaultAddress != null) {
            params.addQueryStringParameter("receiveid", mDefaultAddress.getReceiveid());
        }
        // The cast truncates toward zero: 1990.0 is sent as 1990, and 1990.7 also as 1990.
        params.addQueryStringParameter("realprice", (int) pay_money + "");
        params.addQueryStringParameter("items", JsonUtil.serialize(sumbOrderBeanList));
        params.addQueryStringParameter("ordertype", "1");
        params.addQueryStringParameter("unitcoincode", "VRMB");
        MyHttpManagerMiddle.postHttpCode(params, "提交订单接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {
                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
                    public void onSuccess(String code, String msg, PayBean bean) {
                        // The chain's wait dialog closes here whatever the response code.
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            // Saved for the later prepay request; the pay dialog opens right
                            // after.
                            currentOrderCode = bean.getOrdernum();
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, "订单提交成功");
                            showPayDialog();
                        } else {
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<PayBean>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Builds the dialog once and reuses it. If it is still attached, it is removed in a
     * transaction before show is called again, so the same fragment is not added twice under the
     * payDialog tag.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        // Each button closes the dialog first, then requests prepay parameters for
                        // its channel: 'Wechat' goes to getPayParams and 'Ali' goes to
                        // getPayZFBParams.
                        case R.id.tv_wxpay:
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            getPayParams("Wechat");
                            break;
                        case R.id.tv_alipay:
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            getPayZFBParams("Ali");
                            break;
                    }
                }
            });
        }
        if (!payDialog.isAdded()) {
            payDialog.show(getSupportFragmentManager(), "payDialog");
        } else {
            getSupportFragmentManager().beginTransaction().remove(payDialog).commit();
            payDialog.show(getSupportFragmentManager(), "payDialog");
        }
    }

    private static final int SDK_PAY_FLAG = 0;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper and its toasts run on the UI thread.
     */
    private Handler mApliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay on the payment thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(TaskMakeSureOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each status listed here gets its own toast, and 6001 is silent; any
                        // status not listed also shows nothing.
                        if (resultStatus.equals("4000")) {
                            Toast.makeText(TaskMakeSureOrderActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                        } else if (resultStatus.equals("4001")) {
                            Toast.makeText(TaskMakeSureOrderActivity.this, "订单参数错误", Toast.LENGTH_SHORT).show();
                        } else if (resultStatus.equals("6001")) {
                            // 6001 不提示
                        } else if (resultStatus.equals("6002")) {
                            Toast.makeText(TaskMakeSureOrderActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the payment screen returns, so it runs on a new thread; the result
     * is handed back to mApliHandler under SDK_PAY_FLAG.
     */
    private void alipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TaskMakeSureOrderActivity.this);
                // The second argument true asks the SDK to show its own loading indicator while
                // paying.
                String result = alipay.pay(mAliPaySign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mApliHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Requests prepay data for currentOrderCode with the given bindtype. On a success code, it
     * hands the PayBean to PayUtil.weixinPay.
     */
    private void getPayParams(String paytype) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/order/prepay");
        params.addQueryStringParameter("ordernum", currentOrderCode);
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {
                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
                    public void onSuccess(String code, String msg, PayBean listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            mPayBean = listbean;
                            PayUtil.weixinPay(TaskMakeSureOrderActivity.this, mPayBean);
                        } else {
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<PayBean>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Same prepay endpoint, but the response body is read as a plain string: the signed order that
     * alipay passes to the SDK.
     */
    private void getPayZFBParams(String paytype) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shopserver.example/api/smarket/order/prepay");
        params.addQueryStringParameter("ordernum", currentOrderCode);
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<String>() {
                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(TaskMakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
                    public void onSuccess(String code, String msg, String listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            mAliPaySign = listbean;
                            alipay();
                        } else {
                            MyToast.makeMyText(TaskMakeSureOrderActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<String>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Handles the address list's result. Any result other than RESULT_OK leaves the current
     * address in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITE_ADDRESS_RECODE:
                    // A null extra clears mDefaultAddress but leaves the old labels on screen;
                    // uploadOrder then sends the user back to the list.
                    mDefaultAddress = (MyAddressBean) data.getSerializableExtra("address");
                    if (mDefaultAddress != null) {
                        recieve_name.setText(mDefaultAddress.getReceivename());
                        recieve_phonenum.setText(mDefaultAddress.getReceivemobile());
                        recieve_address.setText(mDefaultAddress.getReceiveaddr());
                    }
                    break;
            }
        }
    }
}
