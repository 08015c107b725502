/*
 * Shows a paged feed of short wallpaper videos in a child player fragment and routes the player's
 * button taps (like, comment, avatar, product, story, set wallpaper, more) to network calls or
 * other activities. The player pulls pages through the DataHelper installed in operationUI, which
 * calls loadData with the shared page counter mPageNum; pull-to-refresh resets that counter and
 * pushes the first page through refreshData. Playback is paused and resumed from lifecycle hooks,
 * outer pager selection and bus events, gated by mOuterViewPagerPosition and mHomeIsHidden.
 * Setting a wallpaper reuses a cached file named after the URL hash, or downloads it after a
 * storage-permission check, then hands the path to a wallpaper service.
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
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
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
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.lanlavel.douhua.eventbus.EventBean;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.SoftwareUpdate.SoftwareUpdateUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.widget.dialog.AgreeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * Registered as the player's page change listener; only onPageSelected acts, turning
 * pull-to-refresh on or off.
 */
public class WallpaperFragment extends TempSupportFragment implements ViewPager.OnPageChangeListener {
    private SwipeRefreshLayout swiperefresh;
    /**
     * Position of this tab in the outer pager: playback resumes only when mOuterViewPagerPosition
     * equals it, and positions passed to the player are shifted down by it.
     */
    private final int INDEX_POS = 1;
    /**
     * Sent as menucode with both list requests, so refresh and paging hit the same feed.
     */
    private final String menucode = "901001";
    private int mOuterViewPagerPosition = 0;
    private MyWallpaperVideoPlayFragment mWallpaperVideoPlayFragment;
    /**
     * Sent as pageSize with both list requests.
     */
    private final int PAGESIZE = 4;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page counter shared by refreshData and loadData: pull-to-refresh resets it to
     * START_PAGE_NUM, loadMoreData overwrites it with the player's page, and an empty later page
     * steps it back by one.
     */
    private int mPageNum = START_PAGE_NUM;
    public DouhuaCommentDialog mDouhuaCommentDialog;
    /**
     * Set by PAUSE_DOUHUA_EVENT and cleared by event 1001; while true, onResume does not restart
     * playback.
     */
    private boolean mHomeIsHidden;
    private AgreeDialog mAgreeDialog;

