/*
 * Shows the user's own short videos in a pager fragment and lets the user like, comment on, open
 * and download them, including setting a video as a live wallpaper. init creates the fragment and
 * wires it to this activity's action and page listeners. operationUI hands it a DataHelper whose
 * calls go to loadData, which requests one page from the server and trims the first page so that
 * it starts at the video id taken from the intent. Pull-to-refresh resets paging and calls
 * refreshData instead. Both loaders share mPageNum, START_PAGE_NUM and menucode, and downloading
 * and wallpaper setting share currPaperLocalurl.
 */
package com.lanlavel.douhua.ui.wallpaper;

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
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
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

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  我的壁纸视频页面
 */

@ContentView(R.layout.activity_mywallpaperplay)
public  class MyWallpaperPlayActivity extends TempFragmentActivity implements ViewPager.OnPageChangeListener{
    /**
     * Id read from the "videoid" extra. The first page is cut so that it begins at this video; if
     * it is absent or not on that page, no item matches and an empty list is delivered.
     */
    private String firstVideoId;
    private final String mDouhuaMenuid = "301001";
    private final String mVideoWallMenuid = "901001";//壁纸视频
    /**
     * findExtras overwrites this with mDouhuaMenuid, so after it runs every list request sends
     * that code instead of the wallpaper default.
     */
    private String menucode = mVideoWallMenuid;//默认加载壁纸视频
    /**
     * Not a constant: findExtras sets it from the "pageNum" extra and pull-to-refresh resets it to
     * 0. Both loaders compare mPageNum against it to decide whether an empty result should step
     * the page back.
     */
    private int START_PAGE_NUM = 0;//开始页
    private   int mPageNum = START_PAGE_NUM;//当前页码
    /**
     * Sent as pageSize with every list request from refreshData and loadData.
     */
    public final static int PAGESIZE = 4;
    /**
     * Filled from the "videoType" extra; nothing else in this class reads it.
     */
    private int videoType = 0;
    private MyWallpaperVideoPlayFragment mMyWallpaperVideoPlayFragment;
    public DouhuaCommentDialog mDouhuaCommentDialog;
    @ViewInject(R.id.swiperefresh)
    private SwipeRefreshLayout swiperefresh;
    @ViewInject(R.id.close_bt)
    private ImageView close_bt;
    /**
     * Created on the first wallpaper set and reused after that.
     */
    private DouhuaWallpaperService mDouhuaVideoWallpaper;
    /**
     * Assigned by createDialog and updated by download progress; it stays null until the first
     * download dialog is built.
     */
    private TextView progressView;
    private Dialog mDownLoadingDialog;
    /**
     * Cache path of the most recently requested wallpaper video, built from an MD5 of its URL;
     * setDouhuaWallpaper reads it.
     */
    private String currPaperLocalurl;
    @Override
    protected void init() {
        // Builds the player fragment and installs it in the container before any data is
        // requested.
        mMyWallpaperVideoPlayFragment = new MyWallpaperVideoPlayFragment();
        mMyWallpaperVideoPlayFragment.setActionListener(mActionListener);
        // Page selections reach onPageSelected here, which turns pull-to-refresh on or off.
        mMyWallpaperVideoPlayFragment.setVideoPageChangeListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.replaced, mMyWallpaperVideoPlayFragment);
            tx.commit();
        }
    }

    /**
     * Status-bar styling. On API 19 and above it first tries the vendor light-mode call; if that
     * returns false, it uses a transparent bar with the generic light-mode helper, and if it
     * succeeds, it uses the theme colour. Older versions always get the theme colour.
     */
    @Override
    protected void setLayoutView() {
        //判断Android版本是否不低于19，进行沉浸式设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //判断是否为Flyme，使Flyme状态栏字体变黑模式成立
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
                // Without a network no request is sent, so the spinner has to be stopped here;
                // otherwise no callback would ever stop it.
                if(checkNetwork()){
                    // Resetting the start page as well means refreshData's page-0 check and
                    // empty-page rollback work from 0, so the start page from the intent is
                    // dropped.
                    START_PAGE_NUM = 0;
                    mPageNum = START_PAGE_NUM;
                    refreshData();
                }else {
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(MyWallpaperPlayActivity.this,getString(R.string.netstate_warn));
                }
            }
        });
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    @Override
    protected void operationUI() {
        // The fragment pulls its data through this helper. initData loads the current mPageNum,
        // and loadMoreData first stores the fragment's page number so that the request and the
        // rollback logic both use it.
        mMyWallpaperVideoPlayFragment.setDataHelper(new MyWallpaperVideoPlayFragment.DataHelper() {
            @Override
            public void initData(VideoCallback callback) {
                loadData(callback);
            }

            @Override
            public void loadMoreData(int page, VideoCallback callback) {
                mPageNum = page;
                loadData(callback);
            }

            // The initial position is fixed at 0, and the page below at 0 too, no matter which
            // pageNum extra findExtras read.
            @Override
            public int getInitPosition() {
                return 0;
            }

            @Override
            public List<DouhuaBean> getInitVideoList() {
                // No preloaded list is supplied.
                return null;
            }

            @Override
            public int getInitPage() {
                return 0;
            }

            @Override
            public void getProductDetailBean(ProduceCallback callback) {
                // Product details are fetched only when the current video carries a goods id;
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
        // Reads the launch extras that the later list requests depend on: the menu code, the start
        // page and the first video id.
        videoType = getIntent().getIntExtra("videoType",0);
        menucode = mDouhuaMenuid;
        // The fallback is the field's current value, 0 unless a refresh has run.
        START_PAGE_NUM = getIntent().getIntExtra("pageNum",START_PAGE_NUM);
        mPageNum = START_PAGE_NUM;
        firstVideoId = getIntent().getStringExtra("videoid");

    }

    @Override
    protected void clearMemory() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle. The null checks cover a pause or resume that
        // comes before init has created the fragment.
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
     * Sends the same list request as loadData, but the result replaces the fragment's list through
     * freshData. It does so only when mPageNum is 0, and the list is not trimmed to firstVideoId.
     */
    private void refreshData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/myshowlist");
        params.addBodyParameter("menucodes", menucode);
        params.addBodyParameter("pageIndex", mPageNum+"");
        // PAGESIZE is static, so reading it through the instance gives the same value.
        params.addBodyParameter("pageSize", MyWallpaperPlayActivity.this.PAGESIZE+"");
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画或者壁纸视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {

            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(MyWallpaperPlayActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page past the start steps mPageNum back, so it names the last page
                    // that had data; for example, 2 becomes 1.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            //下拉刷新的时候没有数据了
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {

                        }
                    } else {
                        // A non-empty result for any page other than 0 is not passed on from here.
                        if(mPageNum==0) {
                            mMyWallpaperVideoPlayFragment.freshData(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(MyWallpaperPlayActivity.this, msg);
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
    private VideoPlayWrap.ActionListener mActionListener = new VideoPlayWrap.ActionListener() {
        @Override
        public void onZanClick(VideoPlayWrap wrap, DouhuaBean bean) {
            // The like state is flipped on the bean before the request, and the request carries
            // the new state: 1 to like, 0 to unlike. A user who is not logged in is sent to login
            // and nothing changes.
            if (LoginHelperUtil.isLogined()) {
                if (bean.getAgreestate() == 1) {
                    bean.setAgreestate(0);
                    like(bean.getId(), 0);
                } else {
                    bean.setAgreestate(1);
                    like(bean.getId(), 1);
                }
            } else {
                startActivity(new Intent(MyWallpaperPlayActivity.this, LoginActivity.class));
            }
        }

        @Override
        public void onCommentClick(VideoPlayWrap wrap, DouhuaBean bean) {
            showLovewallCommentDialog(wrap, bean);
        }

        @Override
        public void onFollowClick(VideoPlayWrap wrap, DouhuaBean bean) {

        }

        @Override
        public void onAvatarClick(VideoPlayWrap wrap, DouhuaBean bean) {
            // The profile opens only when the bean carries user info; otherwise the tap does
            // nothing.
            if (bean.getUserinfo() != null) {
                Intent intent = new Intent(MyWallpaperPlayActivity.this, PersonalActivity.class);
                intent.putExtra("userid", bean.getUserinfo().getUserid());
                startActivity(intent);
            }
        }

        @Override
        public void onShareClick(VideoPlayWrap wrap, DouhuaBean bean) {

        }

        @Override
        public void onCallClick() {
            // Opens the post screen with a preset theme name for logged-in users and the login
            // screen for everyone else.
            if (LoginHelperUtil.isLogined()) {
                    Intent intent = new Intent(MyWallpaperPlayActivity.this, PostDongtaiActivity.class);
                    intent.putExtra("themeName", "抖画打卡");
                    startActivity(intent);
            } else {
                startActivity(new Intent(MyWallpaperPlayActivity.this, LoginActivity.class));
            }
        }

        @Override
        public void onProduceClick(VideoPlayWrap wrap, DouhuaBean bean, ProductDetailBean prodata) {
            // The analytics event is recorded on every tap, even when no product data has arrived
            // and no screen opens.
            MobclickAgent.onEvent(MyWallpaperPlayActivity.this, "douhua_dingzhi");
            if (prodata != null) {
                Intent intent = new Intent(MyWallpaperPlayActivity.this, PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", prodata.getGoodsid());
                startActivity(intent);
            }
        }

        @Override
        public void onSetWallpaperClick(VideoPlayWrap wrap, DouhuaBean bean) {
            // Passes the video's URL to the download-or-reuse path, which ends in setting the
            // wallpaper.
            downloadWallpaperVideo(bean.getVideourl());
        }

        @Override
        public void onMoreWallpaperClick(VideoPlayWrap wrap, DouhuaBean bean) {
            startActivity(new Intent(MyWallpaperPlayActivity.this, MoreWallpaperActivity.class));
        }

        @Override
        public void onStoryClick(VideoPlayWrap wrap, DouhuaBean bean) {
            // Opens the story player. When the story has a comma-separated video order, this
            // video's position in it is turned into a page and an in-page index using the story
            // player's page size.
            Intent intentStory = new Intent(MyWallpaperPlayActivity.this, StoryPlayActivity.class);
            intentStory.putExtra("storyid", bean.getStoryid());
            intentStory.putExtra("videoid", bean.getId());
            if (bean.getStoryinfo() != null && !TextUtils.isEmpty(bean.getStoryinfo().getVideosort())) {
                String[] nums = bean.getStoryinfo().getVideosort().split(",");
                // If the id is not in the order list, the position stays 0, so the player starts
                // at page 0, index 0.
                int temnum = 0;
                for (int i = 0; i < nums.length; i++) {
                    if (bean.getId().equals(nums[i])) {
                        temnum = i;
                        break;
                    }
                }
                // Integer division gives the page and the remainder gives the index; for example,
                // with a page size of 10, position 23 gives page 2 and index 3.
                int pageNum = temnum / StoryPlayActivity.PAGESIZE;
                int index = temnum - pageNum * StoryPlayActivity.PAGESIZE;
                intentStory.putExtra("pageNum", pageNum);
                intentStory.putExtra("index", index);
                // Rounded up, so a last partial page counts: 30 ids give a total of 3.
                int total = (nums.length + StoryPlayActivity.PAGESIZE - 1) / StoryPlayActivity.PAGESIZE;
                intentStory.putExtra("totalPage", total);
            }
            startActivity(intentStory);
        }

    };

    /**
     * Requests page mPageNum for menucode and hands non-empty results to the fragment's callback.
     * The first page is trimmed so that playback starts at firstVideoId.
     */
    private void loadData(final VideoCallback callback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/myshowlist");
        params.addBodyParameter("menucodes", menucode);
        params.addBodyParameter("pageIndex", mPageNum+"");
        params.addBodyParameter("pageSize", MyWallpaperPlayActivity.this.PAGESIZE+"");
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画或者壁纸视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {

            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(MyWallpaperPlayActivity.this, getResources().getString(R.string.failture_server));
            }


            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty or null page past the start steps mPageNum back, and the callback
                    // is not called.
                    if (listbean == null || listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            //上拉加载的时候没有数据了
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {

                        }
                    } else {
                        // Items before firstVideoId are skipped, and that item and every one after
                        // it are kept. For example, ids [a,b,c,d] with firstVideoId c give [c,d].
                        if(mPageNum==START_PAGE_NUM) {//指定从哪个视频开始播放
                            List<DouhuaBean> temp = new ArrayList<DouhuaBean>();
                            int currIndex = -1;
                            for (int i = 0; i < listbean.size(); i++) {
                                if(listbean.get(i).getId().equals(firstVideoId)){
                                    currIndex = i;
                                    temp.add(listbean.get(i));
                                }else if(currIndex>-1){
                                    temp.add(listbean.get(i));
                                }
                            }
                            callback.onSuccess(temp);
                        }else {
                            // Pages after the start page are passed on whole.
                            callback.onSuccess(listbean);
                        }
                    }
                } else {
                    // A non-success code shows the server message, and the callback is not called.
                    MyToast.makeMyText(MyWallpaperPlayActivity.this, msg);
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

    /**
     * Pull-to-refresh is enabled only while the first video is shown, so a downward swipe on any
     * later page does not reload the list.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            //可下拉
            swiperefresh.setEnabled(true);
        } else {
            //不可下拉
            swiperefresh.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends the goods id as a query parameter of a POST. Only a success code with a non-null bean
     * reaches the callback; errors are silent.
     */
    private void loadProductData(String goodid, final ProduceCallback callback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/goods/goodsdetail");
        params.addQueryStringParameter("goodsid", goodid);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code) && listbean != null) {
                    callback.onSuccess(listbean);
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

    /**
     * Sends the new like state for one video. On failure it only shows a toast, and the agreestate
     * already set on the bean stays as it is.
     */
    private void like(String dataid, final int status) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/sfacecp/minivideo/agree");
        params.addBodyParameter("status", status + "");
        params.addBodyParameter("videoid", dataid);
        MyHttpManagerMiddle.postHttpCode(params, "抖画点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {

            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(MyWallpaperPlayActivity.this, getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                // The returned integer is ignored on success; only a non-success code is shown.
                if (!getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(MyWallpaperPlayActivity.this, msg);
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
     * Maps the URL to a fixed cache path through its MD5, so a URL that was already downloaded is
     * applied at once without a new download. An empty URL does nothing.
     */
    private void downloadWallpaperVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            currPaperLocalurl = Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(url);
            File file = new File(currPaperLocalurl);
            if (file.exists()) {
                setDouhuaWallpaper();
            } else {
                // Without the permission, the request or the explanation is shown and no download
                // starts; the user has to tap again once it is granted.
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    DownloadManager.getInstance().startDownload(url, currPaperLocalurl, true, false, new MyDownloadViewHolder());
                }

            }
        }
    }

    /**
     * Receives download events for one wallpaper video and drives the progress dialog.
     */
    public class MyDownloadViewHolder extends DownloadViewHolder {

        /**
         * Set when the holder is constructed in downloadWallpaperVideo, just after
         * currPaperLocalurl has been assigned, so it holds that download's target path.
         */
        private final String localPath = currPaperLocalurl;

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            // The dialog is built on the first download and reused after that.
            if (mDownLoadingDialog == null) {
                mDownLoadingDialog = createDialog();
            }
            mDownLoadingDialog.show();
        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("onLoading", "文件总大小:" + total + ";当前下载进度:" + current);
            // Progress as a percentage, truncated by the int cast; for example, 512 of 2048 bytes
            // shows 25%.
            float p = ((float) current / (float) total) * 100;
            if (progressView != null) {
                progressView.setText("已下载" + (int) p + "%");
            }
        }

        @Override
        public void onSuccess(File result) {
            // dismiss() keeps the dialog instance, so the next onStarted can show it again.
            if (mDownLoadingDialog != null) {
                mDownLoadingDialog.dismiss();
            }
            // The path captured when this download was started is applied, whatever was
            // started in between.
            currPaperLocalurl = localPath;
            setDouhuaWallpaper();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Closes the progress dialog and shows a server-failure toast; no wallpaper is set.
            if (mDownLoadingDialog != null) {
                mDownLoadingDialog.dismiss();
            }
            MyToast.makeMyText(MyWallpaperPlayActivity.this, getString(R.string.failture_server));
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }
    }

    /**
     * Uses currPaperLocalurl, so the path must be assigned before this is called, as both the
     * cache hit and the download's success do.
     */
    private void setDouhuaWallpaper() {
        if (mDouhuaVideoWallpaper == null) {
            mDouhuaVideoWallpaper = new DouhuaWallpaperService();
        }
        mDouhuaVideoWallpaper.setToWallPaper(this, currPaperLocalurl);
    }

    /**
     * Besides building the dialog, it points progressView at the dialog's text view. The dialog
     * can be closed with back or a touch outside it.
     */
    private Dialog createDialog() {
        Dialog loadingDialog = new Dialog(this, R.style.WaitProgressDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.download_dialog_loading, null);
        progressView = (TextView) v.findViewById(R.id.progress);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return loadingDialog;
    }

    //动态申请文件读写权限
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Returns true only below API 23 or when read access is already granted. Otherwise it shows
     * the explanation dialog or requests the permission directly, and returns false in both cases.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            Context context) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                flag = false;

            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Explains why the permission is needed. The positive button requests it again with the same
     * request code, so the answer reaches the matching case in onRequestPermissionsResult.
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
     * For the storage request, it only reports a denial; a grant does not restart the download.
     * Any other request code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                //如果请求被取消，那么结果数组是空的。
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }
    /**
     * Reuses one comment dialog. The bean and the refresh listener are replaced on each call, so a
     * count refresh updates the wrap that was tapped last.
     */
    private void showLovewallCommentDialog(final VideoPlayWrap wrap, final DouhuaBean data) {
        if (mDouhuaCommentDialog == null) {
            mDouhuaCommentDialog = new DouhuaCommentDialog();
        }
        mDouhuaCommentDialog.setLoveWallNewBean(data);
        mDouhuaCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                // Writes the bean's current review count into the tapped wrap's comment label.
                wrap.setCommentNum(data.getReviewct() + "");
            }
        });
        try {
            if (!mDouhuaCommentDialog.isAdded()) {
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            } else {
                // A dialog that is already added is removed first, then shown again with the new
                // bean.
                getSupportFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            }
        } catch (Exception e) {
            // Showing a fragment after the instance state has been saved throws; the exception is
            // caught and only logged, so the dialog does not appear.
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }
}
