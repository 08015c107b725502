/*
 * Lets the user pick one video, or up to nine pictures, for a grid, enter a title and optionally
 * link a store good, then publish it as a douhua or wallpaper video. Publishing runs as a chain.
 * The title-bar menu button checks the network and title, then queues the local paths of every
 * non-plus entry in mWaitFileList. getOSSkey fetches an upload token, and uploadPicToQiniu sends
 * the head of that queue. The completion handler removes that head and uploads the next path, or
 * passes the collected mFileKeys to uploadVideoInfoToOwnServer. The grid adapter renders three
 * item types: 0 for a picture, 1 for the plus tile and 2 for a video. add_ll is shown whenever the
 * grid is empty.
 */
package com.lanlavel.douhua.ui.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.home.ChoosePicBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.ui.mine.drawer.SearchStoreGoodActivity;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.extras.gallery.videoselector.VideoSelectorActivity;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.SwitchButton.SwitchButton;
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

@ContentView(R.layout.activity_postvideowallpaper)
public class PostVideoWallpaperActivity extends TempTitleBarActivity implements View.OnClickListener {
    /**
     * Opens the video selector when tapped, but only once read-storage permission is held.
     */
    @ViewInject(value = R.id.add_video_bt)
    private FrameLayout add_video_bt;
    @ViewInject(value = R.id.title)
    private EditText title;
    @ViewInject(value = R.id.switch_bt)
    private SwitchButton switch_bt;
    /**
     * Hidden by the layout until operationUI makes it visible.
     */
    @ViewInject(value = R.id.guanlain_good_ll)
    private LinearLayout guanlain_good_ll;
    @ViewInject(value = R.id.good_warn)
    private TextView good_warn;
    @ViewInject(value = R.id.video_warn)
    private TextView video_warn;
    @ViewInject(value = R.id.recyclerView)
    private MyGridView recyclerView;
    /**
     * Visible while the grid holds nothing. A selection into an empty grid hides it, and deleting
     * the video, or the last remaining picture, shows it again.
     */
    @ViewInject(value = R.id.add_ll)
    private LinearLayout add_ll;
    @ViewInject(value = R.id.good_name)
    private TextView good_name;
    @ViewInject(value = R.id.good_price)
    private TextView good_price;
    @ViewInject(value = R.id.goodinfo_ll)
    private LinearLayout goodinfo_ll;
    @ViewInject(value = R.id.link_ll)
    private LinearLayout link_ll;

    /**
     * The plus tile is not counted against this limit. With 3 pictures plus the plus tile, the
     * list size is 4, so the picker may return 9 - (4 - 1) = 6 more.
     */
    private final int MAX_PIC_NUM = 9;//一个微博圈最多发送图片个数
    /**
     * Sent as menucode when mVideoType is 0; the next constant is sent when it is 1.
     */
    private final String mDouhuaMenuid = "301001";
    private final String mVideoWallMenuid = "901001";
    /**
     * Mirrors the switch and is updated only by the listener set in setListeners.
     */
    private boolean isPrivate = false;//默认公开
    /**
     * Overwritten for each non-plus entry during publishing, so the last such entry decides it: 1
     * for a video entry and 0 for a picture.
     */
    private int mediatype = 0;
    /**
     * Read from the "videoType" extra in initTitleBar. initUi treats every non-zero value like 1,
     * and the server request sends a menucode only for 0 or 1.
     */
    private int mVideoType = 0;//0为抖画视频 1为壁纸视频
    private PermisionWarnDialog mPermisionWarnDialog;
    /**
     * Upload queue of local paths; index 0 is the file currently being uploaded, and the
     * completion handler removes it once that upload succeeds.
     */
    private List<String> mWaitFileList = new ArrayList<>();

    /**
     * Set from the "goodid" and "goodname" extras in onNewIntent and sent as goodsid and
     * goodsname; both stay null if no good was chosen.
     */
    private String mGoodid;
    private String mGoodName;

    private final float THRESHOLD = 0.3f;


    private AdapterViewContent mAdapterViewContent;

    /**
     * Obtained lazily from QiniuUploadUtil and reused across publishes; the token is replaced on
     * each successful token request.
     */
    private UploadManager mUploadManager;
    private String mUploadToken;