    /**
     * Path handed to the wallpaper service: first the cache path built from the URL hash, then
     * replaced by the downloaded file's absolute path.
     */
    private String currPaperLocalurl;
    /**
     * Created on the first download start and reused by later downloads until clearMemory drops
     * it.
     */
    private Dialog mDownLoadingDialog;
    /**
     * Text view inside the download dialog, captured in createDialog so onLoading can write the
     * percentage.
     */
    private TextView progressView;
    /**
     * Receives the player's button taps; each item callback gets the wrap showing the item and its
     * DouhuaBean.
     */
    private VideoPlayWrap.ActionListener mActionListener = new VideoPlayWrap.ActionListener() {
        @Override
        public void onZanClick(VideoPlayWrap wrap, DouhuaBean data) {
            // 点赞接口
            if (LoginHelperUtil.isLogined()) {//已登录
                // Flips the local agreestate first, then sends the new value: agreestate 1 becomes
                // 0 and like(id, 0) is sent, any other value becomes 1 and like(id, 1) is sent.
                if (data.getAgreestate() == 1) {
                    data.setAgreestate(0);
                    like(data.getId(), 0);
                } else {
                    data.setAgreestate(1);
                    like(data.getId(), 1);
                }
            } else {
                // Users who aren't logged in go to login and the like state is left unchanged.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }

        @Override
        public void onCommentClick(VideoPlayWrap wrap, DouhuaBean data) {
            // 评论
            showLovewallCommentDialog(wrap, data);
        }

        @Override
        public void onFollowClick(VideoPlayWrap wrap, DouhuaBean data) {
            // 关注
        }

        @Override
        public void onAvatarClick(VideoPlayWrap wrap, DouhuaBean data) {
            //跳转个人主页
            if (data.getUserinfo() != null) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userid", data.getUserinfo().getUserid());
                startActivity(intent);
            }
        }

        @Override
        public void onShareClick(VideoPlayWrap wrap, DouhuaBean data) {
            // 分享
        }

        @Override
        public void onCallClick() {
            // 打call
            if (LoginHelperUtil.isLogined()) {//已登录
                Intent intent = new Intent(getActivity(), PostDongtaiActivity.class);
                intent.putExtra("themeName", "抖画打卡");
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }

        @Override
        public void onProduceClick(VideoPlayWrap wrap, DouhuaBean data, ProductDetailBean prodata) {
            // The analytics event is recorded on every tap, even when no product data is present.
            MobclickAgent.onEvent(getActivity(), "douhua_dingzhi");
            // Without product data the tap only records the event and opens nothing.
            if (prodata != null) {
                Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", prodata.getGoodsid());
                startActivity(intent);
            }
        }

        @Override
        public void onSetWallpaperClick(VideoPlayWrap wrap, DouhuaBean data) {
            //设置抖画壁纸
            downloadWallpaperVideo(data.getVideourl());
        }

        @Override
        public void onMoreWallpaperClick(VideoPlayWrap wrap, DouhuaBean data) {
            //更多壁纸
            startActivity(new Intent(getActivity(), MoreWallpaperActivity.class));
        }

        @Override
        public void onStoryClick(VideoPlayWrap wrap, DouhuaBean data) {
            //所属故事
            Intent intentStory = new Intent(getActivity(), StoryPlayActivity.class);
            // storyid and videoid are always sent; paging extras are added only when the story has
            // a videosort list.
            intentStory.putExtra("storyid", data.getStoryid());
            intentStory.putExtra("videoid", data.getId());
            if (data.getStoryinfo() != null && !TextUtils.isEmpty(data.getStoryinfo().getVideosort())) {
                // videosort is a comma-separated list of video ids in story order; this item's
                // index in it is converted into a page and an offset.
                String[] nums = data.getStoryinfo().getVideosort().split(",");
                int temnum = 0;
                for (int i = 0; i < nums.length; i++) {
                    // If the id is not in the list, temnum stays 0 and the story opens at page 0,
                    // index 0.
                    if (data.getId().equals(nums[i])) {
                        temnum = i;
                        break;
                    }
                }
                // With a story page size of 10, index 23 gives pageNum 2 and index 3.
                int pageNum = temnum / StoryPlayActivity.PAGESIZE;     //当前视频所在第几页
                int index = temnum - pageNum * StoryPlayActivity.PAGESIZE;  //在第几页的第几个
                intentStory.putExtra("pageNum", pageNum);
                intentStory.putExtra("index", index);
                // Ceiling division: 25 ids with a page size of 10 give (25 + 9) / 10 = 3 pages.
                int total = (nums.length + StoryPlayActivity.PAGESIZE - 1) / StoryPlayActivity.PAGESIZE;     //当前一共多少页
                intentStory.putExtra("totalPage", total);
            }
            getActivity().startActivity(intentStory);
        }
    };
    private DouhuaWallpaperService mDouhuaVideoWallpaper;

    @Override
    protected void init() {
        // Builds the player, wires the button and page listeners, and tells it the current outer
        // position shifted by INDEX_POS (0 - 1 = -1 before any selection), then places it in
        // R.id.replaced.
        mWallpaperVideoPlayFragment = new MyWallpaperVideoPlayFragment();
        mWallpaperVideoPlayFragment.setActionListener(mActionListener);
        mWallpaperVideoPlayFragment.setVideoPageChangeListener(this);
        mWallpaperVideoPlayFragment.onOuterPageSelected(mOuterViewPagerPosition - INDEX_POS);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.replaced, mWallpaperVideoPlayFragment);
            tx.commit();
        }
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh1);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network, the spinner is stopped at once and a toast is shown instead of
                // a request.
                if (checkNetwork()) {
                    // Must reset before refreshData, which only hands data to the player when
                    // mPageNum is START_PAGE_NUM.
                    mPageNum = START_PAGE_NUM;
                    refreshData();
                } else {
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        // Paired with unregister in clearMemory so onUserEvent stops after cleanup.
        EventBus.getDefault().register(this);
        // The player calls initData for its first load and loadMoreData with a page number; both
        // fetch through loadData using mPageNum and answer through the given callback.
        mWallpaperVideoPlayFragment.setDataHelper(new MyWallpaperVideoPlayFragment.DataHelper() {
            @Override
            public void initData(VideoCallback callback) {
                loadData(callback);
            }

            @Override
            public void loadMoreData(int page, VideoCallback callback) {
                mPageNum = page;
                loadData(callback);
            }

            @Override
            public int getInitPosition() {
                // With position 0, page 0 and a null initial list, the player starts empty and
                // must load its items through initData.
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
                // Looks up the product for the item now showing; with no current item or an empty
                // goodsid no request is made and the callback is never called.
                DouhuaBean douhuaBean = mWallpaperVideoPlayFragment.getCurVideoBean();
                if (douhuaBean != null && !TextUtils.isEmpty(douhuaBean.getGoodsid())) {
                    loadProductData(douhuaBean.getGoodsid(), callback);
                }
            }
        });
    }

