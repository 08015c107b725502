/*
 * Shows one order's refund request and lets the user follow up, depending on the refund status the
 * server returns. findExtras reads the order number, operationUI calls getOrderDetail, and its
 * success stores mOrderDetailBean and then runs loadHistoryData and initUi. initUi shows labels
 * for every status, but shows the submit button only for a refused refund (reason plus evidence
 * pictures) or an accepted return (shipping company and tracking number). A refused-refund submit
 * fetches an upload token, then uploads the pictures one at a time. The last completed upload
 * triggers applyBackMoney, which picks its request body by whether mFileKeys holds keys.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.order.ConstantOrderStatus;
import com.lanlavel.douhua.net.bean.order.HistoryBean;
import com.lanlavel.douhua.net.bean.order.OrderDetailBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyImageView.RoundImageView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.PickerView.CityPicker.JsonBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tuikuan_detail)
public class TuikuanDetailActivity extends TempTitleBarActivity implements View.OnClickListener{

    /**
     * Tapping this row opens ConsultHistoryActivity for the same order number.
     */
    @ViewInject(R.id.history_rl)
    private RelativeLayout history_rl;
    /**
     * Negotiation area, made visible only when the refund was refused.
     */
    @ViewInject(R.id.talk_ll)
    private LinearLayout talk_ll;
    @ViewInject(R.id.apply_time_tv)
    private TextView apply_time_tv;
    @ViewInject(R.id.reason_tv)
    private TextView reason_tv;
    /**
     * Free-text explanation, appended after the chosen reason in the renegotiation request.
     */
    @ViewInject(R.id.back_des_tv)
    private EditText back_des_tv;
    @ViewInject(R.id.reason_tag)
    private TextView reason_tag;
    @ViewInject(R.id.remake_tag)
    private TextView remake_tag;
    /**
     * Shipping-info area, made visible only for the return-accepted status.
     */
    @ViewInject(R.id.express_rl)
    private RelativeLayout express_rl;
    @ViewInject(R.id.express_company_name)
    private EditText express_company_name;
    @ViewInject(R.id.express_num)
    private EditText express_num;
    @ViewInject(R.id.choose_reason_rl)
    private RelativeLayout choose_reason_rl;
    @ViewInject(R.id.choose_reason_tv)
    private TextView choose_reason_tv;
    /**
     * Grid of evidence pictures, filled through mAdapterViewContent once initPicRecycler has run.
     */
    @ViewInject(R.id.mygrid)
    private MyGridView mygrid;
    @ViewInject(R.id.thumb_img)
    private RoundImageView thumb_img;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.des_tv)
    private TextView des_tv;
    @ViewInject(R.id.pack_price_tv)
    private TextView pack_price_tv;
    @ViewInject(R.id.backmoney_tv)
    private TextView backmoney_tv;
    @ViewInject(R.id.good_num)
    private TextView good_num;
    @ViewInject(R.id.status_tv)
    private TextView status_tv;
    @ViewInject(R.id.real_price_tv)
    private TextView real_price_tv;
    /**
     * Shown for a refused refund; loadHistoryData fills it from the history list.
     */
    @ViewInject(R.id.refuse_reason)
    private TextView refuse_reason;
    /**
     * Hidden until initUi finds a status that needs user action; onClick branches on that same
     * status.
     */
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Null until the detail request succeeds; tv_submit only becomes visible after this is set.
     */
    private OrderDetailBean mOrderDetailBean;
    /**
     * Created only by initPicRecycler, so only the refused-status path may use it.
     */
    private AdapterViewContent mAdapterViewContent;
    private String mOrderNum;
    /**
     * Upper bound on pictures. Example: from [add], picking 3 gives [p,p,p,add], size 4 > 3, so
     * the add tile is dropped, leaving [p,p,p].
     */
    private int MAX_PIC_NUM=3;
    /**
     * -1 means pictures come from the add tile and get appended; any other value is the index of
     * the picture being replaced.
     */
    private int currentPos=-1;
    /**
     * Built once by initReasonPicker, and left null when the order status matches neither reason
     * list.
     */
    private OptionsPickerView mStarPicker;
    private ArrayList<JsonBean> optionsStarItems;
    /**
     * Either the refund or the return word; it prefixes the reason labels, the picker title and
     * the missing-reason toast.
     */
    private String mResongStr="退款";

    // Request code for the storage permission
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private final float THRESHOLD = 0.5f;

    /**
     * Keys are appended in upload order by uploadPicToQiniu and cleared at the start of every
     * refused-status submit.
     */
    private List<String> mFileKeys;//最终要保存到订单的图片key;
    private List<String> mWaitFileList=new ArrayList<>();//存放当前要上传的文件;
    private String mUploadToken;//文件上传的token;
    //文件上传回调对象;
    private UpCompletionHandler mUpCompletionHandler=new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo=JsonUtil.serialize(info);
            String responseJson=JsonUtil.serialize(response);
            Log.i("文件上传成功","key="+key+"|info="+resinfo+"|responseJson="+responseJson);
            // A failed upload ends the chain and closes the dialog without touching the queue. The
            // next submit rebuilds both lists.
            if(!info.isOK()){
                dismissWaitDialog();
                MyToast.makeMyText(TuikuanDetailActivity.this,"图片上传失败，请重试");
                return;
            }

            //每次上传完成，检查一下等待上传的文件队列，如果已经空了，表示所有图片文件已经全部上传完成，可以执行下一步，保存订单信息，
            //否则还要执行文件上传;
            if(mWaitFileList!=null&&mWaitFileList.size()>0){
                // Drops the file that just finished. Example: queue [a,b]; a completes → [b] →
                // upload b; b completes → [] → applyBackMoney.
                mWaitFileList.remove(0);
            }
            if(mWaitFileList!=null&&mWaitFileList.size()>0){
                uploadPicToQiniu(mWaitFileList.get(0));
            }else{
                applyBackMoney();
            }
        }
    };
    //上传文件的options对象;
    private UploadOptions mUploadOptions=new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            Log.i("文件上传进度", key + ": " + percent);
        }
    }, null);
    /**
     * Obtained lazily from QiniuUploadUtil, in getUpToken or uploadPicToQiniu, whichever runs
     * first.
     */
    private UploadManager mUploadManager;//文件上传管理器;

    @Override
    protected void init() {

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    /**
     * Only these three views react to taps here; the picture tiles get their listeners in
     * getAdapterImp.convert.
     */
    @Override
    protected void setListeners() {
        history_rl.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        choose_reason_rl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // The whole screen depends on this request; nothing is filled until it succeeds.
        getOrderDetail();
    }

    @Override
    protected void findExtras() {
        // The order number is the only input. Every request uses it, and the history screen
        // receives it too.
        mOrderNum=getIntent().getStringExtra("orderNum");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("退款详情");
    }

    /**
     * Called only from the refused-status branch of initUi, when mOrderDetailBean is already set.
     */
    private void initPics(){
        //初始化recycle相关
        initPicRecycler();
        initReasonPicker();
    }

    //获取订单详情;
    private void getOrderDetail(){
        RequestParams params=NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/detail");
        // The server looks up the order by this order number alone.
        params.addBodyParameter("ordernum",mOrderNum);
        MyHttpManagerMiddle.postHttpCode(params, "获取订单详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(String code, String msg, OrderDetailBean listbean) {

                // Success is decided by comparing the response code string with the success_code
                // resource. Other codes leave the screen unfilled.
                if(getResources().getString(R.string.success_code).equals(code)){
                    mOrderDetailBean= listbean;
                    //获取订单详情之后获取申请列表;
                    loadHistoryData();
                    //获取到订单详情就初始化界面;
                    initUi();

                }
            }

            @Override
            public Type getType() {
                // Supplies the full generic type so the response wrapper can be parsed into
                // OrderDetailBean.
                return new TypeToken<ResponseMessage<OrderDetailBean>>(){}.getType();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onStarted() {

            }

        });
    }

    //初始化整个界面;
    private void initUi(){
        // Only the first line item of the order is displayed.
        if(mOrderDetailBean!=null&&mOrderDetailBean.getItemlist().size()>0) {
            OrderDetailBean.ItemlistBean itemlistBean = mOrderDetailBean.getItemlist().get(0);
            title_tv.setText(itemlistBean.getGoodsname());
            des_tv.setText("已选：" + itemlistBean.getSelectdesc());
            // Prices arrive as integer strings in hundredths: "1999" → 1999 / 100.0f → "￥19.99".
            // Integer.parseInt throws NumberFormatException on anything that isn't a plain integer
            // string.
            pack_price_tv.setText("￥" + String.format("%.2f", Integer.parseInt(itemlistBean.getSaleprice()) / 100.0f));
            GlideApp.with(this)
                    .load(itemlistBean.getShowpic())
                    .error(R.mipmap.default_image)
                    .into(thumb_img);
            backmoney_tv.setText("￥" + String.format("%.2f", Integer.parseInt(itemlistBean.getRealprice()) / 100.0f));
            good_num.setText("× " + itemlistBean.getGoodsnumber());
            // Each refund status gets its own label. Only the refused and return-accepted branches
            // make tv_submit visible, so onClick's submit logic sees only those two statuses.
            if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.APPLYING_STATUSE) {
                status_tv.setText("正在审批");
            } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.BACK_DONE_STATUSE) {
                status_tv.setText("退款成功");
            } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.REFUSED_STATUSE) {
                status_tv.setText("退款失败");
                //初始化拒绝原因&重新申请相关控件;
                refuse_reason.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.VISIBLE);
                tv_submit.setText("提交协商信息");
                talk_ll.setVisibility(View.VISIBLE);
                // Builds the picture grid and the reason picker, both needed before the user can
                // submit.
                initPics();
            } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.CONNECTING_STATUSE) {
                status_tv.setText("正在退款中");
            } else if (mOrderDetailBean.getRefundstatus() == ConstantOrderStatus.EXCEPRESS_STATUSE) {
                status_tv.setText("同意退货");
                //显示填写物流信息的相关控件
                express_rl.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.VISIBLE);
                tv_submit.setText("提交退货物流信息");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.choose_reason_rl:
                // The picker exists only for a refused refund whose order status matched one of
                // the reason lists; otherwise the tap does nothing.
                if(mStarPicker!=null){
                    mStarPicker.show();
                }
                break;
            case R.id.history_rl:
                Intent intent=new Intent(this,ConsultHistoryActivity.class);
                intent.putExtra("orderNum",mOrderNum);
                startActivity(intent);
                break;
            case R.id.tv_submit:
                // Refused path: both a reason and at least one picture are required, and pictures
                // must be uploaded before the request is sent.
                if(mOrderDetailBean.getRefundstatus()== ConstantOrderStatus.REFUSED_STATUSE) {
                    if(TextUtils.isEmpty(choose_reason_tv.getText().toString())){
                        MyToast.makeMyText(this,"请选择"+mResongStr+"原因");
                        return;
                    }
                    //首先将图片全部上传七牛云，然后再保存到订单;为了确保接口请求时能拿到一个包含所有上传成功的图片文件的key列表;
                    //图片上传之前，先获取七牛云的文件上传token
                    if(mWaitFileList==null){
                        mWaitFileList=new ArrayList<>();
                    }
                    // Both lists are reset so a retry after a failed upload starts from the
                    // current grid, not from leftovers.
                    mWaitFileList.clear();
                    if(mFileKeys!=null){
                        mFileKeys.clear();
                    }
                    //1.判断是否传入了相关佐证图片;
                    List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                    for(DetailPicBean picBean:templist){
                        // Viewtype 1 is the add tile. Every other entry holds a local picture path
                        // picked in the gallery.
                        if(picBean.getViewtype()!=1){
                            mWaitFileList.add(picBean.getPic());
                        }
                    }
                    if(mWaitFileList.size()==0){
                        MyToast.makeMyText(this,"请选择相关证据图片！");
                        return;
                    }

                    // The dialog stays up until the token request fails, an upload fails, or
                    // applyBackMoney gets a response.
                    showWaitProgressDialog(true);
                    getUpToken();
                }else if(mOrderDetailBean.getRefundstatus()==ConstantOrderStatus.EXCEPRESS_STATUSE){
                    if(TextUtils.isEmpty(express_company_name.getText().toString())||TextUtils.isEmpty(express_num.getText().toString())){
                        MyToast.makeMyText(this,"请将物流信息填写完整，公司名字和运单号都需要填写");
                        return;
                    }

                    // In this status mFileKeys is never filled, so applyBackMoney takes its
                    // shipping-info branch.
                    applyBackMoney();
                }
                break;
        }
    }

    //获取协商历史列表;
    private void loadHistoryData(){
        // The negotiation history supplies the refusal reason and the apply time and reason.
        RequestParams params=NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/applyrefundlist");
        params.addBodyParameter("ordernum",mOrderNum);
        MyHttpManagerMiddle.postHttpCode(params, "获取协商历史列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HistoryBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<HistoryBean> listbean) {

                if(getResources().getString(R.string.success_code).equals(code)){
                    // An empty or missing list leaves the preset texts in place.
                    if(listbean==null||listbean.size()==0){

                        return;
                    }
                    //如果这个退款订单已经拒绝过了，那么将拒绝原因显示出来;
                    if(mOrderDetailBean!=null){
                        if(mOrderDetailBean.getRefundstatus()== ConstantOrderStatus.REFUSED_STATUSE){
                            refuse_reason.setVisibility(View.VISIBLE);
                            //拿到最新的拒绝原因;
                            refuse_reason.setText(listbean.get(0).getReason());
                        }

                        //初始化最近一次的申请时间和申请原因;
                        apply_time_tv.setText(listbean.get(listbean.size()-1).getCreatetime());
                        reason_tv.setText(listbean.get(listbean.size()-1).getReason());
                    }
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HistoryBean>>>(){}.getType();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onStarted() {

            }

        });
    }

    //初始化选项图片添加区域;
    private void initPicRecycler(){
        //初始化列表控件;
        mAdapterViewContent=new AdapterViewContent<DetailPicBean>(this, DetailPicBean.class);
        mygrid.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        //初始化数据，刚开始加载时显示添加按钮;
        currentPos=-1;
        // Resets selection state and seeds the grid with just the add tile.
        mAdapterViewContent.getBaseAdapter().clear();
        List<DetailPicBean> choosePicBeanList=new ArrayList<>();
        DetailPicBean choosePicBean=new DetailPicBean();
        choosePicBean.setViewtype(1);
        choosePicBeanList.add(choosePicBean);
        mAdapterViewContent.updateDataFromServer(choosePicBeanList);
    }

    //初始化选项拒绝原因
    private void initReasonPicker(){
        // The reason list is chosen by the first item's order status: a paid or confirmed order
        // gets refund reasons, and a shipped one gets return reasons. Any other status leaves
        // optionsStarItems null, so no picker is built, choose_reason_tv stays empty, and the
        // submit check stops at the missing-reason toast.
        if (optionsStarItems == null) {
            //根据订单退款子状态判断当前订单退款申请是退款还是退货;然后确定退款原因;
            if(mOrderDetailBean.getItemlist().get(0).getOrderstatus()==ConstantOrderStatus.DONE_CONFIRM||
                    mOrderDetailBean.getItemlist().get(0).getOrderstatus()==ConstantOrderStatus.DONE_PAY){//当前是退款
                mResongStr="退款";
                reason_tag.setText(mResongStr+"原因*：");
                remake_tag.setText(mResongStr+"说明：");
                String[] items = {"订单信息拍错（规格/尺寸/颜色等）",
                        "我不想要了", "地址/电话信息填写错误", "缺货"};
                optionsStarItems = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    JsonBean jsonBean = new JsonBean();
                    jsonBean.setName(items[i]);
                    optionsStarItems.add(jsonBean);
                }
            }else if(mOrderDetailBean.getItemlist().get(0).getOrderstatus()==ConstantOrderStatus.DONE_SEND){//当前是退货
                mResongStr="退货";
                reason_tag.setText(mResongStr+"原因*：");
                remake_tag.setText(mResongStr+"说明：");
                String[] items = {"卖家发错货了（规格/尺寸/颜色等）",
                        "商品有问题", "商品跟宣传不符", "其他"};
                optionsStarItems = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    JsonBean jsonBean = new JsonBean();
                    jsonBean.setName(items[i]);
                    optionsStarItems.add(jsonBean);
                }
            }

        }
        // Builds the picker at most once, and only when a reason list exists.
        if (mStarPicker == null && optionsStarItems != null && optionsStarItems.size() > 0) {

            //返回的分别是三个级别的选中位置
            mStarPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {

                    // The list is single-level, so only options1 matters; it indexes
                    // optionsStarItems directly.
                    choose_reason_tv.setText(optionsStarItems.get(options1).getPickerViewText());

                }
            })
                    .setTitleText("选择"+mResongStr+"原因")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(16)
                    .setTitleSize(16)
                    .setSubCalSize(14)
                    .setSubmitColor(getResources().getColor(R.color.black_666666))
                    .setCancelColor(getResources().getColor(R.color.black_666666))
                    .build();

            mStarPicker.setPicker(optionsStarItems);
        }
    }


    /**
     * convert treats viewtype 0 as a picture tile and viewtype 1 as the add tile.
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImp() {

        return new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.select_pic_item,R.layout.select_add_item};
            }


            @Override
            public void convert(MultiViewHolder holder, DetailPicBean item, final int position, int viewtype) {

                switch (viewtype) {

                    case 0:
                        //图片
                        FrameLayout container = holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Tile height is (screen width − 30dp) / 3, so three tiles fill a row.
                        // Example: a 1080px screen with 30dp = 90px gives (1080 − 90) / 3 = 330px.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        container.setLayoutParams(params);
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);

                        holder.setClickLisenter(R.id.pic_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Remembers which tile was tapped, so onActivityResult replaces
                                // that entry with the single picture chosen.
                                currentPos=position;
                                //检查权限，权限满足再跳转到gallery;
                                if (checkPermissionREAD_EXTERNAL_STORAGE(TuikuanDetailActivity.this)) {
                                    imgChoose(1);
                                }
                            }
                        });

                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击删除按钮删除当前项
                                List<DetailPicBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                // After removal, an add tile is appended if the last entry is a
                                // picture. Example: [p,p,p], delete index 1 → [p,p] → [p,p,add].
                                list.remove(position);
                                if(list.get(list.size()-1).getViewtype()!=1){
                                    DetailPicBean choosePicBean=new DetailPicBean();
                                    choosePicBean.setViewtype(1);
                                    list.add(choosePicBean);
                                }
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        //添加按钮
                        FrameLayout add = holder.getView(R.id.add);
                        ViewGroup.LayoutParams paramsadd = add.getLayoutParams();
                        paramsadd.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        add.setLayoutParams(paramsadd);
                        holder.setClickLisenter(R.id.add, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Marks the result as an append, not a replacement.
                                currentPos=-1;
                                //检查权限，权限满足再跳转到gallery;
                                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();

                                if (checkPermissionREAD_EXTERNAL_STORAGE(TuikuanDetailActivity.this)) {
                                    // Free slots exclude the add tile itself. Example: [p,add]
                                    // gives 3 − (2 − 1) = 2 more pictures allowed.
                                    imgChoose(MAX_PIC_NUM - (templist.size() - 1));
                                }
                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * Checks the dynamically-controlled permission and requests it if it does not appear to be
     * granted.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        // Returns true only when the permission is already granted or the device is below API 23.
        // Otherwise it starts a request or shows the rationale dialog and returns false. The grant
        // result does not reopen the gallery, so the user taps again.
        boolean flag=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, the explanation dialog comes
                // first and requests the permission from its button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return flag;
            } else {
                flag=true;
            }
        } else {
            flag=true;
        }
        return flag;
    }


    /**
     * The positive button re-requests the permission under the same request code, so the result
     * reaches onRequestPermissionsResult the same way.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(
                context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[] {permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });

        android.app.AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }else {
                    MyToast.makeMyText(this, "文件读取权限被禁止,请在系统设置里手动开启");

                }
                return;
            }
            default:
                // Request codes other than this screen's storage request are left to the
                // superclass.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * 调用相册选择照片
     */
    private void imgChoose(int num) {
        // Nothing is preselected, so the gallery starts empty each time.
        ArrayList<String> pathList = new ArrayList<>();

        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);//这里是已经选中的路径
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);//指定保存拍照时照片的路径
        myImageConfig.setMutiSelect(true);
        // The gallery limits selection to num pictures: one for a replacement, or the remaining
        // slots for an append.
        myImageConfig.setMaxSize(num);

        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        // Results come back through onActivityResult, which reads the select_result list from any
        // OK result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads != null && heads.size() > 0) {
                List<DetailPicBean> choosePicBeanList=new ArrayList<>();
                for(int i=0;i<heads.size();i++){
                    DetailPicBean choosePicBean=new DetailPicBean();
                    choosePicBean.setPic(heads.get(i));
                    choosePicBeanList.add(choosePicBean);
                }

                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                //返回当前位置为-1时表示是通过最后一个按钮添加的;
                if(currentPos==-1){
                    // New pictures go in before the add tile. Example: [p,add] plus two picks →
                    // [p,q,r,add], size 4 > 3, so the add tile is removed.
                    templist.addAll(templist.size()-1,choosePicBeanList);
                    if(templist.size()>MAX_PIC_NUM){
                        templist.remove(templist.size()-1);
                    }
                }else{
                    //不为-1，表示是修改
                    templist.get(currentPos).setPic(heads.get(0));
                }
                mAdapterViewContent.updateDataFromServer(templist);
            }
        }
    }

    //获取上传的token
    private void getUpToken(){
        // A fresh token is fetched on every submit before any upload begins.
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams("https://api.shop.example/api/tool/file/uptoken"), "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onSuccess(String code, String msg, UploadToken token) {

                if(code.equals(getResources().getString(R.string.success_code))){
                    if(mUploadManager==null){
                        mUploadManager=QiniuUploadUtil.getQiniuUploadManager();
                    }
                    if(mUploadManager!=null){
                        // The token is stored before the first upload, because uploadPicToQiniu
                        // reads it for every file in the queue.
                        mUploadToken=token.getUptoken();
                        if(mWaitFileList!=null&&mWaitFileList.size()>0){
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    }

                }else{
                    // A non-success code closes the dialog and shows the server message, so the
                    // user can submit again.
                    dismissWaitDialog();
                    MyToast.makeMyText(TuikuanDetailActivity.this,msg);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<UploadToken>>(){}.getType();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(TuikuanDetailActivity.this,"获取令牌网络连接失败");
            }

            @Override
            public void onStarted() {

            }

        });
    }

    //上传文件到七牛云服务器;
    private void uploadPicToQiniu(String url){
        // Each file gets a new key of the form yyyyMMdd/<userid>/<random UUID>. The user id
        // segment is omitted when there is no login data.
        if(mUploadManager==null){
            mUploadManager=QiniuUploadUtil.getQiniuUploadManager();
        }

        //每张上传的图片都创建一个新的唯一的并且能根据用户id获取到的key文件名
        LoginBean loginBean= LoginHelperUtil.getLoginData();
        String filekey= UUID.randomUUID().toString();
        if(loginBean!=null){
            filekey=TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd")+"/"+loginBean.getUserid()+"/"+filekey;
        }else {
            filekey=TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd")+"/"+filekey;
        }

        if(mFileKeys==null){
            mFileKeys=new ArrayList<>();
        }
        // The key is recorded before the upload finishes, so mFileKeys order matches mWaitFileList
        // order.
        mFileKeys.add(filekey);
        // The first argument is the local file path taken from the picture grid.
        mUploadManager.put(url,filekey, mUploadToken,mUpCompletionHandler, mUploadOptions);

    }

    //最后发起的拒绝后续重新申请请求
    private void applyBackMoney(){
        // This one endpoint serves both follow-up kinds. Whether mFileKeys has entries decides
        // which parameters are sent.
        RequestParams params=NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/order/talkrefund");
        params.addBodyParameter("ordernum",mOrderNum);
        if(mFileKeys!=null&&mFileKeys.size()>0){
            // Every key is followed by a comma: ["a","b"] becomes "a,b,".
            String selectimgs="";
            for(String keyFile:mFileKeys){
                selectimgs+=keyFile+",";
            }
            params.addBodyParameter("upimgs",selectimgs);
            // The reason sent combines the picked reason and the free-text explanation.
            params.addBodyParameter("reason",choose_reason_tv.getText().toString()+" 说明："+back_des_tv.getText().toString());
        }else{
            params.addBodyParameter("relexpto",express_company_name.getText().toString());
            params.addBodyParameter("relexpno",express_num.getText().toString());
            // For returns, the reason text restates the shipping company and tracking number
            // alongside their separate fields.
            params.addBodyParameter("reason",express_company_name.getText().toString()+" 运单号："+express_num.getText().toString());
        }

        MyHttpManagerMiddle.postHttpCode(params, "申请退款接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                // Closes the dialog in all cases. Success ends the activity; failure stays on
                // screen with the server message.
                dismissWaitDialog();
                if(getResources().getString(R.string.success_code).equals(code)){
                    MyToast.makeMyText(TuikuanDetailActivity.this,"申请已提交，请耐心等待审核!");
                    finish();
                }else{
                    MyToast.makeMyText(TuikuanDetailActivity.this,msg);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>(){}.getType();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(TuikuanDetailActivity.this,"申请退款网络连接失败");
            }

            @Override
            public void onStarted() {

            }

        });
    }
}
