/*
 * Plays one video whose URL comes from the launching intent and lets the user set it as the
 * wallpaper. findExtras reads the intent extras: videoType picks the menu code, and pageNum,
 * videoid and videourl are stored. init creates the player fragment and wires the wallpaper
 * listener and the page listener into it. operationUI hands the fragment a one-item list built
 * from that URL, so init must run before operationUI. Pull-to-refresh is allowed only on the first
 * page and reloads the list from the server. A wallpaper tap goes through downLoadPhoto and
 * setDouhuaWallpaper into DouhuaWallpaperService.
 */
package com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.service.DouhuaWallpaperService;
import com.lanlavel.douhua.view.dailog.DouhuaCommentDialog;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.VideoCallback;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations on the class and fields tie the layout and its views to this activity, so
 * the injected fields stay null until that injection has run.
 */
@ContentView(R.layout.activity_mywallpaperplay)
public class LocalWallpaperPlayActivity extends TempFragmentActivity implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.close_bt)
    private ImageView close_bt;

    /**
     * Created lazily by MyDownloadViewHolder.onStarted and reused afterwards; onSuccess only hides
     * it, so a later onStarted shows the same instance again.
     */
    private Dialog mDownLoadingDialog;
    /**
     * Written by downLoadPhoto and read by setDouhuaWallpaper, so both wallpaper paths use
     * whichever URL was stored last.
     */
    private String currPaperLocalurl;
    /**
     * Assigned only in createDialog, so it stays null until the first download dialog exists;
     * onLoading checks for that before writing.
     */
    private TextView progressView;
    /**
     * The two menu codes are sent as the "menucodes" body parameter; findExtras chooses one from
     * videoType.
     */
    private final String mDouhuaMenuid="301001";
    private final String mVideoWallMenuid="901001";
    private String mVideourl;
    private int videoType;
    /**
     * Starts as the video wallpaper code, but findExtras always overwrites it.
     */
    private String menucode=mVideoWallMenuid;
    private DouhuaWallpaperService mDouhuaVideoWallpaper;
    /**
     * Id from the intent; loadData cuts the start page so that it begins at the video with this
     * id.
     */
    private String firstVideoId;
    /**
     * First page index, taken from the "pageNum" extra and reset to 0 by pull-to-refresh; mPageNum
     * is only decremented while above it, so it never drops below it in this class.
     */
    private int START_PAGE_NUM=0;
    private int mPageNum=START_PAGE_NUM;
    /**
     * Sent as "pageSize" with every list request.
     */
    public static final int PAGESIZE = 4;


    /**
     * Created once by showLovewallCommentDialog and reused, with its bean and listener replaced on
     * each call.
     */
    public DouhuaCommentDialog mDouhuaCommentDialog;
    private LocalWallpaperVideoPlayFragment mLocalWallpaperVideoPlayFragment;


    /**
     * Called by the fragment when the user taps set-wallpaper; only the tapped item's video URL is
     * used.
     */
    private LocalVideoPlayWrap.ActionListener mActionListener = new LocalVideoPlayWrap.ActionListener() {
        @Override
        public void onSetWallpaperClick(LocalVideoPlayWrap wrap, DouhuaBean data) {
            downLoadPhoto(data.getVideourl());//设为壁纸
        }

    };
    @ViewInject(R.id.swiperefresh)
    private SwipeRefreshLayout swiperefresh;

    @Override
    protected void init() {
        // Refresh starts disabled; onPageSelected turns it on again only when page 0 is shown.
        swiperefresh.setEnabled(false);
        mLocalWallpaperVideoPlayFragment = new LocalWallpaperVideoPlayFragment();
        mLocalWallpaperVideoPlayFragment.setActionListener(mActionListener);
        // This activity receives the fragment's page changes so it can switch pull-to-refresh on
        // and off.
        mLocalWallpaperVideoPlayFragment.setVideoPageChangeListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            // Replaces whatever is in the R.id.replaced container; commit is scheduled, so the
            // fragment is not attached yet when this method returns.
            tx.replace(R.id.replaced, mLocalWallpaperVideoPlayFragment);
            tx.commit();
        }
    }

    @Override
    protected void setLayoutView() {
        // On KitKat and later, the Flyme light-mode call is tried first. If it returns false, the
        // status bar is made transparent with light mode; if it returns true, or the API is older,
        // the theme colour is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            }
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a network, both page counters go back to 0, which discards any pageNum from
                // the intent, and the first page is requested.
                if(checkNetwork()){
                    START_PAGE_NUM=0;
                    mPageNum=START_PAGE_NUM;
                    refreshData();
                }else{
                    // Stops the spinner straight away, since no request will end it when offline.
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(LocalWallpaperPlayActivity.this, getString(R.string.netstate_warn));
                }
            }
        });

        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void operationUI() {

        // Only getInitVideoList supplies data. initData, loadMoreData and getProductDetailBean
        // never use their callbacks, so no further pages reach the fragment through this helper,
        // and it always starts at position 0, page 0.
        mLocalWallpaperVideoPlayFragment.setDataHelper(new LocalWallpaperVideoPlayFragment.DataHelper() {
            @Override
            public void initData(VideoCallback callback) {

            }

            @Override
            public void loadMoreData(int page, VideoCallback callback) {

            }

            @Override
            public int getInitPosition() {
                return  0;
            }
            @Override
            public List<DouhuaBean> getInitVideoList() {
                // Only the video URL is set; every other field of the bean keeps its default.
                DouhuaBean douhuaBean=new DouhuaBean();
                douhuaBean.setVideourl(mVideourl);
                List<DouhuaBean> temp=new ArrayList<>();
                temp.add(douhuaBean);
                return temp;
            }

            @Override
            public int getInitPage() {
                return 0;
            }

            @Override
            public void getProductDetailBean(ProduceCallback callback) {

            }

        });

    }

    @Override
    protected void findExtras() {
        // A videoType of 0, which is also the value when the extra is missing, selects the douhua
        // code; any other value, e.g. 2, selects "901001".
        videoType=getIntent().getIntExtra("videoType",0);
        if(videoType==0){
            menucode=mDouhuaMenuid;
        }else{
            menucode=mVideoWallMenuid;
        }
        // Falls back to the current START_PAGE_NUM, which is 0 here, when the intent has no
        // "pageNum".
        START_PAGE_NUM=getIntent().getIntExtra("pageNum", START_PAGE_NUM);
        mPageNum=START_PAGE_NUM;
        // Either extra may be null if the intent lacks it.
        firstVideoId=getIntent().getStringExtra("videoid");
        mVideourl=getIntent().getStringExtra("videourl");
    }

    @Override
    protected void clearMemory() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle; the null check covers calls made before init
        // has built the fragment.
        if (mLocalWallpaperVideoPlayFragment != null) {
            mLocalWallpaperVideoPlayFragment.pausePlay();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLocalWallpaperVideoPlayFragment != null) {
            mLocalWallpaperVideoPlayFragment.resumePlay();
        }
    }


    /**
     * Posts the menu code, page index and page size to the list endpoint and stops the refresh
     * spinner on both success and error.
     */
    private void refreshData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/myshowlist");
        params.addBodyParameter("menucodes",menucode);
        params.addBodyParameter("pageIndex",mPageNum+"");
        params.addBodyParameter("pageSize",PAGESIZE+"");
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画或者壁纸视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(LocalWallpaperPlayActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // refreshData is only called after onRefresh sets START_PAGE_NUM to 0, so this
                    // test matches an empty list; mPageNum is also 0 then, so neither branch
                    // changes it and nothing is shown.
                    if(null!=listbean&&listbean.size()==START_PAGE_NUM){
                        if(mPageNum>START_PAGE_NUM){
                            mPageNum--;
                        }else if(mPageNum==START_PAGE_NUM){
                        }
                    }else if(mPageNum==0){
                        // A non-empty first page replaces the fragment's list; a null list at page
                        // 0 reaches this call too.
                        mLocalWallpaperVideoPlayFragment.freshData(listbean);
                    }

                } else {
                    // Any code other than the success code shows the server's message instead of
                    // data.
                    MyToast.makeMyText(LocalWallpaperPlayActivity.this,msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the generic type, so Gson can parse the
                // body as a ResponseMessage that wraps a list of DouhuaBean.
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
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
     * 加载数据
     *
     * @param callback
     */
    private void loadData(final VideoCallback callback) {
        // Sends the same request as refreshData, but passes the results to the caller's callback
        // instead of straight to the fragment.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/myshowlist");
        params.addBodyParameter("menucodes",menucode);
        params.addBodyParameter("pageIndex",mPageNum+"");
        params.addBodyParameter("pageSize",PAGESIZE+"");
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画或者壁纸视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(LocalWallpaperPlayActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page past the start steps the counter back by one, e.g. from 3 to 2
                    // when START_PAGE_NUM is 0; at the start page the counter stays as it is.
                    if(null!=listbean&&listbean.size()==0){
                        if(mPageNum>START_PAGE_NUM){
                            mPageNum--;
                        }else if(mPageNum==START_PAGE_NUM){
                        }
                    }else if(mPageNum==START_PAGE_NUM){
                            // 首页只保留从firstVideoId开始的视频
                            int currIndex=-1;
                            List<DouhuaBean> temp=new ArrayList<>();
                            // Keeps the matching item and everything after it: ids [a,b,c,d] with
                            // firstVideoId c give [c,d], and if no id matches the list sent on is
                            // empty.
                            for(int i=0,size=listbean.size();i<size;i++){
                                if(listbean.get(i).getId().equals(firstVideoId)){
                                    currIndex=i;
                                    temp.add(listbean.get(i));
                                }else{
                                    if(currIndex>-1){
                                        temp.add(listbean.get(i));
                                    }
                                }
                            }

                        callback.onSuccess(temp);
                    }else{
                        // Pages after the start page are passed on unchanged.
                        callback.onSuccess(listbean);
                    }

                } else {
                    MyToast.makeMyText(LocalWallpaperPlayActivity.this,msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pull-to-refresh is on only while the first item is shown; selecting position 2, for
        // example, turns it off.
        if(position==0){
            swiperefresh.setEnabled(true);
        }else{
            swiperefresh.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    private void downLoadPhoto(String url) {
        // A null or empty URL is ignored, so no wallpaper is set and the stored URL keeps its old
        // value.
        if (!TextUtils.isEmpty(url)) {
            currPaperLocalurl = url;
            setDouhuaWallpaper();//设为壁纸
        }
    }

    private void setDouhuaWallpaper() {
        // One service object is created and reused for every later call; it receives this activity
        // and the stored URL.
        if (mDouhuaVideoWallpaper == null)
            mDouhuaVideoWallpaper = new DouhuaWallpaperService();
        mDouhuaVideoWallpaper.setToWallPaper(this, currPaperLocalurl);
    }

    /**
     * Download callbacks show a progress dialog when the download starts, update the percentage
     * while it runs, and on success hide the dialog and set the wallpaper.
     */
    public class MyDownloadViewHolder extends DownloadViewHolder {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            if (mDownLoadingDialog == null)
                mDownLoadingDialog = createDialog();
            mDownLoadingDialog.show();
        }

        @Override
        public void onLoading(long total, long current) {

            Log.i("onLoading", "文件总大小:" + total + ";当前下载进度:" + current);
            // Percentage of bytes received: 512 of 2048 gives 25.0, shown as "25%"; the int cast
            // truncates, so 1023 of 2048 shows 49.
            float p = ((float) current / (float) total) * 100;
            if (progressView != null)
                progressView.setText("已下载" + (int) p + "%");
        }

        @Override
        public void onSuccess(File result) {
            // hide keeps the dialog object, so the next onStarted can show the same one again.
            if (mDownLoadingDialog != null)
                mDownLoadingDialog.hide();
            // Sets the wallpaper from currPaperLocalurl; the downloaded File passed in is not
            // used.
            setDouhuaWallpaper();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    }

    private Dialog createDialog() {
        Dialog loadingDialog = new Dialog(this, R.style.WaitProgressDialog);
        // Runs only when mDownLoadingDialog is null, and each run points progressView at the new
        // dialog's text view.
        View v = LayoutInflater.from(this).inflate(R.layout.download_dialog_loading, null);// 得到加载view
        progressView = (TextView) v.findViewById(R.id.progress);
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(true);// 点外部取消

        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;

    }

    /**
     * A single request code serves both request paths and is matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Returns true when the permission is already granted or the API is below 23, where runtime
     * checks do not apply. Otherwise it starts a request, either directly or after an explanation
     * dialog, and returns false; the answer arrives later in onRequestPermissionsResult. The
     * context must be an Activity because of the casts.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the system asks for a rationale, the user sees an explanation first, and
                // its button makes the actual request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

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

    public void showDialog(String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        // The caller's msg is put in front of the fixed explanation text.
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The same request code is used whatever permission is passed in, so the
                        // answer always lands in the READ_EXTERNAL_STORAGE branch.
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // 请求被中断时结果数组为空，按未授权处理
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(LocalWallpaperPlayActivity.this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;
            }
            default:
                // Request codes from other sources are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }



    /**
     * Shows the reused comment dialog for data. When the dialog reports a refresh, the wrap's
     * comment count is reset from data's review count. If the dialog is already added, it is
     * removed before being shown again, and an exception thrown by show is caught and only logged.
     */
    private void showLovewallCommentDialog(final VideoPlayWrap wrap, final DouhuaBean data) {

        if (mDouhuaCommentDialog == null)
            mDouhuaCommentDialog = new DouhuaCommentDialog();
        mDouhuaCommentDialog.setLoveWallNewBean(data);
        mDouhuaCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                // Converts the bean's review count to a string for the wrap's counter.
                wrap.setCommentNum(data.getReviewct() + "");
            }
        });
        try{
            if (!mDouhuaCommentDialog.isAdded()) {
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            }
        }catch(Exception e){
            //在onSavedInstanceState调用后调用了show() 导致的错误
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }

    }


}
