/*
 * Shows a paged, swipeable list of one user's short videos, starting from the video that was
 * tapped, and handles the actions on each video. The fragment calls back through a DataHelper for
 * the first page and later pages, and loadData posts the list request with the shared mPageNum and
 * START_PAGE_NUM. Pull-to-refresh resets both counters to 0 and reloads through refreshData.
 * Setting a wallpaper runs through downLoadPhoto, then MyDownloadViewHolder, then
 * setDouhuaWallpaper, sharing currPaperLocalurl along the way. The action listener handles likes,
 * comments, product, avatar and story taps.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.service.DouhuaWallpaperService;
import com.lanlavel.douhua.ui.douhua.story.StoryPlayActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.wallpaper.MoreWallpaperActivity;
import com.lanlavel.douhua.ui.wallpaper.MyWallpaperVideoPlayFragment;
import com.lanlavel.douhua.view.dailog.DouhuaCommentDialog;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.VideoCallback;
import com.ixrorel.appframe.net.download.DownloadManager;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mywallpaperplay)
public class MyVideoPlayActivity extends TempFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Number of items asked for per request, sent as the pageSize body parameter by both
     * refreshData and loadData.
     */
    public final int PAGESIZE = 4;
    private String mUserid;
    private MyWallpaperVideoPlayFragment mMyWallpaperVideoPlayFragment;
    /**
     * Id of the video the user opened, taken from the "videoid" extra; the first page is trimmed
     * so that playback starts at this item.
     */
    private String firstVideoId;
    private DouhuaWallpaperService mDouhuaVideoWallpaper;
    @ViewInject(R.id.close_bt)
    private ImageView close_bt;
    /**
     * Created lazily on the first download start and reused after that, so later downloads show
     * the same dialog instance.
     */
    private Dialog mDownLoadingDialog;
    /**
     * Assigned only inside createDialog, so it stays null and progress text is skipped until the
     * first dialog has been built.
     */
    private TextView progressView;
    /**
     * Lowest page this screen loads, taken from the "pageNum" extra (default 0); page rollbacks
     * never go below it, and the first-page trimming applies only when mPageNum equals it.
     */
    private int START_PAGE_NUM = 0;
    /**
     * Page index sent with the next list request; loadMoreData raises it before the request, and
     * failed or empty responses lower it again so the same page is asked for next time.
     */
    private int mPageNum = START_PAGE_NUM;
    @ViewInject(R.id.swiperefresh)
    private SwipeRefreshLayout swiperefresh;

    @Override
    protected void init() {
        // Listeners are attached before the transaction commits, so the fragment has them from its
        // first lifecycle callback.
        mMyWallpaperVideoPlayFragment = new MyWallpaperVideoPlayFragment();
        mMyWallpaperVideoPlayFragment.setActionListener(mActionListener);
        mMyWallpaperVideoPlayFragment.setVideoPageChangeListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.replaced, mMyWallpaperVideoPlayFragment);
            tx.commit();
        }
    }

    @Override
    protected void setLayoutView() {
        // On KitKat and later, the Flyme-specific light-mode call is tried first; only when it
        // returns false is a transparent status bar applied through the generic helpers. Older
        // versions get the theme colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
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
                // When the network check passes, both page counters go back to 0, so refreshData
                // asks for the first page no matter what "pageNum" the screen was opened with.
                if (checkNetwork()) {
                    START_PAGE_NUM = 0;
                    mPageNum = START_PAGE_NUM;
                    refreshData();
                } else {
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(MyVideoPlayActivity.this, getString(R.string.netstate_warn));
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
        // The fragment pulls all of its data through this helper; nothing is handed over in
        // advance, since the initial list is null and the initial position and page are 0.
        mMyWallpaperVideoPlayFragment.setDataHelper(new MyWallpaperVideoPlayFragment.DataHelper() {
            @Override
            public void initData(VideoCallback callback) {
                MyVideoPlayActivity.this.loadData(callback);
            }

            @Override
            public void loadMoreData(int page, VideoCallback callback) {
                // The page argument is ignored; the activity's own counter is advanced here and is
                // rolled back inside loadData if that page fails or comes back empty.
                mPageNum++;
                MyVideoPlayActivity.this.loadData(callback);
            }

            @Override
            public int getInitPosition() {
                return 0;
            }

            @Override
            public List<DouhuaBean> getInitVideoList() {
                return null;
            }

            @Override
            public int getInitPage() {
                return 0;
            }

            @Override
            public void getProductDetailBean(ProduceCallback callback) {
                // Product details are fetched only for a current video with a non-empty goods id;
                // otherwise the callback is never called.
                DouhuaBean douhuaBean = mMyWallpaperVideoPlayFragment.getCurVideoBean();
                if (douhuaBean != null && !TextUtils.isEmpty(douhuaBean.getGoodsid())) {
                    loadProductData(douhuaBean.getGoodsid(), callback);
                }
            }
        });
    }

    @Override
    protected void findExtras() {
        // START_PAGE_NUM is read first so that it can serve as the default, and mPageNum starts
        // from the same value.
        START_PAGE_NUM = getIntent().getIntExtra("pageNum", START_PAGE_NUM);
        mPageNum = START_PAGE_NUM;
        firstVideoId = getIntent().getStringExtra("videoid");
        mUserid = getIntent().getStringExtra("userid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle; the null check covers calls made before init
        // has created the fragment.
        if (mMyWallpaperVideoPlayFragment != null) {
            mMyWallpaperVideoPlayFragment.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMyWallpaperVideoPlayFragment != null) {
            mMyWallpaperVideoPlayFragment.resumePlay();
        }
    }

    /**
     * Posts the same list request as loadData, but the result replaces the fragment's data through
     * freshData instead of going to a VideoCallback. Both success and error stop the refresh
     * spinner.
     */
    private void refreshData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/hisshowlist");
        params.addBodyParameter("userid", mUserid);
        params.addBodyParameter("pageIndex", mPageNum + "");//分页索引
        params.addBodyParameter("pageSize", PAGESIZE + "");//每页记录数
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画或者壁纸视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(MyVideoPlayActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // After a swipe refresh START_PAGE_NUM is 0, so a non-empty list or a null
                    // list goes to freshData while mPageNum is 0. An empty list takes the else
                    // branch, where nothing changes because mPageNum is not above the start page.
                    if (listbean == null || listbean.size() != START_PAGE_NUM) {
                        if (mPageNum == 0) {
                            mMyWallpaperVideoPlayFragment.freshData(listbean);
                        }
                    } else {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    }
                } else {
                    MyToast.makeMyText(MyVideoPlayActivity.this, msg);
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

    /**
     * Fetches page mPageNum of the user's videos and passes the result to the fragment's callback.
     * On an error, a non-success code or an empty page, mPageNum is stepped back by one, but never
     * below START_PAGE_NUM. In those cases the callback is not called.
     */
    private void loadData(VideoCallback callback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/hisshowlist");
        params.addBodyParameter("userid", mUserid);
        params.addBodyParameter("pageIndex", mPageNum + "");//分页索引
        params.addBodyParameter("pageSize", PAGESIZE + "");//每页记录数
        MyHttpManagerMiddle.postHttpCode(params, "获取某人的小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                // Undoes the increment made in loadMoreData, so scrolling again asks for the same
                // page instead of skipping it.
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
                MyToast.makeMyText(MyVideoPlayActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() != 0) {
                        // Trimming happens only on the starting page: the items before the opened
                        // video are dropped. For example, ids [a, b, c, d] with firstVideoId c
                        // pass [c, d] on. If the id is not in the page, currIndex stays -1 and the
                        // callback receives an empty list.
                        if (mPageNum == START_PAGE_NUM) {
                            // On the first page, start the list at the video that was opened
                            List<DouhuaBean> temp = new ArrayList<>();
                            int currIndex = -1;
                            for (int i = 0; i < listbean.size(); i++) {
                                if (listbean.get(i).getId().equals(firstVideoId)) {
                                    currIndex = i;
                                    temp.add(listbean.get(i));
                                } else if (currIndex > -1) {
                                    temp.add(listbean.get(i));
                                }
                            }
                            callback.onSuccess(temp);
                        } else {
                            callback.onSuccess(listbean);
                        }
                    } else {
                        // An empty page means there is nothing further; stepping back keeps the
                        // next load-more request on the last real page index.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    }
                } else {
                    // A non-success code is treated like an error: the page is rolled back and the
                    // server's message is shown.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(MyVideoPlayActivity.this, msg);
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
        // Pull-to-refresh is enabled only while the first video is selected, so a downward drag on
        // any other page goes to the pager rather than starting a reload.
        if (position == 0) {
            swiperefresh.setEnabled(true);
        } else {
            swiperefresh.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives download progress for the wallpaper video. It shows a progress dialog while loading
     * and sets the wallpaper once the file is saved.
     */
    public class MyDownloadViewHolder extends DownloadViewHolder {
        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            if (mDownLoadingDialog == null) {
                mDownLoadingDialog = createDialog();
            }
            mDownLoadingDialog.show();
        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("onLoading", "文件总大小:" + total + ";当前下载进度:" + current);
            float currentBytes = current;
            float totalBytes = total;
            // Gives a whole-number percentage; for example, 250 of 1000 bytes gives 25.0, shown as
            // 25%. A total of 0 yields a non-finite float, which the int cast turns into 0 for NaN
            // or Integer.MAX_VALUE for infinity.
            float p = (currentBytes / totalBytes) * 100;
            if (progressView != null) {
                progressView.setText("已下载" + (int) p + "%");
            }
        }

        @Override
        public void onSuccess(File result) {
            if (mDownLoadingDialog != null) {
                // hide rather than dismiss, so the lazily built dialog can be shown again by the
                // next download.
                mDownLoadingDialog.hide();
            }
            // The file has been written to currPaperLocalurl, which downLoadPhoto set before
            // starting the download.
            setDouhuaWallpaper();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mDownLoadingDialog != null) {
                mDownLoadingDialog.hide();
            }
            MyToast.makeMyText(MyVideoPlayActivity.this, getString(R.string.failture_server));
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    }

    /**
     * Asks for product details by goods id, sent as a query parameter. The callback is reached
     * only on a success code with a non-null body, and errors are silent, so the caller may never
     * hear back.
     */
    private void loadProductData(String goodid, ProduceCallback callback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/goods/goodsdetail");
        params.addQueryStringParameter("goodsid", goodid);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null) {
                        callback.onSuccess(listbean);
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<ProductDetailBean>>() {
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

    private void downLoadPhoto(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The local cache path is the wallpaper cache directory plus the MD5 of the URL, so
            // the same URL always maps to the same file, and a file saved before is reused without
            // downloading.
            currPaperLocalurl = Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(url);
            File file = new File(currPaperLocalurl);
            if (file.exists()) {
                setDouhuaWallpaper();
            } else {
                // When the permission is missing, the check only starts the request and returns
                // false; nothing here retries the download after it is granted, so the user has to
                // tap again.
                if (checkPermissionREAD_EXTERNAL_STORAGE(MyVideoPlayActivity.this)) {
                    DownloadManager.getInstance().startDownload(url, currPaperLocalurl, true, false, new MyDownloadViewHolder());
                }
            }
        }
    }

    /**
     * Sends the like state for a video, where status 1 means liked and 0 means not liked. The
     * caller has already flipped the bean's agreestate; these callbacks only show a toast on
     * failure and leave the bean as it was set.
     */
    private void like(String dataid, int status) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/agree");
        params.addBodyParameter("status", status + "");
        params.addBodyParameter("videoid", dataid);
        MyHttpManagerMiddle.postHttpCode(params, "抖画点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(MyVideoPlayActivity.this, getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {

                } else {
                    MyToast.makeMyText(MyVideoPlayActivity.this, msg);
                }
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

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Reads currPaperLocalurl, so it must run only after downLoadPhoto has set that path. The
     * service object is created once and kept for later calls.
     */
    private void setDouhuaWallpaper() {
        if (mDouhuaVideoWallpaper == null) {
            mDouhuaVideoWallpaper = new DouhuaWallpaperService();
        }
        mDouhuaVideoWallpaper.setToWallPaper(MyVideoPlayActivity.this, currPaperLocalurl);
    }

    /**
     * Besides building the dialog, this stores the inflated progress TextView in progressView,
     * which onLoading writes to. The dialog can be cancelled by the back key or by a touch outside
     * it.
     */
    private Dialog createDialog() {
        Dialog loadingDialog = new Dialog(this, R.style.WaitProgressDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.download_dialog_loading, null);
        progressView = (TextView) v.findViewById(R.id.progress);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Request code used by both permission-request paths and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * 检查文件读权限
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        // Runtime permissions apply only from Marshmallow on; below that the permission is granted
        // at install time and the check returns true. It returns false whenever a request or an
        // explanation dialog has to be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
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

    /**
     * 设置提示窗
     */
    public void showDialog(String msg, final Context context,
                           final String permission) {
        // The explanation dialog requests the permission only when the positive button is pressed;
        // cancelling it leaves the permission unrequested.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only a denial gives feedback. A grant does nothing here, and an empty result
                // array, as from an interrupted request, is ignored.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(MyVideoPlayActivity.this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    /**
     * Reuses one comment dialog across videos, pointing it at the given bean each time. After
     * comments change, the wrap's counter is refreshed from data.getReviewct().
     */
    private void showLovewallCommentDialog(final VideoPlayWrap wrap, final DouhuaBean data) {
        if (mDouhuaCommentDialog == null) {
            mDouhuaCommentDialog = new DouhuaCommentDialog();
        }
        mDouhuaCommentDialog.setLoveWallNewBean(data);
        mDouhuaCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                wrap.setCommentNum("" + data.getReviewct());
            }
        });

        try {
            // A dialog that is still added is removed first, so that show is not called on a
            // fragment that is already attached. Any exception, such as showing after the state
            // has been saved, is logged and the dialog is not shown.
            if (!mDouhuaCommentDialog.isAdded()) {
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    public DouhuaCommentDialog mDouhuaCommentDialog;
    private String currPaperLocalurl;
    /**
     * Handles the taps the fragment's video views forward to the activity. Most actions send the
     * user to another screen, and the like and comment actions change or show data for the tapped
     * video.
     */
    private VideoPlayWrap.ActionListener mActionListener = new VideoPlayWrap.ActionListener() {
        @Override
        public void onZanClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {
            if (LoginHelperUtil.isLogined()) {
                // Toggles between 1 and 0 on the bean first, so the view's state changes before
                // the server answers. Users who are not logged in are sent to login instead.
                if (videoBean.getAgreestate() == 1) {
                    videoBean.setAgreestate(0);
                    like(videoBean.getId(), 0);
                } else {
                    videoBean.setAgreestate(1);
                    like(videoBean.getId(), 1);
                }
            } else {
                startActivity(new Intent(MyVideoPlayActivity.this, LoginActivity.class));
            }
        }

        @Override
        public void onCommentClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {
            showLovewallCommentDialog(videoPlayWrap, videoBean);
        }

        @Override
        public void onFollowClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {

        }

        @Override
        public void onAvatarClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {
            // Opens the author's profile only when user info is present; otherwise the tap does
            // nothing.
            if (videoBean.getUserinfo() != null) {
                Intent intent = new Intent(MyVideoPlayActivity.this, PersonalActivity.class);
                intent.putExtra("userid", videoBean.getUserinfo().getUserid());
                startActivity(intent);
            }
        }

        @Override
        public void onShareClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {

        }

        @Override
        public void onCallClick() {
            // Opens the post screen with a fixed theme name for logged-in users, and the login
            // screen otherwise.
            if (LoginHelperUtil.isLogined()) {
                Intent intent = new Intent(MyVideoPlayActivity.this, PostDongtaiActivity.class);
                intent.putExtra("themeName", "抖画打卡");
                startActivity(intent);
            } else {
                startActivity(new Intent(MyVideoPlayActivity.this, LoginActivity.class));
            }
        }

        @Override
        public void onProduceClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean, ProductDetailBean prodata) {
            // The analytics event is logged on every tap, even when there is no product data and
            // nothing opens.
            MobclickAgent.onEvent(MyVideoPlayActivity.this, "douhua_dingzhi");
            if (prodata != null) {
                Intent intent = new Intent(MyVideoPlayActivity.this, PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", prodata.getGoodsid());
                startActivity(intent);
            }
        }

        @Override
        public void onSetWallpaperClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {
            // Starts the wallpaper flow from the video's URL; downLoadPhoto ignores an empty URL.
            downLoadPhoto(videoBean.getVideourl());
        }

        @Override
        public void onMoreWallpaperClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {
            startActivity(new Intent(MyVideoPlayActivity.this, MoreWallpaperActivity.class));
        }

        @Override
        public void onStoryClick(VideoPlayWrap videoPlayWrap, DouhuaBean videoBean) {
            Intent intentStory = new Intent(MyVideoPlayActivity.this, StoryPlayActivity.class);
            intentStory.putExtra("storyid", videoBean.getStoryid());
            intentStory.putExtra("videoid", videoBean.getId());
            if (videoBean.getStoryinfo() != null && !TextUtils.isEmpty(videoBean.getStoryinfo().getVideosort())) {
                // Finds this video's position in the story's comma-separated id order. If the id
                // is not found, the position stays 0, so the story opens at its first item.
                String[] nums = videoBean.getStoryinfo().getVideosort().split(",");
                int temnum = 0;
                for (int i = 0; i < nums.length; i++) {
                    if (videoBean.getId().equals(nums[i])) {
                        temnum = i;
                        break;
                    }
                }
                // The position is split into a page and an offset within that page. For example,
                // with a page size of 12, position 14 gives pageNum 1 and index 2.
                int pageNum = temnum / StoryPlayActivity.PAGESIZE;
                int index = temnum - pageNum * StoryPlayActivity.PAGESIZE;
                intentStory.putExtra("pageNum", pageNum);
                intentStory.putExtra("index", index);
                // Rounded up, so the last 6 of thirty ids, on a third page of 12, give totalPage 3.
                int total = (nums.length + StoryPlayActivity.PAGESIZE - 1) / StoryPlayActivity.PAGESIZE;
                intentStory.putExtra("totalPage", total);
            }
            startActivity(intentStory);
        }
    };
}
