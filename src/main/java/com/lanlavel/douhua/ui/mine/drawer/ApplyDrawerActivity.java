/*
 * Collects an application to become a designer: a WeChat account, a mobile number, a work status
 * chosen from a fixed list, optional tag text and up to nine work pictures from the gallery. The
 * picture grid holds picture items followed by one add item (viewtype 1). Gallery results come
 * back through onActivityResult, which either replaces one picture or inserts new ones before the
 * add item. Submitting checks the fields and queues the picture paths in mWaitFileList. It then
 * requests an upload token, uploads the files one at a time through mUpCompletionHandler, and
 * finally posts the form with the generated file keys in applyDrawer.
 */
package com.lanlavel.douhua.ui.mine.drawer;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.PickerView.CityPicker.JsonBean;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_apply_drawer)
public class ApplyDrawerActivity extends TempTitleBarActivity implements View.OnClickListener {
    /**
     * Request code shared by the requests made in checkPermissionREAD_EXTERNAL_STORAGE and
     * showDialog; onRequestPermissionsResult matches results against it.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private AdapterViewContent mAdapterViewContent;
    //最大  图像数目
    private int MAX_PIC_NUM = 9;
    //记录当前选中图片的 pos，0开始；点击增加时为-1
    private int currentPos = -1;
    @ViewInject(R.id.mygrid)
    private MyGridView mygrid;
    @ViewInject(R.id.wechat)
    private EditText wechat;
    @ViewInject(R.id.phonenum)
    private EditText phonenum;
    @ViewInject(R.id.work_et)
    private TextView work_et;
    @ViewInject(R.id.special_et)
    private EditText special_et;
    @ViewInject(R.id.sumb_bt)
    private TextView sumb_bt;
    @ViewInject(R.id.work_rl)
    private RelativeLayout work_rl;
    /**
     * Work-status picker, built once in initStarPicker and shown from the work_rl row.
     */
    private OptionsPickerView mStarPicker;