    /**
     * Keys generated for uploads, in upload order. It is cleared at the start of each publish, so
     * keys from an earlier failed attempt are not sent.
     */
    private List<String> mFileKeys;
    /**
     * Shared by the direct permission request and the rationale dialog, so
     * onRequestPermissionsResult handles both.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    @Override
    protected void init() {
        // The adapter's view-type mapping and item binding come from getAdapterImp.
        mAdapterViewContent = new AdapterViewContent<ChoosePicBean>(this, ChoosePicBean.class);
        recyclerView.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        add_video_bt.setOnClickListener(this);
        goodinfo_ll.setOnClickListener(this);
        link_ll.setOnClickListener(this);
        // Each callback sets the switch state explicitly and keeps isPrivate in step with it.
        switch_bt.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchButton switchButton) {
                switchButton.setState(true);
                isPrivate = true;
            }

            @Override
            public void toggleToOff(SwitchButton switchButton) {
                switchButton.setState(false);
                isPrivate = false;
            }
        });
    }

    @Override
    protected void operationUI() {
        guanlain_good_ll.setVisibility(View.VISIBLE);
        initUi();
    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the press, for example when leaving
        // fullscreen; the activity then stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * False until the first onPause, which keeps onResume from resuming playback on the very first
     * resume.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Playback is paused along with the activity and resumed in onResume.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed on every return, also after a pause without a stop, but only once onPause
        // has paused it here: on the first resume the current video is the opener's.
        if (mVideoPaused) {
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the good chosen elsewhere. saleprice is parsed as an integer and divided by 100,
        // so "1999" is shown as "￥19.99".
        mGoodid = intent.getStringExtra("goodid");
        mGoodName = intent.getStringExtra("goodname");
        String saleprice = intent.getStringExtra("saleprice");
        if (!TextUtils.isEmpty(mGoodid)) {
            //设置商品名称和价格
            if (good_name != null) {
                good_name.setText(mGoodName);
                if (!TextUtils.isEmpty(saleprice)) {
                    good_price.setText("￥" + String.format("%.2f", (Integer.parseInt(saleprice) / 100.0f)));//设置商品价格
                }
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Read here so the title and the later branches in initUi and uploadVideoInfoToOwnServer
        // all agree on the type.
        mVideoType = getIntent().getIntExtra("videoType", 0);
        String title = "发布抖画视频";
        if (mVideoType == 1) {
            title = "发布壁纸视频";
        }

        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title(title)
                .menuButton("发布", null)
                .backButton("取消", null));
    }

    private void initUi() {
        // Picks the hint texts and the default good label for the current video type; good_name is
        // overwritten later if a good is chosen.
        if (mVideoType == 0) {
            good_warn.setText(getResources().getText(R.string.douhua_good_warn));
            video_warn.setText(getResources().getText(R.string.douhua_video_warn));
            good_name.setText(getResources().getText(R.string.douhua_good_text));
        } else {
            good_warn.setText(getResources().getText(R.string.wallpaper_good_warn));
            video_warn.setText(getResources().getText(R.string.wallpaper_video_warn));
            good_name.setText(getResources().getText(R.string.wallpaper_good_text));
        }

    }

    @Override
    protected void onMenuBackTitleBarClick() {//请求网络
        // Checks run in this order: network, then title, then at least one non-plus entry. Each
        // failure stops with a toast before any request is made.
        if (!checkNetwork()) {
            MyToast.makeMyText(PostVideoWallpaperActivity.this, getString(R.string.netstate_warn));
            return;
        }


        if (TextUtils.isEmpty(title.getText().toString())) {
            MyToast.makeMyText(PostVideoWallpaperActivity.this, "请填写标题哦！");
            return;
        }

        List<ChoosePicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
        // Both lists are reset so that a retry after a failed upload starts over from the full
        // grid.
        mWaitFileList.clear();
        if (mFileKeys != null) {
            mFileKeys.clear();
        }
        for (ChoosePicBean picBean : templist) {
            // The plus tile (viewtype 1) carries no file and is skipped; pictures (0) and videos
            // (2) are queued by path.
            if (picBean.getViewtype() != 1) {
                if (picBean.getViewtype() == 2) {
                    mediatype = 1;
                } else {
                    mediatype = 0;
                }
                mWaitFileList.add(picBean.getPic());
            }
        }

        //开始上传视频获取七牛文件key

        if (mWaitFileList.size() > 0) {
            // The wait dialog stays up through every upload and is dismissed only on a failure or
            // on the final server response.
            showWaitProgressDialog(true);
            getOSSkey();
        } else {
            MyToast.makeMyText(PostVideoWallpaperActivity.this, "请选择一个视频哦");
        }

    }

    /**
     * Probes write access by saving a 10x10 bitmap into the picture cache. A null result or any
     * exception counts as denied and opens the settings warning.
     */
    private boolean checkPermission() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            if (BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20) == null) {
                sharePermisionWarnDialog();
                return false;
            }
        } catch (Exception e) {
            sharePermisionWarnDialog();
            return false;
        }
        return true;
    }

    private void sharePermisionWarnDialog() {
        // Built once and reused; choosing the positive button opens this app's system settings
        // page.
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(getApplicationContext());
                }

                @Override
                public void OnCancle() {
                }
            });
        }
        // If the dialog is already added, it is removed before being shown again. Any exception,
        // such as one from showing after state was saved, is logged and the dialog is skipped.
        try {
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }


    /**
     * Returns true below Android M without checking. Otherwise a missing permission either shows
     * the rationale dialog or requests it directly, and returns false in both cases. A later grant
     * does not reopen the picker, so the user must tap again.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        boolean ishavepermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                ishavepermission = false;
            }
        }
        return ishavepermission;
    }

    /**
     * 显示提示对话框
     *
     * @param context
     */
    public void showDialog(String msg, final Context context, final String permission) {
        // The positive button re-requests the permission with the same request code that
        // onRequestPermissionsResult handles.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //选择图片
    private void imgChoose(int num) {
        // Request code 1 marks a picture result in onActivityResult; num caps how many pictures
        // can be picked.
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);


        Intent intent = new Intent(this,
                ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }

    //选择视频
    private void videoChoose() {
        // Request code 2 marks a video result; single selection in video mode.
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(false);
        myImageConfig.setIsOpenVideo(true);

        Intent intent = new Intent(this,
                VideoSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {//成功
            // Both selectors return their paths under "select_result".
            List<String> heads = data.getStringArrayListExtra("select_result");
            ChoosePicBean choosePicBean;
            List<ChoosePicBean> choosePicBeanList = new ArrayList<>();
            if (requestCode == 1) {//图片
                if (heads != null) {
                    for (int i = 0; i < heads.size(); i++) {
                        choosePicBean = new ChoosePicBean();
                        choosePicBean.setPic(heads.get(i));
                        choosePicBeanList.add(choosePicBean);
                    }
                    // For an empty grid, the new pictures plus a trailing plus tile replace the
                    // list. Otherwise the new pictures are inserted at size - 1, just before the
                    // plus tile, so it stays last.
                    if (add_ll.getVisibility() == View.VISIBLE) {
                        choosePicBean = new ChoosePicBean();
                        choosePicBean.setViewtype(1);
                        choosePicBeanList.add(choosePicBean);

                        add_ll.setVisibility(View.GONE);
                        mAdapterViewContent.updateDataFromServer(choosePicBeanList);
                    } else {
                        List<ChoosePicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                        templist.addAll(templist.size() - 1, choosePicBeanList);
                        // If the list now holds MAX_PIC_NUM + 1 entries, for example 8 pictures
                        // plus the plus tile with one new picture, the last entry (the plus tile)
                        // is dropped, leaving exactly MAX_PIC_NUM pictures.
                        if (templist.size() > MAX_PIC_NUM) {
                            templist.remove(templist.size() - 1);
                        }
                        mAdapterViewContent.updateDataFromServer(templist);
                    }

                }

            } else {//视频


                // Each path becomes a viewtype 2 entry. The grid is replaced only when it is
                // empty, so videos returned while the grid already holds items are not shown.
                if (heads != null) {
                    for (int i = 0; i < heads.size(); i++) {
                        choosePicBean = new ChoosePicBean();
                        choosePicBean.setPic(heads.get(i));
                        choosePicBean.setViewtype(2);
                        choosePicBeanList.add(choosePicBean);
                    }
                }
                if (add_ll.getVisibility() == View.VISIBLE) {
                    add_ll.setVisibility(View.GONE);
                    mAdapterViewContent.updateDataFromServer(choosePicBeanList);
                }


            }
        }
    }


    /**
     * Requests an upload token. On a success code it stores the token and uploads the head of the
     * queue; on any error it dismisses the wait dialog and shows a toast.
     */
    private void getOSSkey() {//获取七牛文件上传令牌
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams("https://uc.example/api/tool/file/uptoken"), "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(PostVideoWallpaperActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, UploadToken listbean) {

                // A response counts as successful only when its code equals the success_code
                // string resource.
                if (code.equals(getResources().getString(R.string.success_code))) {
                    if (mUploadManager == null) {
                        mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        mUploadToken = listbean.getUptoken();
                        if (mWaitFileList != null && mWaitFileList.size() > 0) {
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    }

                } else {
                    dismissWaitDialog();
                    MyToast.makeMyText(PostVideoWallpaperActivity.this, msg);
                }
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
            public Type getType() {
                // Gives the HTTP helper the full generic type, so the body is parsed as
                // ResponseMessage<UploadToken>.
                return new TypeToken<ResponseMessage<UploadToken>>() {
                }.getType();
            }
        });
    }


    /**
     * Builds a remote key of the form yyyyMMdd/<userid>/<uuid>, or yyyyMMdd/<uuid> when no login
     * data exists. The key is appended to mFileKeys before the upload starts, so key order matches
     * queue order.
     */
    private void uploadPicToQiniu(String url) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {//用户信息
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }

        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }
        mFileKeys.add(filekey);

        //发起七牛文件上传请求
        mUploadManager.put(url, filekey, mUploadToken,
                mUpCompletionHandler, mUploadOptions);


    }

    /**
     * Chains uploads one at a time. A null or non-OK response stops the chain and dismisses the
     * dialog; the queue is rebuilt on the next publish.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            if (info == null || !info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(PostVideoWallpaperActivity.this, "视频上传失败，请重新上传");
                return;
            }
            // The finished head is removed first, so the next check either sees another path to
            // upload or an empty queue that triggers the server request.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {//请求服务器,将数据转发到具体的圈子去
                uploadVideoInfoToOwnServer(mFileKeys);
            }
        }
    };

    /**
     * Upload progress is only logged; the remaining options are left null or false.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {
                    Log.i("文件上传进度", key + ": " + percent);
                }
            }, null);


    /**
     * Posts the title, the good, the menucode for the video type and the first uploaded key. On a
     * success code it shows a toast and finishes; on any other code it shows the server's message.
     * An empty key list ends with the upload-failure toast.
     */
    private void uploadVideoInfoToOwnServer(List<String> filekeys) {
        if (filekeys != null && filekeys.size() > 0) {
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/sfacecp/minivideo/create");
            params.addQueryStringParameter("goodsid", mGoodid);
            params.addQueryStringParameter("goodsname", mGoodName);
            params.addQueryStringParameter("wordtxt", title.getText().toString());
            if (mVideoType == 0) {
                params.addQueryStringParameter("menucode", mDouhuaMenuid);
            } else if (mVideoType == 1) {
                params.addQueryStringParameter("menucode", mVideoWallMenuid);
            }
            // Only the first key is sent as videourl; a single video entry yields exactly one key.
            params.addQueryStringParameter("videourl", filekeys.get(0));

            MyHttpManagerMiddle.postHttpCode(params, "上传视频到抖画或壁纸模块接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
                @Override
                public void onError(Throwable ex) {
                    dismissWaitDialog();
                    MyToast.makeMyText(PostVideoWallpaperActivity.this, getResources().getString(R.string.failture_server));
                }

                @Override
                public void onSuccess(String code, String msg, Integer listbean) {
                    dismissWaitDialog();
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        MyToast.makeMyText(PostVideoWallpaperActivity.this, "视频发布成功");
                        finish();
                    } else {
                        MyToast.makeMyText(PostVideoWallpaperActivity.this, msg);
                    }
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
                public Type getType() {
                    return new TypeToken<ResponseMessage<Integer>>() {
                    }.getType();
                }
            });
        } else {
            dismissWaitDialog();
            MyToast.makeMyText(PostVideoWallpaperActivity.this, "视频上传失败，请重新上传");
        }
    }


    /**
     * Compares the last four characters with ".gif", case-sensitively: "a.gif" gives true and
     * "a.GIF" gives false.
     */
    private boolean isGif(String imgurl) {
        if (imgurl != null) {
            String houzui = imgurl.substring(imgurl.length() - 4, imgurl.length());
            if (".gif".equals(houzui)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The good row opens the store good search with type 2. The link row opens a web page
        // whose url carries the app_id string resource.
        switch (view.getId()) {
            case R.id.add_video_bt:
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    videoChoose();
                }
                break;
            case R.id.goodinfo_ll:
                Intent intent = new Intent(this, SearchStoreGoodActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.link_ll:
                Map<String, String> params = new HashMap<>();
                params.put("url", "http://oms.example/api/common/p?v=teach_zhongcao_makemoney&vappid=" + getResources().getString(R.string.app_id));
                WebNewActivity.launch(this, params);
                break;
        }
    }


    /**
     * The layout array is indexed by viewtype: 0 is a picture, 1 is the plus tile and 2 is a
     * video.
     */
    private MultiQuickAdapterImp<ChoosePicBean> getAdapterImp() {
        return new MultiQuickAdapterImp<ChoosePicBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.drawer_pic_item, R.layout.post_drawer_add_item, R.layout.drawer_video_item};
            }

            @Override
            public void convert(MultiViewHolder holder, final ChoosePicBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        //图片
                        FrameLayout container = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Three tiles fit per row after 30dp of margins. For example, on a
                        // 1080px-wide screen at density 3, (1080 - 90) / 3 = 330px.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;//提前设置好高度
                        container.setLayoutParams(params);
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);//除加号外的正常显示图片

                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<ChoosePicBean> list = mAdapterViewContent.getBaseAdapter().getList();//获取图片数据
                                // position is the one captured at bind time. After the removal, a
                                // full grid of 9 pictures had no plus tile, so one is appended (8
                                // pictures + plus). If only the plus tile remains, it is removed
                                // as well and add_ll is shown.
                                list.remove(position);//删除该条
                                if (list.get(list.size() - 1).getViewtype() != 1) {//如果最后一条的类型不是加号
                                    ChoosePicBean choosePicBean = new ChoosePicBean();
                                    choosePicBean.setViewtype(1);//添加一条类型是加号的Item的数据到数据尾部
                                    list.add(choosePicBean);
                                } else {//如果是加号了
                                    //移除了加号就显示顶部布局入口了
                                    if (list.size() == 1) {//如果尾部是加号且数据只有一条
                                        list.remove(0);
                                        add_ll.setVisibility(View.VISIBLE);
                                    }
                                }
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();//刷新列表
                            }
                        });
                        break;
                    case 1:

                        //加号
                        FrameLayout add = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams paramsadd = add.getLayoutParams();
                        paramsadd.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;//提前设置好高度
                        add.setLayoutParams(paramsadd);
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<ChoosePicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                                if (checkPermissionREAD_EXTERNAL_STORAGE(PostVideoWallpaperActivity.this)) {
                                    // Passes the remaining capacity; the plus tile is excluded by
                                    // subtracting one from the list size.
                                    imgChoose(MAX_PIC_NUM - (templist.size() - 1));
                                }

                            }
                        });
                        break;
                    case 2:
                        FrameLayout container1 = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams params1 = container1.getLayoutParams();
                        // Video tiles use a third of the full screen width, without the 30dp
                        // margin the picture and plus tiles subtract.
                        params1.height = DeviceUtil.getScreenWidth(x.app()) / 3;//提前设置好高度
                        container1.setLayoutParams(params1);
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);//除加号外的正常显示图片
                        holder.setClickLisenter(R.id.video_play, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // These static orientation settings are global to the player, so
                                // every later fullscreen playback also stays portrait.
                                JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                JzvdStd.startFullscreen(PostVideoWallpaperActivity.this, JzvdStd.class, item.getPic(), " ");
                            }
                        });
                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<ChoosePicBean> list = mAdapterViewContent.getBaseAdapter().getList();//获取图片数据
                                // A video is only added into an empty grid, so removing it empties
                                // the list; add_ll is therefore shown again.
                                list.remove(position);//删除该条
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();//刷新列表
                                add_ll.setVisibility(View.VISIBLE);
                            }
                        });


                        break;
                }
            }
        };
    }
}
