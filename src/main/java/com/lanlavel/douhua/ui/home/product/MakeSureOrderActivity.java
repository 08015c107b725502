/*
 * Runs an order confirmation screen. It reads the product, chosen options, quantity and price from
 * the launching intent and loads the user's saved receiving address. It then submits the order and
 * pays for the returned order number through Alipay or WeChat Pay. Submission is a chain of
 * asynchronous HTTP callbacks, not sequential calls: when goodsform is 1 a complete address is
 * required, otherwise only a phone number is needed, stored by creating or updating an address
 * record. When a designer id was passed in, a binding request is sent first, and the order is
 * submitted from its callback whether it succeeds or fails. The fields mDefaultAddress and
 * currentOrderCode carry state between these steps.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields below
 * are filled from it, so the empty setLayoutView and findViews hooks leave nothing undone for
 * these views.
 */
@ContentView(R.layout.activity_makesureorder)
public class MakeSureOrderActivity extends TempTitleBarActivity implements View.OnClickListener{

    @Override
    protected void init() {

    }

    @Override
    protected void setLayoutView() {

    }

    /**
     * Request code for the address list screen; onActivityResult matches on it to pick up the
     * chosen address, from both the address row click and the incomplete-address path on submit.
     */
    public static final int EDITE_ADDRESS_RECODE = 100;
    @ViewInject(R.id.good_connect_ll)
    private LinearLayout good_connect_ll;
    @ViewInject(R.id.virtual_rl)
    private RelativeLayout virtual_rl;
    @ViewInject(R.id.phonenum)
    private EditText phonenum;
    @ViewInject(R.id.extra_et)
    private EditText extra_et;
    @ViewInject(R.id.recieve_name)
    private TextView recieve_name;
    @ViewInject(R.id.recieve_phonenum)
    private TextView recieve_phonenum;
    @ViewInject(R.id.recieve_address)
    private TextView recieve_address;
    @ViewInject(R.id.thumb_img)
    private RoundImageView thumb_img;
    @ViewInject(R.id.des_tv)
    private TextView des_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.pack_all_tv)
    private TextView pack_all_tv;
    @ViewInject(R.id.calu_price_tv)
    private TextView calu_price_tv;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Product passed in as a Serializable extra; goodsform on it decides which input block is
     * shown and which submit branch runs.
     */
    private ProductDetailBean mDetailBean;
    /**
     * Quantity sent as goodsnumber in the order item; 1 is kept if the intent carries no "num"
     * extra.
     */
    private int mNum = 1;
    private String selectids;
    private String selectdesc;
    private String selectimgs ;
    /**
     * Order total taken from the intent, in hundredths of a currency unit as the display code
     * divides it by 100; 0 if the extra is missing.
     */
    private float pay_money;
    /**
     * Address used for the order. It is set from the first saved address, from the address list
     * result, or from a newly created address, and stays null if none of these happened.
     */
    private MyAddressBean mDefaultAddress;
    /**
     * Designer id from the intent; when non-empty, every submit path calls bindRelation before
     * placing the order.
     */
    private String mDesignerid;

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // Only the submit button and the address row react to clicks; the phone and remark fields
        // are read when the order is sent.
        tv_submit.setOnClickListener(this);
        good_connect_ll.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // Starts the asynchronous address load. Its callback fills views chosen by
        // mDetailBean.getGoodsform(), so the product extra must already have been read.
        getAddress();
        initUi();
    }

    @Override
    protected void findExtras() {
        // All order inputs come from the launching intent as strings; selectids, selectdesc and
        // selectimgs are passed into the order item unchanged.
        mDesignerid = getIntent().getStringExtra("designerid");
        selectids = getIntent().getStringExtra("selectids");
        selectdesc = getIntent().getStringExtra("selectdesc");
        selectimgs = getIntent().getStringExtra("selectimgs");
        mDetailBean = (ProductDetailBean) getIntent().getSerializableExtra("detailBean");
        pay_money = getIntent().getFloatExtra("pay_money",0);
        mNum = getIntent().getIntExtra("num",1);
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Title text reads "Confirm order".
        getTitlebar().setTitle("确认订单");
    }


    /**
     * Fills the product summary and picks the input block; it does nothing if no product bean was
     * passed in.
     */
    private void initUi(){
        if(mDetailBean != null){
            GlideApp.with(this).load(mDetailBean.getShowpic()).into(thumb_img);
            title_tv.setText(mDetailBean.getName());
            des_tv.setText("已选："+selectdesc);
            // Shows the total in major units with two decimals, e.g. pay_money 1999 becomes
            // "￥19.99"; the same text goes to both price views.
            pack_all_tv.setText("￥"+ String.format("%.2f",pay_money/100));
            calu_price_tv.setText("￥"+ String.format("%.2f",pay_money/100));
            // goodsform 1 shows the receiver address row, which opens the address list; any other
            // value shows the phone entry block.
            if(mDetailBean.getGoodsform() == 1){
                good_connect_ll.setVisibility(View.VISIBLE);
            }else {
                virtual_rl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the address list with extra "from" = 1 and waits for a result under
            // EDITE_ADDRESS_RECODE.
            case R.id.good_connect_ll:
                Intent intent = new Intent(this, ManageMyAddressListActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, EDITE_ADDRESS_RECODE);
                break;
            case R.id.tv_submit:
                // The two branches match the blocks shown in initUi: full address for goodsform 1,
                // phone number only otherwise.
                if(mDetailBean.getGoodsform() == 1){
                    // A missing address or any empty name, phone or address field stops
                    // submission, shows a prompt to complete them and sends the user to the
                    // address list.
                    if (mDefaultAddress == null
                            ||TextUtils.isEmpty(mDefaultAddress.getReceiveaddr())||TextUtils.isEmpty(mDefaultAddress.getReceivename())||TextUtils.isEmpty(mDefaultAddress.getReceivemobile())) {
                        MyToast.makeMyText(this, "请将姓名、电话和详细地址填写完整哦");
                        Intent intent1 = new Intent(this, ManageMyAddressListActivity.class);
                        intent1.putExtra("from", 1);
                        startActivityForResult(intent1, EDITE_ADDRESS_RECODE);
                        return;
                    }
                    // The wait dialog is shown before the chain of requests starts; the error
                    // callbacks of addAddress, editAddress and subOrderToOwnServer, and the
                    // success callback of subOrderToOwnServer, dismiss it.
                    showWaitProgressDialog(true);
                    if(!TextUtils.isEmpty(mDesignerid)){
                        bindRelation();
                    }else{
                        subOrderToOwnServer();
                    }
                }else {
                    // The phone field is validated first, since it becomes the address record's
                    // phone in both addAddress and editAddress.
                    if(!CheckoutUtil.checkIsMobile(phonenum.getText().toString())){
                        MyToast.makeMyText(this, "请填写正确的手机号，以便接收发货通知");
                        return;
                    }
                    // With no saved address a new default one is created from the phone number;
                    // the order is then sent from addAddress's callback.
                    if (mDefaultAddress == null) {
                        showWaitProgressDialog(true);
                        addAddress();
                    } else {
                        // The saved address is updated only when its phone differs from the typed
                        // one; an equal phone skips the update and goes straight to the order.
                        if(!mDefaultAddress.getReceivemobile().equals(phonenum.getText().toString())){
                            showWaitProgressDialog(true);
                            editAddress();
                        }else{
                            showWaitProgressDialog(true);
                            if(!TextUtils.isEmpty(mDesignerid)){
                                bindRelation();
                            }else{
                                subOrderToOwnServer();
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Posts the designer id as "suserid". Both onSuccess and onError go on to subOrderToOwnServer
     * without checking the response code, so this request never blocks the order.
     */
    private void bindRelation(){

        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/rebate/bindmempool");
        params.addBodyParameter("suserid", mDesignerid);
        MyHttpManagerMiddle.postHttpCode(params, "直接绑定分销关系接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // The response code and body are ignored here; submission continues in every case.
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                subOrderToOwnServer();
            }

            @Override
            public void onError(Throwable ex) {
                subOrderToOwnServer();
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {}.getType();
            }


        });
    }

    /**
     * 获取我的收货地址
     */
    private void getAddress() {
        // Posts with no extra parameters; the response is parsed as a list of addresses through
        // the TypeToken in getType.
        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/order/myreceiveaddr");
        MyHttpManagerMiddle.postHttpCode(params, "获取我的收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MyAddressBean>>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, List<MyAddressBean> listbean) {
                // A response counts as successful only when its code equals the success_code
                // string resource; other codes leave mDefaultAddress unchanged without a message.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() > 0) {
                        // The first entry of the list becomes the address; an empty list leaves
                        // mDefaultAddress null, which sends a later submit for non-1 goodsform
                        // into addAddress.
                        mDefaultAddress = listbean.get(0);
                        // Fills the receiver views for goodsform 1, or only pre-fills the phone
                        // field for other goods.
                        if(mDetailBean.getGoodsform() == 1){
                            recieve_name.setText(mDefaultAddress.getReceivename());
                            recieve_phonenum.setText(mDefaultAddress.getReceivemobile());
                            recieve_address.setText(mDefaultAddress.getReceiveaddr());
                        }else{
                            phonenum.setText(mDefaultAddress.getReceivemobile());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network failure only shows a toast; the screen stays usable and submit will
                // handle the missing address.
                MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<MyAddressBean>>>() {}.getType();
            }

        });
    }

    /**
     * 新增收货地址
     */
    private void addAddress(){
        // Creates an address record carrying only the typed phone number, marked as default with
        // isdefault "1".
        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/order/addreceiveaddr");

        params.addQueryStringParameter("receivemobile", phonenum.getText().toString());
        params.addQueryStringParameter("isdefault", "1");
        MyHttpManagerMiddle.postHttpCode(params, "新增收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, MyAddressBean listbean) {
                // On success the returned record replaces mDefaultAddress, so subOrderToOwnServer
                // can send its receiveid. A null body or a non-success code dismisses the wait
                // dialog and stops the chain.
                if (getResources().getString(R.string.success_code).equals(code)) {

                    if (listbean != null) {
                        mDefaultAddress = listbean;
                        if(!TextUtils.isEmpty(mDesignerid)){
                            bindRelation();
                        }else{
                            subOrderToOwnServer();
                        }
                    } else {
                        dismissWaitDialog();
                        MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
                    }
                }else{
                    dismissWaitDialog();
                    MyToast.makeMyText(MakeSureOrderActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
     * 编辑收货地址
     */
    private void editAddress(){
        // Updates the current address record, identified by its receiveid, with the typed phone
        // and isdefault "1".
        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/order/uptreceiveaddr");

        // Requires mDefaultAddress to be non-null; onClick only reaches this method in the branch
        // where it is set.
        params.addQueryStringParameter("receiveid", mDefaultAddress.getReceiveid());
        params.addQueryStringParameter("receivemobile", phonenum.getText().toString());
        params.addQueryStringParameter("isdefault", "1");
        MyHttpManagerMiddle.postHttpCode(params, "新增收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, MyAddressBean listbean) {

                // The local mDefaultAddress is not replaced with the response, so the order still
                // uses the same receiveid; its stored phone stays the old value in memory.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if(!TextUtils.isEmpty(mDesignerid)){
                        bindRelation();
                    }else{
                        subOrderToOwnServer();
                    }
                }else{
                    dismissWaitDialog();
                    MyToast.makeMyText(MakeSureOrderActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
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
     * Order number returned by the submit request; both prepay requests send it as "ordernum", so
     * payment can only start after a successful submission.
     */
    private String currentOrderCode;
    /**
     * Builds one order item from the intent extras, the product and the remark field, and posts it
     * as a JSON list together with the address id and total.
     */
    private void subOrderToOwnServer(){
        List<SumbOrderBean> sumbOrderBeanList = new ArrayList<SumbOrderBean>();
        SumbOrderBean sumbOrderBean = new SumbOrderBean();
        sumbOrderBean.setSelectpic(selectimgs);
        sumbOrderBean.setGoodsid(mDetailBean.getGoodsid());
        // The discount is sent as text by concatenating with an empty string.
        sumbOrderBean.setDiscountmoney(mDetailBean.getDiscountmoney()+"");
        sumbOrderBean.setSelectdescids(selectids);
        sumbOrderBean.setSelectdesc(selectdesc);
        sumbOrderBean.setRemark(extra_et.getText().toString());
        sumbOrderBean.setGoodsnumber(mNum);
        sumbOrderBean.setDeliveryway(mDetailBean.getDeliveryway());
        sumbOrderBeanList.add(sumbOrderBean);
        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/order/add");
        // receiveid is added only when an address is known.
        if(mDefaultAddress != null){
            params.addQueryStringParameter("receiveid", mDefaultAddress.getReceiveid());
        }

        // The total is sent as an integer by truncation, e.g. pay_money 1999.0 is sent as "1999".
        params.addQueryStringParameter("realprice", (int) pay_money+"");
        // The single-item list is serialized to JSON and sent in the "items" parameter.
        params.addQueryStringParameter("items", JsonUtil.serialize(sumbOrderBeanList));
        params.addQueryStringParameter("ordertype", "1");
        params.addQueryStringParameter("unitcoincode", "VRMB");
        MyHttpManagerMiddle.postHttpCode(params, "提交订单接口：", new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, PayBean bean) {
                // The wait dialog is dismissed before checking the code, so it closes on both
                // success and failure codes.
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Keeps the order number for the prepay step, then offers the payment choice.
                    currentOrderCode = bean.getOrdernum();
                    MyToast.makeMyText(MakeSureOrderActivity.this,"订单提交成功");
                    showPayDialog();
                }else{
                    MyToast.makeMyText(MakeSureOrderActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<PayBean>>() {}.getType();
            }

        });
    }

    private PayDialog payDialog;
    /**
     * Creates one PayDialog and its listener on first use and reuses it afterwards, so the
     * listener is attached only once.
     */
    private void showPayDialog(){
        if(payDialog == null){
            payDialog = PayDialog.newInstance();
            payDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_alipay:
                            // Each choice dismisses the dialog before requesting payment
                            // parameters: Alipay requests a sign string with bindtype "Ali",
                            // WeChat requests a PayBean with bindtype "Wechat".
                            if ( payDialog != null )
                            {
                                payDialog.dismiss();
                            }
                            getPayZFBParams("Ali");
                            break;
                        case R.id.tv_wxpay:
                            if ( payDialog != null )
                            {
                                payDialog.dismiss();
                            }
                            getPayParams("Wechat");
                            break;
                    }
                }
            });
        }
        // If the fragment is still added to the manager, it is removed in a transaction first and
        // then shown again, so a second show call is not made on an already-added fragment.
        if(!payDialog.isAdded()){
            payDialog.show(getSupportFragmentManager(), "payDialog");
        }else{
            getSupportFragmentManager().beginTransaction().remove(payDialog).commit();
            payDialog.show(getSupportFragmentManager(), "payDialog");
        }
    }

    private PayBean mPayBean;
    /**
     * Requests WeChat Pay parameters for currentOrderCode; the body is parsed as a PayBean.
     */
    private void getPayParams(String paytype){
        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/order/prepay");
        //订单号
        params.addQueryStringParameter("ordernum",currentOrderCode);
        //支付方式
        params.addQueryStringParameter("bindtype",paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：", new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, PayBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The returned PayBean is kept in mPayBean and handed straight to
                    // PayUtil.weixinPay; this screen does not handle the payment result here.
                    mPayBean = listbean;
                    PayUtil.weixinPay(MakeSureOrderActivity.this,mPayBean);
                }else{
                    MyToast.makeMyText(MakeSureOrderActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<PayBean>>() {}.getType();
            }

        });
    }

    private String mAliPaySign;
    /**
     * Requests Alipay parameters for currentOrderCode; the body is a plain string, stored as the
     * order string passed to PayTask.
     */
    private void getPayZFBParams(String paytype){
        RequestParams params = NetParamtProvider.getRequestParams("https://shop-server.example/api/smarket/order/prepay");
        //订单号
        params.addQueryStringParameter("ordernum",currentOrderCode);
        //支付方式
        params.addQueryStringParameter("bindtype",paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The string from the server is stored in mAliPaySign before alipay() runs,
                    // because the payment thread reads that field.
                    mAliPaySign = listbean;
                    alipay();
                }else{
                    MyToast.makeMyText(MakeSureOrderActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(MakeSureOrderActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {}.getType();
            }

        });
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * runs on the main looper; messages from the payment thread are handled here, where showing
     * toasts is allowed.
     */
    private Handler mApliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is the raw string returned by PayTask.pay; PayResult parses it to
                    // get the status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(MakeSureOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (resultStatus.equals("4000")) {
                            // 4000, 4001 and 6002 each show a short toast (install Alipay, order
                            // parameter error, network error); 6001 and any code not listed here
                            // show nothing.
                            Toast.makeText(MakeSureOrderActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                        }else if (resultStatus.equals("4001")) {
                            Toast.makeText(MakeSureOrderActivity.this, "订单参数错误", Toast.LENGTH_SHORT).show();
                        }else if (resultStatus.equals("6001")){
                            // 用户取消，不提示
                        }
                        else if (resultStatus.equals("6002")){
                            Toast.makeText(MakeSureOrderActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * 支付寶支付
     */
    private void alipay() {
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread instead of the
        // main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MakeSureOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(mAliPaySign, true);

                // The result goes back as message what = 0, which is the only case the handler
                // acts on.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mApliHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only EDITE_ADDRESS_RECODE results are handled; any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case EDITE_ADDRESS_RECODE:
                if (resultCode == RESULT_OK) {
                    // The chosen address comes back in the "address" extra and replaces
                    // mDefaultAddress; the receiver views are refreshed only when it is non-null.
                    mDefaultAddress = (MyAddressBean) data.getSerializableExtra("address");
                    if(mDefaultAddress != null){
                        recieve_name.setText(mDefaultAddress.getReceivename());
                        recieve_phonenum.setText(mDefaultAddress.getReceivemobile());
                        recieve_address.setText(mDefaultAddress.getReceiveaddr());
                    }
                }
                break;

            default:
                break;
        }
    }
}