    @Override
    protected void init() {
        // initPicRecycler uses mAdapterViewContent, which findViews creates, so findViews must
        // have run before init.
        initPicRecycler();
        initStarPicker();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {
        // convert receives viewtype 0 for picture items and 1 for the add item, matching the two
        // layouts returned by getBaseItemResource.
        mAdapterViewContent = new AdapterViewContent<DetailPicBean>(this, DetailPicBean.class);
        mygrid.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void setListeners() {
        work_rl.setOnClickListener(this);
        sumb_bt.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(
                new Titlebar.TitleBuilder(this).title("申请抖画设计师")
                        .menuText("详细说明")
                        .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));

    }

    //详细说明
    @Override
    protected void onMenuBackTitleBarClick() {
        Map<String, String> params = new HashMap<>();
        // The explanation page is chosen by the app_id string resource, appended as a query
        // parameter.
        params.put("url", "https://oms.app-portal.example/api/common/p?v=drawer_declare&vappid=" + getResources().getString(R.string.app_id));
        WebNewActivity.launch(this, params);
    }


    private void initPicRecycler() {
        // Resets the grid to a single add item, so the form starts with no pictures and the add
        // slot as the last element.
        currentPos = -1;
        mAdapterViewContent.getBaseAdapter().clear();
        List<DetailPicBean> choosePicBeanList = new ArrayList<DetailPicBean>();
        DetailPicBean choosePicBean = new DetailPicBean();
        choosePicBean.setViewtype(1);
        choosePicBeanList.add(choosePicBean);
        mAdapterViewContent.updateDataFromServer(choosePicBeanList);
    }

    /**
     * 图片 + 增加
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImp() {
        return new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Index 0 is the picture cell and index 1 is the add cell, matching the viewtype
                // values set on DetailPicBean.
                return new int[]{R.layout.select_pic_item, R.layout.select_add_item};
            }

            @Override
            public void convert(MultiViewHolder holder, DetailPicBean item, final int position, int viewtype) {
                switch (viewtype) {
                    //图片
                    case 0:
                        FrameLayout container = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Three cells share the screen width minus 30dp of spacing, and the height
                        // is set equal to one cell's width. For example, a 1080px screen at
                        // density 3 gives (1080 - 90) / 3 = 330px.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        container.setLayoutParams(params);
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.pic_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The slot is recorded before the permission check. If permission
                                // is still missing, the gallery does not open and the user must
                                // tap again after granting it.
                                currentPos = position;
                                if (checkPermissionREAD_EXTERNAL_STORAGE(ApplyDrawerActivity.this)) {
                                    // Opens the gallery for one picture, because a replacement
                                    // uses only the first returned path.
                                    imgChoose(1);
                                }
                            }
                        });

                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // position is the value captured at bind time;
                                // notifyDataSetChanged rebinds every cell, so later clicks see the
                                // updated indices.
                                List<DetailPicBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                //删除数据
                                list.remove(position);
                                // After a removal, the list is either full of pictures with no add
                                // item (it held nine) or still ends with the add item. In the
                                // first case an add item is appended: nine pictures become eight
                                // pictures plus add.
                                DetailPicBean choosePicBean = list.get(list.size() - 1);
                                if (choosePicBean.getViewtype() != 1) {
                                    choosePicBean = new DetailPicBean();
                                    choosePicBean.setViewtype(1);
                                    list.add(choosePicBean);
                                }
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                            }
                        });
                        break;
                    //增加图片
                    case 1:
                        FrameLayout add = (FrameLayout) holder.getView(R.id.add);
                        ViewGroup.LayoutParams paramsadd = add.getLayoutParams();
                        // Same sizing as the picture cell, so the add tile lines up in the grid.
                        paramsadd.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        add.setLayoutParams(paramsadd);
                        holder.setClickLisenter(R.id.add, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // -1 tells onActivityResult to insert the picked pictures before
                                // the add item instead of replacing one.
                                currentPos = -1;
                                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                                //跳转  到图库
                                if (checkPermissionREAD_EXTERNAL_STORAGE(ApplyDrawerActivity.this)) {
                                    // Allows only the remaining slots. With three pictures plus
                                    // the add item (size 4), the gallery may return 9 - 3 = 6
                                    // pictures.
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
     * Returns true only when the permission is already granted or the API level is below 23.
     * Otherwise it either shows the rationale dialog or requests the permission directly, and
     * returns false so the caller does not open the gallery yet. The context is cast to Activity,
     * so it must be one.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int currentAPIVersion = Build.VERSION.SDK_INT;
            if (currentAPIVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                } else {
                    hasPermission = true;
                }
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Explains why the permission is needed. The positive button asks again with the same request
     * code, so the result reaches onRequestPermissionsResult.
     */
    public void showDialog(String msg, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Only a denial gets feedback. A grant opens nothing by itself, and an empty grantResults (an
     * interrupted request) shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 从图库选择
     */
    private void imgChoose(int num) {
        // Starts the selector with no preselected paths and a limit of num pictures. Request code
        // 1 is not checked when the result returns.
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is treated as a gallery result. An empty or missing
        // selection leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads == null || heads.size() <= 0) {
                return;
            }
            //成功  填充图库数据
            List<DetailPicBean> choosePicBeanList = new ArrayList<DetailPicBean>();
            for (int i = 0; i < heads.size(); i++) {
                DetailPicBean choosePicBean = new DetailPicBean();
                choosePicBean.setPic(heads.get(i));
                choosePicBeanList.add(choosePicBean);
            }
            List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
            if (currentPos == -1) {
                // New pictures go in front of the add item. With eight pictures plus add (size 9),
                // one pick makes the size 10, which is over the cap, so the trailing add item is
                // dropped and nine pictures remain.
                templist.addAll(templist.size() - 1, choosePicBeanList);
                if (templist.size() > MAX_PIC_NUM) {
                    templist.remove(templist.size() - 1);
                }
            } else {
                // A replacement keeps the item at currentPos and swaps only its path, using the
                // first selected picture.
                templist.get(currentPos).setPic(heads.get(0));
            }
            mAdapterViewContent.updateDataFromServer(templist);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //发表
            case R.id.sumb_bt:
                // The checks run in order, and the first failure shows a toast and stops before
                // any network call.
                if (TextUtils.isEmpty(wechat.getText().toString())) {
                    MyToast.makeMyText(this, "请填写微信账号!");
                    return;
                }
                if (!CheckoutUtil.checkIsMobile(phonenum.getText().toString())) {
                    MyToast.makeMyText(this, "请填写正确的手机号!");
                    return;
                }
                if (TextUtils.isEmpty(work_et.getText().toString())) {
                    MyToast.makeMyText(this, "请填工作情况!");
                    return;
                }
                // Both lists are emptied so that a repeated submit uploads every current picture
                // again and sends only the new keys.
                if (mWaitFileList == null) {
                    mWaitFileList = new ArrayList<String>();
                }
                mWaitFileList.clear();
                if (mFileKeys != null)
                    mFileKeys.clear();
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                for (DetailPicBean picBean : templist) {
                    // Only picture items are queued; the add item has no path.
                    if (picBean.getViewtype() != 1) {  //图片
                        mWaitFileList.add(picBean.getPic());
                    }
                }
                if (mWaitFileList.size() == 0) {
                    MyToast.makeMyText(this, "请选择自己的作品哦！");
                    return;
                }
                // Upload chain: token request, then one file at a time through
                // mUpCompletionHandler, then applyDrawer. The wait dialog is dismissed only by the
                // error or result paths of the token and apply requests, or by a failed upload.
                showWaitProgressDialog(true);
                //调用七牛上传的接口 ，获取上传的token
                getUpToken();
                break;
            // The picker is null if initStarPicker did not build it, in which case the tap does
            // nothing.
            case R.id.work_rl:
                if (mStarPicker != null)
                    mStarPicker.show();
                break;
        }

    }