    @Override
    protected void clearMemory() {
        // Also dismisses the download dialog and drops the reference, so the next download builds
        // a new dialog.
        EventBus.getDefault().unregister(this);
        if (mDownLoadingDialog != null) {
            mDownLoadingDialog.dismiss();
            mDownLoadingDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWallpaperVideoPlayFragment != null) {
            // Playback stops whenever this fragment pauses, whatever tab is selected.
            mWallpaperVideoPlayFragment.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when this tab is the selected outer page and the home screen has not been
        // hidden by a bus event.
        if (mOuterViewPagerPosition == INDEX_POS && !mHomeIsHidden && mWallpaperVideoPlayFragment != null) {
            mWallpaperVideoPlayFragment.resumePlay();
        }
    }

    public void onOuterPageSelected(int position) {
        // Stored before forwarding so onResume and event 1001 can compare it with INDEX_POS even
        // while the player is null.
        mOuterViewPagerPosition = position;
        if (mWallpaperVideoPlayFragment != null) {
            // the player's own page is 0: this tab's position INDEX_POS
            mWallpaperVideoPlayFragment.onOuterPageSelected(position - INDEX_POS);
        }
    }


    /**
     * 下拉刷新
     */
    private void refreshData() {
        // Same request as loadData, but a first-page result replaces the player's list through
        // freshData instead of going to a callback.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode", menucode);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onError(Throwable ex) {
                // Responses can arrive after the fragment is detached; getResources and the
                // refresh view must not be touched then.
                if (!isAdded()) {
                    return;
                }
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                if (!isAdded()) {
                    return;
                }
                swiperefresh.setRefreshing(false);
                // The response code is compared with the success_code string resource; any other
                // code shows the server's message.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty first page changes nothing, so the list already on screen stays.
                    if (listbean != null && listbean.size() == 0) {// 没有更多数据时返回空数组 [ ]
                        // 1、已经第二页出现没有更多的情况时，页码要自减
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        if (mPageNum == START_PAGE_NUM) {// 加载第一页
                            mWallpaperVideoPlayFragment.freshData(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(final VideoCallback callback) {
        // Fetches page mPageNum for the player's initial load or load-more and delivers items to
        // the player's callback.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode", menucode);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取壁纸小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onError(Throwable ex) {
                if (!isAdded()) {
                    return;
                }
                // The refresh spinner is stopped here too, so a failed load-more also ends a
                // running pull-to-refresh.
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                if (!isAdded()) {
                    return;
                }
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page past the first steps the counter back: a request for page 3
                    // that returns [] leaves mPageNum at 2, and the callback is not called.
                    if (listbean != null && listbean.size() == 0) {// 没有更多数据时返回空数组 [ ]
                        // 1、已经第二页出现没有更多的情况时，页码要自减
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        // Both branches pass the list to the same callback; the player decides how
                        // to use it.
                        if (mPageNum == START_PAGE_NUM) {// 加载第一页
                            callback.onSuccess(listbean);
                        } else {
                            callback.onSuccess(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }


    /**
     * Runs on the main thread with priority 1; 1001 and PAUSE_DOUHUA_EVENT are the only operation
     * types handled, others are ignored.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (event != null) {
            int type = event.getOpertype();
            switch (type) {
                case 1001:
                    mHomeIsHidden = false;
                    // Clearing the hidden flag restarts playback only if this tab is the selected
                    // outer page.
                    if (mOuterViewPagerPosition == INDEX_POS && mWallpaperVideoPlayFragment != null) {
                        mWallpaperVideoPlayFragment.resumePlay();
                    }
                    break;
                case EventBean.PAUSE_DOUHUA_EVENT:
                    // The flag is set even when the player is null, so a later onResume will not
                    // restart playback.
                    mHomeIsHidden = true;
                    if (mWallpaperVideoPlayFragment != null) {
                        mWallpaperVideoPlayFragment.pausePlay();
                    }
                    break;
            }
        }
    }

    /**
     * 页码自增
     */
    private void loadMore() {
        mPageNum++;
    }

    /**
     * Reuses one AgreeDialog; confirming starts a check of the server's version code, cancelling
     * finishes the host activity.
     */
    private void showAgreeDialog() {
        if (mAgreeDialog == null) {
            mAgreeDialog = new AgreeDialog();
        }
        mAgreeDialog.setOnClickBtListner(new AgreeDialog.OnClickBtListner() {
            @Override
            public void OnSure() {
                SoftwareUpdateUtil softwareUpdateUtil = new SoftwareUpdateUtil(getActivity(), false);
                softwareUpdateUtil.getServerVersionCode(); // 检查服务器最新版本的版本号
            }

            @Override
            public void OnCancle() {
                getActivity().finish();
            }
        });
        try {
            // An already added dialog is removed and shown again; a show after state is saved
            // throws, and the exception is only logged.
            if (!mAgreeDialog.isAdded()) {
                mAgreeDialog.show(getChildFragmentManager(), "mAgreeDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mAgreeDialog).commit();
                mAgreeDialog.show(getChildFragmentManager(), "mAgreeDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 只有第一页允许下拉刷新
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
     * 加载产品详情数据
     */
    private void loadProductData(String goodid, final ProduceCallback callback) {
        // goodsid is added as a query-string parameter although the request is sent through
        // postHttpCode.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/goodsdetail");
        params.addQueryStringParameter("goodsid", goodid);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<ProductDetailBean>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {

                // Only a success code with a non-null body reaches the callback; errors and other
                // codes are silent.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null) {
                        callback.onSuccess(listbean);
                    }
                }

            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * 抖画点赞接口
     */
    private void like(String dataid, int status) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/agree");
        params.addBodyParameter("status", status + "");//1为点赞，0为取消点赞
        params.addBodyParameter("videoid", dataid);//小视频ID

        // The Integer result is not used; only a code other than success_code is reported, as a
        // toast with the server message.
        MyHttpManagerMiddle.postHttpCode(params, "抖画点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {


            @Override
            public Type getType() {
                return new com.google.gson.reflect.TypeToken<ResponseMessage<Integer>>() {
                }.getType();
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String code, String msg, Integer integer) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * 下载壁纸文件
     */
    private void downloadWallpaperVideo(String url) {
        // An empty or null URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            // The cache file name is the MD5 hex of the URL, so the same video URL always maps to
            // the same file and a second tap sets it without downloading.
            currPaperLocalurl = Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(url);
            File file = new File(currPaperLocalurl);
            if (file.exists()) {
                setDouhuaWallpaper();
            } else {
                // When permission is missing, the rationale dialog or system request starts and
                // this tap ends; the download is not started again when permission is granted, so
                // the button must be tapped again.
                if (checkPermissionREAD_EXTERNAL_STORAGE(getActivity())) {
                    DownloadManager.getInstance().startDownload(url, currPaperLocalurl, true, false, new MyDownloadViewHolder());
                }
            }
        }
    }


    /**
     * Drives the download dialog: shown on start, percentage text on progress, hidden on success
     * or error, and the wallpaper set on success.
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
            // Progress is current over total as a percentage: 2,500,000 of 10,000,000 bytes gives
            // 25.0, shown truncated as 25%.
            float p = ((float) current / total) * 100;
            if (progressView != null) {
                progressView.setText("已下载" + (int) p + "%");
            }
        }

        @Override
        public void onSuccess(File result) {
            if (mDownLoadingDialog != null) {
                // Hidden rather than dismissed, so the same dialog is shown again on the next
                // download; clearMemory dismisses it.
                mDownLoadingDialog.hide();
            }
            // The field now holds the real file path instead of the path built before the
            // download.
            currPaperLocalurl = result.getAbsolutePath();
            setDouhuaWallpaper();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mDownLoadingDialog != null) {
                mDownLoadingDialog.hide();
            }
            // The failed file is not removed here; the next tap checks file.exists() again on the
            // same cache path.
            MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }

    /**
     * 设置为抖画壁纸
     */
    private void setDouhuaWallpaper() {
        // The service instance is created on first use and reused for later wallpaper changes.
        if (mDouhuaVideoWallpaper == null) {
            mDouhuaVideoWallpaper = new DouhuaWallpaperService();
        }
        // This reads the field, which holds the cached path from downloadWallpaperVideo or the file
        // just passed to onSuccess.
        mDouhuaVideoWallpaper.setToWallPaper(getActivity(), currPaperLocalurl);
    }

    private Dialog createDialog() {
        // Back or an outside tap closes it; progressView is captured here so the holder's
        // onLoading can update it.
        Dialog loadingDialog = new Dialog(getActivity(), R.style.WaitProgressDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.download_dialog_loading, null);
        progressView = (TextView) v.findViewById(R.id.progress);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }


    /**
     * Request code used by both request paths and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * 检查读取存储权限，未授权时发起申请
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        // Returns true only when reading storage is allowed: always below API 23, where
        // permissions are granted at install, otherwise only when already granted; a missing grant
        // starts the rationale or request and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The context is cast to Activity, so callers must pass an Activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
     * Explains why the permission is needed; the positive button requests it through the fragment,
     * so the result returns to this fragment's onRequestPermissionsResult.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // A denial shows a toast; a grant does nothing further, and an empty result array
                // is ignored.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(getActivity(), "文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;

            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 抖画评论
     */
    private void showLovewallCommentDialog(final VideoPlayWrap wrap, final DouhuaBean data) {
        // One comment dialog is reused; the bean and refresh listener are set again on each open
        // so they follow the item last tapped.
        if (mDouhuaCommentDialog == null) {
            mDouhuaCommentDialog = new DouhuaCommentDialog();
        }
        mDouhuaCommentDialog.setLoveWallNewBean(data);
        mDouhuaCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                // When the dialog reports a refresh, the bean's current reviewct is written into
                // the wrap as text.
                wrap.setCommentNum(data.getReviewct() + "");
            }
        });
        try {
            if (!mDouhuaCommentDialog.isAdded()) {
                mDouhuaCommentDialog.show(getChildFragmentManager(), "mDouhuaCommentDialog");
            } else {
                // An already added dialog is removed before being shown again; a show after state
                // is saved throws, and the exception is only logged.
                getChildFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getChildFragmentManager(), "mDouhuaCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

}
