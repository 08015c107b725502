/*
 * Lets the user ask for a refund or a goods return on one order, with a reason picked from a list,
 * an optional description and one to three evidence images. On start it loads the order detail and
 * fills the goods summary, while a grid adapter keeps a list of picked images ending in an "add"
 * tile until the cap is reached. Submitting first fetches a Qiniu upload token, then uploads the
 * images one at a time through a shared queue (mWaitFileList) and key list (mFileKeys). The refund
 * request goes out only after the last upload completes, then an order-detail refresh event is
 * posted and the screen closes.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.order.OrderDetailBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_apply_backmoney)
public class ApplyBackMoneyActivity extends TempTitleBarActivity implements View.OnClickListener{
    @ViewInject(R.id.choose_reason_rl)
    private RelativeLayout choose_reason_rl;
    @ViewInject(R.id.mygrid)
    private MyGridView mygrid;
    private AdapterViewContent mAdapterViewContent;
    /**
     * Caps the evidence images; the add tile only stays in the grid while fewer than this many
     * pictures are present.
     */
    private int MAX_PIC_NUM = 3;
    /**
     * Set to -1 when the add tile was tapped, so picked images are appended. Set to a grid index
     * when an existing image was tapped, so the first picked image replaces that one.
     */
    private int currentPos = -1;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.remake_tag)
    private TextView remake_tag;
    /**
     * Comes from the "type" extra: 0 selects refund wording and reasons, 1 selects return wording
     * and reasons. Other values leave the default wording and no reason list.
     */
    private int mType = 0;
    private String mResongStr="退款";
    @ViewInject(R.id.reason_tv)
    private TextView reason_tv;
    @ViewInject(R.id.reason_tag)
    private TextView reason_tag;
    @ViewInject(R.id.back_des_tv)
    private TextView back_des_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.des_tv)
    private TextView des_tv;
    @ViewInject(R.id.pack_price_tv)
    private TextView pack_price_tv;
    @ViewInject(R.id.thumb_img)
    private RoundImageView thumb_img;
    @ViewInject(R.id.real_price_tv)
    private TextView real_price_tv;
    @ViewInject(R.id.good_num)
    private TextView good_num;
    private String mOrderNum;
    private OrderDetailBean mOrderDetailBean;
    private final float THRESHOLD = 0.5f;

    /**
     * Builds the image grid and reason picker, then sets the label prefixes from mType so the two
     * screens differ only in text.
     */
    @Override
    protected void init() {
        initPicRecycler();
        initReasonPicker();
        if(mType==0){
            mResongStr = "退款";
            reason_tag.setText(mResongStr+"原因*：");
            remake_tag.setText(mResongStr+"说明：");
        }else if(mType==1){
            mResongStr = "退货";
            reason_tag.setText(mResongStr+"原因*：");
            remake_tag.setText(mResongStr+"说明：");
        }
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        choose_reason_rl.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // The order summary is filled asynchronously once the detail request succeeds; the form is
        // usable before that.
        getOrderDetail();
    }

    @Override
    protected void findExtras() {
        // The order number is sent to both the detail and the refund endpoints.
        mOrderNum = getIntent().getStringExtra("orderNum");
        mType = getIntent().getIntExtra("type",0);
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("申请" + mResongStr);
    }

    /**
     * Starts the grid with a single add tile (viewtype 1), which is why later code treats the last
     * list element as the add tile.
     */
    private void initPicRecycler() {
        mAdapterViewContent = new AdapterViewContent(this,DetailPicBean.class);
        mygrid.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        currentPos = -1;
        mAdapterViewContent.getBaseAdapter().clear();
        List<DetailPicBean> choosePicBeanList = new ArrayList<>();
        DetailPicBean choosePicBean = new DetailPicBean();
        choosePicBean.setViewtype(1);
        choosePicBeanList.add(choosePicBean);
        mAdapterViewContent.updateDataFromServer(choosePicBeanList);
    }

    /**
     * Two item layouts: index 0 for a picked image with a delete button, index 1 for the add tile.
     * The bean's viewtype selects which layout is used.
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImp() {
        return new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.select_pic_item, R.layout.select_add_item};
            }

            @Override
            public void convert(MultiViewHolder holder, DetailPicBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        FrameLayout container = holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Each cell is a third of the screen width after subtracting the
                        // dipToPX(30) margin. For example, with a 1080 width and 90 subtracted,
                        // (1080 - 90) / 3 = 330 pixels tall.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        container.setLayoutParams(params);

                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.pic_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Remembers which image to replace. onActivityResult uses this
                                // index, and the picker is limited to one image.
                                currentPos = position;
                                // If permission is not yet granted, the picker is not opened and
                                // the user has to tap again after granting.
                                if(checkPermissionREAD_EXTERNAL_STORAGE(ApplyBackMoneyActivity.this)){
                                    imgChoose(1);
                                }
                            }
                        });

                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                List<DetailPicBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                // The delete listener captures the position from when the cell was
                                // bound, which is why notifyDataSetChanged rebinds every cell
                                // after the removal.
                                list.remove(position);
                                // After a delete from a full grid (three images, no add tile), the
                                // last element is an image, so an add tile is appended again to
                                // allow a new pick.
                                if (list.get(list.size() - 1).getViewtype() != 1) {
                                    DetailPicBean choosePicBean = new DetailPicBean();
                                    choosePicBean.setViewtype(1);
                                    list.add(choosePicBean);
                                }
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        FrameLayout add = holder.getView(R.id.add);
                        ViewGroup.LayoutParams paramsadd = add.getLayoutParams();
                        paramsadd.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        add.setLayoutParams(paramsadd);

                        holder.setClickLisenter(R.id.add, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // -1 tells onActivityResult to insert the new pictures before the
                                // add tile instead of replacing one.
                                currentPos = -1;
                                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                                if(checkPermissionREAD_EXTERNAL_STORAGE(ApplyBackMoneyActivity.this)){
                                    // The list holds the images plus the add tile, so size minus
                                    // one is the image count. For example, 1 image plus add gives
                                    // 3 - (2 - 1) = 2 more allowed.
                                    imgChoose(MAX_PIC_NUM - (templist.size() -1));
                                }
                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * Returns true only when storage reading is already allowed, or below Android M where it is
     * granted at install. Otherwise it starts a request or shows an explanation and returns false.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion>=android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown (the user denied before), the
                // dialog explains first and requests the permission from its positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取",context,Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The dialog can be cancelled, in which case no request is made. Its positive button always
     * uses the storage request code whatever permission is passed.
     */
    public void showDialog(String msg, final Context context, final String permission){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context,new String[]{permission},MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Only a denial is reported. A grant does nothing here, so the original tap has to
                // be repeated to open the picker.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(this,"文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Opens the gallery picker with camera capture and multi-select, limited to num images. The
     * result comes back in onActivityResult under the "select_result" list.
     */
    private void imgChoose(int num) {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);//预览的图片集
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);//相机拍照后图片保存的文件路径
        myImageConfig.setMutiSelect(true);//是否多选图片
        myImageConfig.setMaxSize(num);//多选图片时    最多选取图片的个数
        Intent intent = new Intent(this,ImageSelectorActivity.class);
        intent.putExtra("config",myImageConfig);
        startActivityForResult(intent,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty picks leave the grid untouched.
        if(resultCode== RESULT_OK){
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if(heads!=null&&heads.size()>0){
                List<DetailPicBean> choosePicBeanList = new ArrayList<>();
                for (int i= 0;i<heads.size();i++){
                    DetailPicBean choosePicBean = new DetailPicBean();
                    choosePicBean.setPic(heads.get(i));
                    choosePicBeanList.add(choosePicBean);
                }
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                if(currentPos==-1){
                    // Inserting at size - 1 keeps the add tile last. For example, [add] plus 2
                    // picks gives [p1, p2, add].
                    templist.addAll(templist.size() -1, choosePicBeanList);
                    // When the inserted pictures reach the cap, the trailing add tile is dropped.
                    // For example, [p1, p2, add] plus one pick gives 4 entries, and removing the
                    // last leaves [p1, p2, p3].
                    if(templist.size()>MAX_PIC_NUM){
                        templist.remove(templist.size()-1);
                    }
                }else{
                    // Replacement uses only the first returned path, which matches the limit of
                    // one used when an image was tapped.
                    templist.get(currentPos).setPic(heads.get(0));
                }
                // The adapter gets the same list instance after it was changed in place, which
                // refreshes the grid.
                mAdapterViewContent.updateDataFromServer(templist);
            }
        }
    }

    private ArrayList<JsonBean> optionsStarItems;
    private OptionsPickerView mStarPicker;
    /**
     * The reason list and picker are built once and kept. A type other than 0 or 1 leaves the list
     * null, so no picker is created and tapping the reason row does nothing.
     */
    private void initReasonPicker() {
        if(optionsStarItems==null){
            if(mType==0){
                String[] items = {"订单信息拍错（规格/尺寸/颜色等）","我不想要了","地址/电话信息填写错误","缺货"};
                optionsStarItems = new ArrayList<>();
                for (int i = 0;i<items.length;i++){
                    JsonBean jsonBean = new JsonBean();
                    jsonBean.setName(items[i]);
                    optionsStarItems.add(jsonBean);
                }
            }else if(mType==1){
                String[] items = {"卖家发错货了（规格/尺寸/颜色等）","商品有问题","商品跟宣传不符","其他"};
                optionsStarItems = new ArrayList<>();
                for (int i = 0;i<items.length;i++){
                    JsonBean jsonBean = new JsonBean();
                    jsonBean.setName(items[i]);
                    optionsStarItems.add(jsonBean);
                }
            }
        }
        if(mStarPicker==null){
            if (optionsStarItems != null && optionsStarItems.size() > 0) {
                // The picker has one level. Only options1 is used, and the chosen text is written
                // to reason_tv, which submit then reads.
                mStarPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        reason_tv.setText(optionsStarItems.get(options1).getPickerViewText());
                    }
                })
                        .setTitleText("选择"+mResongStr+"原因")
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setContentTextSize(16)
                        .setTitleSize(16)
                        .setSubCalSize(14)
                        .setSubmitColor(getResources().getColor(R.color.theme_color))
                        .setCancelColor(getResources().getColor(R.color.theme_color))
                        .build();

                mStarPicker.setPicker(optionsStarItems);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.choose_reason_rl:
                if(mStarPicker!=null){
                    mStarPicker.show();
                }
                break;
            case R.id.tv_submit:
                // Submission requires a chosen reason; the description field is optional.
                if(TextUtils.isEmpty(reason_tv.getText().toString())){
                    MyToast.makeMyText(this,"请选择"+mResongStr+"原因");
                    return;
                }
                if (mWaitFileList==null){
                    mWaitFileList = new ArrayList<>();
                }
                // Both the upload queue and the key list are reset, so a second submit after a
                // failed upload starts from scratch and does not reuse stale keys.
                mWaitFileList.clear();
                if(mFileKeys!=null){
                    mFileKeys.clear();
                }
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                // The add tile has no picture, so only entries with a viewtype other than 1 are
                // queued for upload.
                for (DetailPicBean picBean:templist){
                    if(picBean.getViewtype()!=1){
                        mWaitFileList.add(picBean.getPic());
                    }
                }
                // At least one evidence image is required before any network call is made.
                if(mWaitFileList.size()==0){
                    MyToast.makeMyText(this,"请选择相关证据图片！");
                    return;
                }
                // The progress dialog stays up across token fetch, every upload and the refund
                // request. Each failure branch and the final response dismiss it.
                showWaitProgressDialog(true);
                getUpToken();
                break;
        }
    }

    /**
     * Network errors and non-success codes are ignored, so the summary area simply stays empty.
     */
    private void getOrderDetail(){
        RequestParams params= NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/detail");
        params.addBodyParameter("ordernum",mOrderNum);
        MyHttpManagerMiddle.postHttpCode(params, "获取订单详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<OrderDetailBean>() {
            @Override
            public void onError(Throwable ex) {

            }
            @Override
            public void onSuccess(String code, String msg, OrderDetailBean  listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mOrderDetailBean =listbean;
                    initUi();
                }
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

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Only the first item of the order is shown, even when the order lists several.
     */
    private void initUi() {
        if(mOrderDetailBean!=null&&mOrderDetailBean.getItemlist().size()>0){
            OrderDetailBean.ItemlistBean itemlistBean = mOrderDetailBean.getItemlist().get(0);
            title_tv.setText(itemlistBean.getGoodsname());
            des_tv.setText("已选："+itemlistBean.getSelectdesc());
            // Prices arrive as integer strings in hundredths and are shown with two decimals. For
            // example, "1999" becomes "￥19.99". A non-numeric string would throw
            // NumberFormatException here.
            pack_price_tv.setText("￥"+String.format("%.2f",Integer.parseInt(itemlistBean.getSaleprice())/100f));
            GlideApp.with(this).load(itemlistBean.getShowpic()).error(R.mipmap.default_image).into(thumb_img);
            real_price_tv.setText("￥"+String.format("%.2f",Integer.parseInt(itemlistBean.getRealprice())/100f));
            good_num.setText("× "+itemlistBean.getGoodsnumber());
        }
    }

    /**
     * Created lazily and reused for every upload in the chain.
     */
    private UploadManager mUploadManager;

    //获取七牛云文件上传令牌
    private String mUploadToken;
    /**
     * Step one of submit. On a success code it stores the token and starts uploading the head of
     * the queue. Any other code or a network error closes the dialog and shows a message.
     */
    private void getUpToken() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/tool/file/uptoken");
        MyHttpManagerMiddle.postHttpCode(params, "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(ApplyBackMoneyActivity.this,"获取令牌网络连接失败");
            }

            @Override
            public void onSuccess(String code, String msg, UploadToken token) {
                if (code.equals(getResources().getString(R.string.success_code))) {
                    if(mUploadManager==null){
                        mUploadManager = QiniuUploadUtil.getQiniuUploadManager();//获取七牛云文件上传MANAGER
                    }
                    if(mUploadManager!=null){
                        mUploadToken = token.getUptoken();
                        // Only the first path is started here; the completion handler moves on to
                        // the rest one at a time.
                        if(mWaitFileList!=null&&mWaitFileList.size()>0){
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    }
                } else {
                    dismissWaitDialog();
                    MyToast.makeMyText(ApplyBackMoneyActivity.this, msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<UploadToken>>() {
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
     * Local paths still to upload, consumed from the front by the completion handler.
     */
    private List<String> mWaitFileList = new ArrayList<>();
    /**
     * Storage keys of uploads in the order they were started; the refund request sends them.
     */
    private List<String> mFileKeys;

    /**
     * Uploads one local file under a fresh key and records the key before the put, so mFileKeys
     * matches the order of uploads.
     */
    private void uploadPicToQiniu(String url) {
        if(mUploadManager==null){
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();//获取七牛云文件上传MANAGER
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        String filekey = UUID.randomUUID().toString();
        if(loginBean!=null){
            // Key is the upload date as yyyyMMdd, then the user id if logged in, then a random
            // UUID. For example, a user 42 upload becomes "20240101/42/<uuid>" with that day's
            // date, and without a login the user part is left out.
            filekey = TimeUtil.formatTime(System.currentTimeMillis(),"yyyyMMdd")+"/"+loginBean.getUserid()+"/"+filekey;
        }else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(),"yyyyMMdd")+"/"+filekey;
        }
        if(mFileKeys==null){
            mFileKeys = new ArrayList<>();
        }
        mFileKeys.add(filekey);
        // The shared completion handler and options are used for every file, so completions drive
        // the next upload.
        mUploadManager.put(url, filekey, mUploadToken,mUpCompletionHandler,mUploadOptions);
    }

    /**
     * Drives the upload chain. Each completion drops the head of mWaitFileList and uploads the
     * next path. When the queue is empty, it sends the refund request. A failed upload in info
     * stops the chain.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Both objects are serialized only for the log line below.
            final String resinfo = JsonUtil.serialize(info);
            final String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功","key="+key+"|info="+resinfo+"|responseJson="+responseJson);
            if(!info.isOK()){
                dismissWaitDialog();
                MyToast.makeMyText(ApplyBackMoneyActivity.this,"图片上传失败");
                return;
            }
            if(mWaitFileList!=null&&mWaitFileList.size()>0){
                mWaitFileList.remove(0);
            }
            if(mWaitFileList!=null&&mWaitFileList.size()>0){
                uploadPicToQiniu(mWaitFileList.get(0));
            }else {
                // Reached only after each queued image finished with an OK response, so mFileKeys
                // then holds one key per image.
                applyBackMoney();
            }
        }
    };

    /// 上传进度监听器
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {
                    Log.i("文件上传进度",key + ": " + percent);
                }
            }, null);


    /**
     * Final step of submit. It sends the order number, the combined reason text and the uploaded
     * keys, and on success notifies listeners and closes the screen.
     */
    private void applyBackMoney() {
        RequestParams params=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/applyrefund");
        params.addBodyParameter("ordernum",mOrderNum);
        // Reason and optional description go in one field, joined by a fixed label. An empty
        // description still leaves the label.
        params.addBodyParameter("reason",reason_tv.getText().toString()+" 说明："+back_des_tv.getText().toString());
        String selectimgs = "";
        // Keys are concatenated with a trailing comma. For example, keys a and b give "a,b,".
        for (String keyFile:mFileKeys){
            selectimgs = selectimgs + keyFile +",";
        }
        params.addBodyParameter("upimgs",selectimgs);
        MyHttpManagerMiddle.postHttpCode(params, "申请退款接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(ApplyBackMoneyActivity.this,"申请退款网络连接失败");
            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(ApplyBackMoneyActivity.this,"申请已提交，请耐心等待审核!");
                    // Posted before finish so the order detail screen can reload and show the
                    // refund state.
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_ORDERDETAIL_EVENT));
                    finish();
                } else {
                    MyToast.makeMyText(ApplyBackMoneyActivity.this,msg);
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

}