    /**
     * The fixed work-status choices. Their text is written into work_et, which the submit check
     * requires to be non-empty.
     */
    private ArrayList<JsonBean> optionsStarItems;

    private void initStarPicker() {
        if (optionsStarItems == null) {
            String[] items = {"宝妈", "学生", "上班族", "自由全职画师"};
            optionsStarItems = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                JsonBean jsonBean = new JsonBean();
                jsonBean.setName(items[i]);
                optionsStarItems.add(jsonBean);
            }
        }
        // The picker is built only once; later calls keep the existing instance.
        if (mStarPicker == null && optionsStarItems != null && optionsStarItems.size() > 0) {
            mStarPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes optionsStarItems, so the chosen entry's picker text becomes
                    // the submitted workinfo value.
                    work_et.setText(optionsStarItems.get(options1).getPickerViewText());
                }
            }).setTitleText("选择星座")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(16).setTitleSize(16)
                    .setSubCalSize(14)
                    .setSubmitColor(getResources().getColor(R.color.black_666666))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.black_666666))//取消按钮文字颜色
                    .build();
            mStarPicker.setPicker(optionsStarItems);

        }

    }

    //申请 设计师接口
    private void applyDrawer(final List<String> filekeys) {
        // Called only after the last upload succeeds. The workshow value is built from mFileKeys,
        // not from the filekeys argument.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app-portal.example/api/smarket/point/applydesigner");
        params.addBodyParameter("wxnumber", wechat.getText().toString());
        params.addBodyParameter("mobile", phonenum.getText().toString());
        params.addBodyParameter("workinfo", work_et.getText().toString());
        params.addBodyParameter("tooltag", special_et.getText().toString());
        // The keys are joined with a trailing comma, so keys a and b are sent as "a,b,".
        String selectimgs = "";
        for (String keyFile : mFileKeys) {
            selectimgs += keyFile + ",";
        }
        params.addBodyParameter("workshow", selectimgs);
        params.addBodyParameter("ispoint", "1");
        MyHttpManagerMiddle.postHttpCode(params, "申请画师接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {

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
                MyToast.makeMyText(ApplyDrawerActivity.this, "申请设计师网络连接失败");
            }

            @Override
            public void onSuccess(String code, String msg, final String listbean) {
                dismissWaitDialog();
                // A response is a success only when its code equals the success_code resource. On
                // success the form closes; otherwise the server message is shown and the form
                // stays open for another attempt.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(ApplyDrawerActivity.this, "申请已提交，请耐心等待审核!");
                    finish();
                } else {
                    MyToast.makeMyText(ApplyDrawerActivity.this, msg);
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
     * Obtained lazily from QiniuUploadUtil. mUploadToken is replaced on each successful token
     * request and is used by every put in the chain.
     */
    private UploadManager mUploadManager;
    private String mUploadToken;

    private void getUpToken() {  // 获取上传的token
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams("https://uc.app-portal.example/api/tool/file/uptoken"),
                "获取七牛云文件上传令牌接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {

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
                    public Type getType() {
                        return new TypeToken<ResponseMessage<UploadToken>>() {
                        }.getType();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissWaitDialog();
                        MyToast.makeMyText(ApplyDrawerActivity.this, "获取令牌网络连接失败");
                    }

                    @Override
                    public void onCancelled(String resultCode) {

                    }


                    @Override
                    public void onSuccess(String resultCode, String resultInfo, UploadToken uploadToken) {
                        // A success only starts the first upload; each following upload is started
                        // by mUpCompletionHandler.
                        if (resultCode.equals(getResources().getString(R.string.success_code))) {
                            if (mUploadManager == null) {
                                mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                            }
                            if (mUploadManager != null) {
                                mUploadToken = uploadToken.getUptoken();
                                if (mWaitFileList != null && mWaitFileList.size() > 0) {
                                    uploadPicToQiniu(mWaitFileList.get(0));
                                }
                            }
                        } else {
                            // A non-success code ends the chain here, so the wait dialog is
                            // dismissed and the server message is shown.
                            dismissWaitDialog();
                            MyToast.makeMyText(ApplyDrawerActivity.this, resultInfo);
                        }
                    }
                });
    }

    private List<String> mFileKeys;
    private final float THRESHOLD = 0.5f;
    /**
     * Queue of local paths still to upload. The head is the file currently in flight, and it is
     * removed only after its upload succeeds.
     */
    private List<String> mWaitFileList = new ArrayList<String>();

    /**
     * Runs once per finished put. A failure stops the chain with the failed file still at the
     * head; the next submit rebuilds the queue from the grid.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            if (info == null || !info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(ApplyDrawerActivity.this, "图片上传失败");
                return;
            }
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                // Dequeues the finished file, then either starts the next file or posts the form
                // once the queue is empty.
                mWaitFileList.remove(0);
            }
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {
                applyDrawer(mFileKeys);
            }
        }
    };

    /**
     * Each upload logs its progress per key; the remaining options are passed as null or false.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i("文件上传进度", key + ": " + percent);
                }
            }, null);

    private void uploadPicToQiniu(String url) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        // The key is built from the day (formatted yyyyMMdd), the user id when a login exists, and
        // a random UUID, giving "day/userid/uuid" or "day/uuid". The UUID keeps keys distinct
        // within the same day.
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<String>();
        }
        // The key is recorded before the put starts, so mFileKeys follows upload order, and
        // applyDrawer sends every key created since the lists were cleared at submit.
        mFileKeys.add(filekey);
        mUploadManager.put(url, filekey, mUploadToken,
                mUpCompletionHandler, mUploadOptions);
    }
}
