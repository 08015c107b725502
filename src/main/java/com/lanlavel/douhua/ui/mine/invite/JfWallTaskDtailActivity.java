/*
 * Shows one task's details and lets the user accept it, open the app it links to, pick screenshots
 * and submit them as proof. A detail request keyed by the intent's disid fills mJfWallDetailBean.
 * initUI then uses it to choose between the accept button and the in-progress controls, and to
 * render the task steps HTML in a WebView whose page reports its height back through the JsToApp
 * bridge. Picked images live in the adapter list of a horizontal RecyclerView. On upload they are
 * copied into a queue, an upload token is fetched, and the files go up one at a time, each
 * completion starting the next until the queue is empty and the collected keys are submitted.
 * Accepting or submitting posts a refresh event on EventBus, and a successful submit also closes
 * the screen.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.mine.task.JFWallBean.JfWallDetailBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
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
import com.ixrorel.middleware.view.MyToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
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

@ContentView(R.layout.activity_jfwall_task_detail)
public class JfWallTaskDtailActivity extends TempTitleBarActivity implements View.OnClickListener {

    @ViewInject(R.id.task_title)
    private TextView task_title;

    @ViewInject(R.id.task_des)
    private TextView task_des;

    @ViewInject(R.id.task_deadtime)
    private TextView task_deadtime;

    @ViewInject(R.id.getTask_bt)
    private TextView getTask_bt;

    @ViewInject(R.id.upload_tpic_bt)
    private TextView upload_tpic_bt;

    @ViewInject(R.id.pic_recycle)
    private RecyclerView pic_recycle;

    @ViewInject(R.id.jump_to_bt)
    private TextView jump_to_bt;

    @ViewInject(R.id.upload_bt)
    private TextView upload_bt;

    @ViewInject(R.id.opper_ll)
    private LinearLayout opper_ll;

    @ViewInject(R.id.upload_ll)
    private LinearLayout upload_ll;

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.bottom_ll)
    private LinearLayout bottom_ll;

    /**
     * Task distribution id read from the launching intent; it is sent only to the detail request,
     * while accept and submit send the disid returned inside the loaded detail.
     */
    private String mDisid;

    /**
     * Null until the first successful detail load; the click handlers check it and show a toast
     * instead of acting, and getTask is only called after that check.
     */
    private JfWallDetailBean mJfWallDetailBean;

    /**
     * Status of mydoing that initUI treats as in progress; any other non-zero status leaves the
     * button visibility as the layout or an earlier load set it.
     */
    private final int DOING = 2;

    /**
     * Request code used by both permission request sites and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Wraps the RecyclerView adapter; its backing list is the one place picked pictures are kept,
     * read on upload and rewritten in onActivityResult.
     */
    private AdapterRecyclerViewContent<DetailPicBean> mAdapterViewContent;

    /**
     * -1 means the next pick replaces the whole list; 0 or more is the row whose picture a single
     * pick replaces. A row tap sets it and the upload-picture button resets it to -1.
     */
    private int currentPos = -1;

    /**
     * During an upload this works as a queue: index 0 is always the file currently being sent, and
     * the completion handler removes it before sending the next.
     */
    private List<String> mWaitFileList = new ArrayList<>();//已选择的图片
    /**
     * 保存图片到七牛云上面返回的keys
     */
    private List<String> mFileKeys;

    /**
     * Obtained lazily from QiniuUploadUtil and reused for every put.
     */
    private UploadManager mUploadManager;
    /**
     * Set from the uptoken response before the first put and reused for every file in the same
     * run.
     */
    private String mUploadToken;
    /**
     * Called once per finished put. A failed result stops the chain, closes the wait dialog and
     * leaves the rest of the queue in place, which the next upload click rebuilds from the
     * adapter. On success the head is dropped and the new head is sent, or, once the queue is
     * empty, the keys are submitted. Example with files A, B, C: put A completes leaving [B, C],
     * put B leaves [C], put C leaves [], so sumbTask runs with three keys.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            if (info == null || !info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(JfWallTaskDtailActivity.this, "图片上传失败，请重试");
                return;
            }
            // Removing the head is what advances the chain; without it the same file would be sent
            // again on every completion.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);//上传成功一张后，删除一项，防止后面再去上传此项
            }

            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));//直接重新取0索引，递归上传，直到，mWaitFileList为空的时候,走else
            } else {//全部上传成功
                sumbTask(mFileKeys);
            }

        }
    };

    /**
     * No extra params or mime type, CRC check off and no cancellation signal; progress is only
     * logged.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            Log.i("文件上传进度", key + ": " + percent);
        }
    }, null);


    @Override
    protected void init() {
        // Rows are DetailPicBean items; getAdapterImp supplies the row layout and binding.
        mAdapterViewContent = new AdapterRecyclerViewContent<DetailPicBean>(this,DetailPicBean.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so picked screenshots scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recycle.setLayoutManager(linearLayoutManager);
        pic_recycle.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

        // Sets the WebView client, the JsToApp bridge and the settings used when initUI loads the
        // task steps.
        initWebview();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        upload_tpic_bt.setOnClickListener(this);
        getTask_bt.setOnClickListener(this);
        upload_bt.setOnClickListener(this);
        jump_to_bt.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // Starts the detail request; nothing on screen reflects the task until it succeeds.
        loadData();
    }

    @Override
    protected void findExtras() {
        // The key name must match what the launching screen puts in the intent.
        mDisid = getIntent().getStringExtra("disid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("任务说明");
    }

    private void initUI() {
        // A non-null mydoing with a non-zero status means the user already holds the task, while
        // null or status 0 shows the accept button. Only status DOING switches to the operation
        // row and shows the expiry time.
        if (mJfWallDetailBean.getMydoing() != null && mJfWallDetailBean.getMydoing().getStatus() != 0) {
            if (mJfWallDetailBean.getMydoing().getStatus() == DOING) {
                //表示已经领取过任务，进行中
                getTask_bt.setVisibility(View.GONE);
                opper_ll.setVisibility(View.VISIBLE);
                task_deadtime.setVisibility(View.VISIBLE);
                task_deadtime.setText("任务过期时间：" + mJfWallDetailBean.getMydoing().getExpiretime());
            }
        } else {
            //显示领取按钮
            getTask_bt.setVisibility(View.VISIBLE);
            opper_ll.setVisibility(View.GONE);
        }

        task_title.setText("任务标题：" + mJfWallDetailBean.getTaskname());
        task_des.setText("任务描述：" + mJfWallDetailBean.getTaskdesc());
        // The task steps arrive as an HTML string and are rendered directly; when the page
        // finishes, the client triggers the height callback.
        webView.loadDataWithBaseURL(null, mJfWallDetailBean.getTaskstep(), "text/html", "utf-8", null);
    }

    private void initWebview() {
        // Returning true stops every link tap inside the task steps from navigating; the URL is
        // only logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("", "跳转路径：" + url);
                return true;
            }

            // After a 1500 ms delay, a script reads the body height in CSS pixels and passes it to
            // JsToApp.resize, so content that settles late still counts toward the measured
            // height.
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完后延时获取内容高度，回调resize调整WebView高度
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:JsToApp.resize(document.body.getBoundingClientRect().height)");
                    }
                }, 1500L);
            }
        });
        // Registers this activity as the object named JsToApp, which the onPageFinished script
        // calls resize on.
        webView.addJavascriptInterface(this, "JsToApp");//前一个参数是interface实体类，后一个是h5的js方法的类名
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("gb2312");//设置编码格式
        webSettings.setJavaScriptEnabled(true);//允许加载js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新的窗口
        webSettings.setDomStorageEnabled(true);//启用DOM存储
        webSettings.setDatabaseEnabled(true);//设置数据库缓存
        webSettings.setAllowFileAccess(true);//允许访问文件
        webSettings.setAppCacheEnabled(true);//支持应用缓存

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(false);//不显示缩放按钮
        // Narrow columns together with a wide viewport and overview mode fit the step page to the
        // screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应列宽布局
        webSettings.setUseWideViewPort(true);//使用宽阔的视角
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
    }

    private void loadData() {
        // The response is parsed as ResponseMessage<JfWallDetailBean> per getType, and code and
        // msg come from that envelope.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.app.example/api/smarket/task/distri/app/distridetail");
        params.addBodyParameter("disid", mDisid);
        MyHttpManagerMiddle.postHttpCode(params, "获取积分任务详情数据接口：", new MyHttpManagerMiddle.ResultProgressCallback<JfWallDetailBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, JfWallDetailBean listbean) {
                dismissWaitDialog();
                // Success is judged only by comparing code with the success_code string resource.
                // Any other code shows the server message and changes nothing, and a success with
                // a null body also changes nothing.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null) {
                        mJfWallDetailBean = listbean;
                        initUI();
                    }

                } else {
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<JfWallDetailBean>>() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getTask_bt://领取任务
                if(mJfWallDetailBean != null){
                    // The wait dialog opened here is closed in either getTask callback, error or
                    // success.
                    showWaitProgressDialog(true);
                    getTask();
                }else{
                    MyToast.makeMyText(this,"未获取到任务数据，请退出重新进入");
                }

                break;
            case R.id.jump_to_bt:
                //跳转到抖音对应界面完成相应任务
                if(mJfWallDetailBean != null){
                    // Opens whatever app handles the masterscheme URI from the detail; with no
                    // handler installed, startActivity throws ActivityNotFoundException and a
                    // toast is shown instead.
                    Intent intent_jump = new Intent(Intent.ACTION_VIEW, Uri.parse(mJfWallDetailBean.getMasterscheme()));
                    try {
                        startActivity(intent_jump);
                    } catch (ActivityNotFoundException e) {
                        MyToast.makeMyText(this, "未安装对应应用，无法跳转");
                    }
                }else {
                    MyToast.makeMyText(this,"未获取到任务数据，请退出重新进入");
                }

                break;
            case R.id.upload_bt://上传任务截图

                if (mWaitFileList == null) {
                    mWaitFileList = new ArrayList<>();
                }
                // The queue and key list are reset on every press, so a run that failed partway
                // restarts with all pictures and a fresh key list.
                mWaitFileList.clear();//每次都得重置
                if (mFileKeys != null) {
                    mFileKeys.clear();
                }
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                for (DetailPicBean picBean : templist) {
                    // Rows with viewtype 1 are left out; every other row adds its local picture
                    // path in list order.
                    if (picBean.getViewtype() != 1) {
                        mWaitFileList.add(picBean.getPic());
                    }
                }
                if (mWaitFileList.size() == 0) {
                    //没有选择任务截图
                    MyToast.makeMyText(this, "请选择任务截图");
                    return;
                }

                // The dialog stays up through the token request, every put and the submit, and is
                // closed only by a failure path or the submit response.
                showWaitProgressDialog(true);
                getUpToken();
                break;
            // The picture panel toggles on every press, before and regardless of the permission
            // check.
            case R.id.upload_tpic_bt://上传截图
                //显示已添加的图片列表
                if (upload_ll.getVisibility() == View.VISIBLE) {
                    upload_ll.setVisibility(View.GONE);
                } else {
                    upload_ll.setVisibility(View.VISIBLE);
                }

                // When permission is missing, the check asks for it and returns false, so the
                // picker does not open; the user must press again once permission is granted.
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    // currentPos is reset to -1 so onActivityResult replaces the whole list, with
                    // at most getUppic pictures selectable.
                    if (mJfWallDetailBean != null) {
                        //多选，不替换单张
                        currentPos = -1;
                        imgChoose(mJfWallDetailBean.getUppic());
                    }

                }
                break;
        }
    }

    /**
     * Accepts the task for the loaded detail's disid. On success it reloads the detail, so initUI
     * can switch to the in-progress row, and posts FRESH_JFTASKLIST_EVENT so a subscribed task
     * list can refresh.
     */
    private void getTask() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.app.example/api/smarket/task/distri/app/fetch");
        params.addBodyParameter("disid", mJfWallDetailBean.getDisid());

        MyHttpManagerMiddle.postHttpCode(params, "领取积分任务接口：", new MyHttpManagerMiddle.ResultProgressCallback<JfWallDetailBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, JfWallDetailBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, "任务领取成功，请跳转抖音做任务吧");
                    //更新数据
                    loadData();
                    //发送消息，通知刷新我的任务列表
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_JFTASKLIST_EVENT));
                } else {
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<JfWallDetailBean>>() {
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
     * Shows the operation row and hides the accept button, the same visibility as initUI's DOING
     * branch but without the expiry line.
     */
    private void resetUI() {
        //设置button状态---已经领取任务后
        getTask_bt.setVisibility(View.GONE);
        opper_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the gallery picker with camera capture and multi-select, and num as the selection
     * limit; camera shots go under PICTURE_CACHE_PATH, which is created first if absent. The
     * result comes back to onActivityResult, started with request code 1.
     */
    private void imgChoose(int num) {
        ArrayList<String> pathList = new ArrayList<String>();
        final MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);

        File file = new File(ConstantsMiddle.PICTURE_CACHE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }

    /**
     * Only resultCode is checked, so any result with RESULT_OK is read as picker output under the
     * select_result key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //如果是图片选择库是点保存
        if (resultCode == RESULT_OK) {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads != null && heads.size() > 0) {
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                // With -1 the list is cleared and rebuilt from all returned paths, so picking
                // twice does not append duplicates. Otherwise only the first returned path
                // replaces the picture at currentPos and the other rows stay.
                if (currentPos == -1) {
                    //多选时,清空掉,直接添完: 避免多次选择重复问题
                    templist.clear();
                    for (int i = 0; i < heads.size(); i++) {
                        DetailPicBean choosePicBean = new DetailPicBean();
                        choosePicBean.setPic(heads.get(i));
                        templist.add(choosePicBean);
                    }
                } else {
                    templist.get(currentPos).setPic(heads.get(0));
                }
                // Pushes the edited list back to the adapter so the RecyclerView redraws.
                mAdapterViewContent.updateDataFromServer(templist);
            }
        }
    }


    /*
	 * 检测SD卡读写权限---6.0以上
	 */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        // Below Android 6.0 storage access is granted at install, so this returns true at once.
        // From 6.0 it returns true only when both read and write storage are granted; otherwise it
        // shows the rationale dialog if the system says one is due, or else requests both
        // directly, and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
     * Explains why the permission is needed; pressing yes requests the given permission together
     * with write storage under the same request code, while cancelling the dialog requests
     * nothing.
     */
    public void showDialog(String msg, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
                // Only the first result, the read permission, is checked; a denial just shows a
                // toast and the action that asked is not retried.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 获得adapter
     */
    private MultiRecyclerViewQuickAdapterImp<DetailPicBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Single row layout; convert binds only viewtype 0, so rows of any other type are
                // left unbound.
                int[] res = {R.layout.jftask_select_pic_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, DetailPicBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        //选择图片点击
                        FrameLayout container = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // The height is a third of the screen width minus a 30 dp margin. Example:
                        // a 1080 px wide screen with 90 px for the margin gives (1080 - 90) / 3 =
                        // 330 px.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        container.setLayoutParams(params);

                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);
                        // Tapping a picture records its row and, if permission is held, opens the
                        // picker for a single image that replaces only that row.
                        holder.setClickLisenter(R.id.pic_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentPos = position;
                                if (checkPermissionREAD_EXTERNAL_STORAGE(JfWallTaskDtailActivity.this)) {
                                    imgChoose(1);
                                }
                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * Sends the disid with the uploaded keys, which are read from the mFileKeys field, the same
     * list the completion handler passes in. On success it posts the refresh event and finishes
     * the activity; on failure the picked pictures stay, so the user can press upload again.
     */
    private void sumbTask(List<String> filekeys) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.app.example/api/smarket/task/distri/app/submit");
        params.addBodyParameter("disid", mJfWallDetailBean.getDisid());
        String selectimgs = "";
        for (String keyFile : mFileKeys) {
            // Every key gets a trailing comma, so keys a and b become "a,b,", and an empty list
            // sends an empty string.
            selectimgs += keyFile + ",";//格式为1,2,ss,ddd,
        }
        params.addBodyParameter("pics", selectimgs);


        MyHttpManagerMiddle.postHttpCode(params, "提交任务接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(JfWallTaskDtailActivity.this, "网络连接失败");
            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, "任务已提交，请耐心等待审核!");
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_JFTASKLIST_EVENT));
                    finish();
                } else {
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, msg);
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

    /**
     * 调用http请求数据
     * 获取七牛云token
     */
    private void getUpToken() {
        // A token is needed before any put. On failure the dialog closes; on success it stays
        // open, the first file starts, and the completion handler drives the rest.
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams("https://api.app.example/api/tool/file/uptoken"), "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(JfWallTaskDtailActivity.this, "获取令牌网络连接失败");
            }

            @Override
            public void onSuccess(String code, String msg, UploadToken token) {

                if (code.equals(getResources().getString(R.string.success_code))) {
                    if (mUploadManager == null) {//实例化上传块
                        mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        //获取token
                        mUploadToken = token.getUptoken();
                        //开始上传
                        if (mWaitFileList != null && mWaitFileList.size() > 0) {
                            uploadPicToQiniu(mWaitFileList.get(0));//直接进去0的索引，不用每次加1
                        }
                    }
                } else {//上传图片前失败
                    dismissWaitDialog();
                    MyToast.makeMyText(JfWallTaskDtailActivity.this, msg);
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
     * 上传图片
     *
     * @param url 本地图片路径
     */
    private void uploadPicToQiniu(String url) {
        // Builds the object key from today's date as yyyyMMdd, then the user id when logged in,
        // then a random UUID: date/userid/uuid, or date/uuid without a login. The key is recorded
        // before the put starts, so the submitted list follows upload order.
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }
        mFileKeys.add(filekey);
        //上传图片到七牛云，完成后回调mUpCompletionHandler
        mUploadManager.put(url, filekey, mUploadToken, mUpCompletionHandler, mUploadOptions);
    }

    /**
     * Called from page script with the body height in CSS pixels, off the main thread, so the
     * layout change is posted to the UI thread. The height is scaled by screen density (500 at
     * density 3 gives 1500 px), and the width is set to the full screen width.
     */
    @JavascriptInterface//这个注解必写，否则客户端调不到
    public void resize(final float height) {
        //这个方法不在主线程中，要借助此方法才能获取WebView的显示属性
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setLayoutParams(new LinearLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }
}
