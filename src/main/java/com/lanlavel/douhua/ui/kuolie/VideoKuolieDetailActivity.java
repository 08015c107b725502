/*
 * Shows a vertical video feed in a KuolieVideoPlayFragment, feeds it pages of HomeListBean items
 * from the server, mixes in draw feed ads from TTAdSdk when the online config allows it, and runs
 * a timed reward task alongside playback. init builds the fragment and attaches its action,
 * play-event and page listeners. operationUI then gives the fragment a DataHelper whose initData
 * and loadMoreData both call loadData, which reads the shared mPageNum and the firstVideoId and
 * isFromeHome values that findExtras takes from the launching Intent. The first page is cut so it
 * starts at firstVideoId and is kept in mVideoList, which the ad loaders change in place. Play
 * events pause and resume the RedTimeView countdown, and when the countdown completes the task is
 * reported to the server and a wallet refresh event is broadcast.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.mine.task.SingleTaskBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskResponseBean;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayView;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayWrap;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.listener.VideoCallback;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.lanlavel.douhua.view.taskview.RedTimeView;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is inflated through the xUtils ContentView annotation, and the ViewInject fields
 * below are bound from that layout by xUtils injection.
 */
@ContentView(R.layout.activity_videokuolie)
public class VideoKuolieDetailActivity extends TempFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Sent as pageSize on every list request. Ad placement relies on page length: with a page of
     * 4, the second ad's random index is 0 to 3, which the shift rules turn into 2, 3 or 4.
     */
    private final int PAGESIZE = 4;
    /**
     * Defaults to 0 and is replaced by the "pageNum" extra in findExtras. Pull-to-refresh resets
     * mPageNum to 0, not to this value.
     */
    private int START_PAGE_NUM = 0;
    /**
     * Shared by refreshData, loadData and loadMoreData. It is incremented before a load-more
     * request and decremented when that page comes back empty, so it stays on the last page that
     * returned data.
     */
    private int mPageNum = START_PAGE_NUM;

    /**
     * Article id from the "articleid" extra. The first page is cut so it begins at the item whose
     * articleid equals this value.
     */
    private String firstVideoId;
    private KuolieVideoPlayFragment mDouhuaVideoPlayFragment;
    /**
     * Created on the first comment tap in onStartCommentActivity and reused for every later one.
     */
    public KuolieCommentDialog mDouhuaCommentDialog;

    @ViewInject(R.id.swiperefresh1)
    private SwipeRefreshLayout swiperefresh;
    @ViewInject(R.id.redTimeView)
    private RedTimeView redTimeView;
    @ViewInject(R.id.return_back)
    private ImageView return_back;
    /**
     * Stays null until intiTTad creates it. Each list load checks for null to choose between
     * setting up the SDK first and requesting ads directly.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the trimmed first page. It is set on page 0, or on a later page if it is still null.
     * loadDrawNativeAd inserts ad items into this same list.
     */
    private List<HomeListBean> mVideoList;

    /**
     * 是否来自首页
     */
    private Boolean isFromeHome;

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        // A refresh runs only when checkNetwork passes. It resets mPageNum to 0 so refreshData's
        // page-0 branch replaces the fragment's list. Without a network, the spinner is stopped at
        // once and a warning toast is shown.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkNetwork()) {
                    mPageNum = 0;
                    refreshData();
                } else {
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(VideoKuolieDetailActivity.this, getString(R.string.netstate_warn));
                }
            }
        });
        // The back arrow finishes the activity and also releases the player through the fragment.
        return_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                VideoKuolieDetailActivity.this.finish();
                mDouhuaVideoPlayFragment.doRelease();
            }
        });
    }

    @Override
    protected void setLayoutView() {
        // On KitKat and later the Flyme light-status-bar call is tried first. If it returns false,
        // the bar is made transparent and light mode is applied through StatusBarUtil. If it
        // returns true, or on older releases, the bar takes the theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
                StatusBarUtil.setColor(VideoKuolieDetailActivity.this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(VideoKuolieDetailActivity.this, StatusBarUtil.StatusBarLightMode(VideoKuolieDetailActivity.this), true);
            } else {
                StatusBarUtil.setColor(VideoKuolieDetailActivity.this, getResources().getColor(R.color.theme_color), 0);
            }
        } else {
            StatusBarUtil.setColor(VideoKuolieDetailActivity.this, getResources().getColor(R.color.theme_color), 0);
        }
        //不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void init() {
        // All three listeners are set on the fragment before the transaction that puts it into the
        // replaced container is committed.
        mDouhuaVideoPlayFragment = new KuolieVideoPlayFragment();
        mDouhuaVideoPlayFragment.setActionListener(mActionListener);
        mDouhuaVideoPlayFragment.setOutPlayEventListener(mOutPlayEventListener);
        mDouhuaVideoPlayFragment.setVideoPageChangeListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The transaction runs only when a support FragmentManager was returned.
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.replaced, mDouhuaVideoPlayFragment);
            tx.commit();
        }
        // When the RedTimeView countdown finishes, doTask reports the completed viewing task to
        // the server.
        redTimeView.setTimeCompleteListner(new RedTimeView.TimeCompleteListner() {
            @Override
            public void onTimeComplete() {
                doTask();
            }
        });
        // A tap on the timer opens login for a logged-out user. For a logged-in user the tap does
        // nothing here.
        redTimeView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!LoginHelperUtil.isLogined()) {
                    startActivity(new Intent(VideoKuolieDetailActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void findExtras() {
        // Without a "pageNum" extra the current value, 0, is kept, and mPageNum starts from the
        // same number.
        START_PAGE_NUM = getIntent().getIntExtra("pageNum", START_PAGE_NUM);
        mPageNum = START_PAGE_NUM;
        firstVideoId = getIntent().getStringExtra("articleid");
        isFromeHome = getIntent().getBooleanExtra("fromehome", false);
    }

    @Override
    protected void operationUI() {
        // This helper supplies no preloaded list: getInitVideoList returns null and the initial
        // page and position are 0. Both initData and loadMoreData go through loadData, which reads
        // the shared mPageNum.
        mDouhuaVideoPlayFragment.setDataHelper(new KuolieVideoPlayFragment.DataHelper() {
            @Override
            public void initData(VideoCallback callback) {
                loadData(callback);
            }

            @Override
            public List<HomeListBean> getInitVideoList() {
                return null;
            }

            @Override
            public int getInitPage() {
                return 0;
            }

            @Override
            public int getInitPosition() {
                return 0;
            }

            @Override
            public void loadMoreData(int page, VideoCallback callback) {
                // The page argument is ignored. mPageNum is advanced instead, so going from 0 to 1
                // makes loadData request pageIndex 1, and an empty reply makes loadData step
                // mPageNum back to 0.
                mPageNum++;
                loadData(callback);
            }
        });
        // The countdown interval for the viewing task is fetched only for a logged-in user.
        if (LoginHelperUtil.isLogined()) {
            loadRushVideoTaskData();
        }
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sends the activity pause to the local play-event listener, whose onPause stops the
        // RedTimeView countdown. onResume restarts it in the same way.
        if (mOutPlayEventListener != null) {
            mOutPlayEventListener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mOutPlayEventListener != null) {
            mOutPlayEventListener.onResume();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back key release the player is released before the default key handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mDouhuaVideoPlayFragment.doRelease();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 下拉刷新获取视频列表数据
     */
    private void refreshData() {
        // Pull-to-refresh version of the list request. Unlike loadData, it does not cut the list
        // at firstVideoId and adds no ads. It only passes a non-empty page 0 to freshData.
        String url = "https://api.example/api/scontent/article/pushlist";
        if (isFromeHome) {
            url = "https://api.example/api/scontent/article/filterlist";
        }
        // NetParamtProvider builds the base request for the URL. The menu id and paging values are
        // then added as body parameters.
        RequestParams params = NetParamtProvider.getRequestParams(url);
        params.addBodyParameter("menuid", "222001");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取视频扩列列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(String resultcode, String resultmsg, List<HomeListBean> listbean) {
                swiperefresh.setRefreshing(false);
                // Success is decided by comparing resultcode with the success_code string
                // resource. Any other code shows the server's message as a toast.
                if (getResources().getString(R.string.success_code).equals(resultcode)) {
                    //判断加载更多时无数据
                    if (listbean != null && listbean.size() == 0) {
                        // An empty page after a load-more undoes the increment, for example from 2
                        // back to 1. An empty page 0 leaves mPageNum unchanged.
                        if (mPageNum > 0) {
                            mPageNum = mPageNum - 1;
                        } else if (mPageNum == 0) {
                        }
                    } else {
                        // onRefresh always sets mPageNum to 0 before calling this, so a non-empty
                        // reply to a refresh replaces the fragment's data.
                        if (mPageNum == 0) {
                            mDouhuaVideoPlayFragment.freshData(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(VideoKuolieDetailActivity.this, resultmsg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed request still has to stop the refresh spinner, or it would keep
                // spinning. A generic server-failure toast is then shown.
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(VideoKuolieDetailActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // Gson needs the full generic type ResponseMessage<List<HomeListBean>>, and an
                // anonymous TypeToken subclass keeps it despite type erasure.
                Type type = new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
                return type;
            }
        });
    }

    /**
     * Requests page mPageNum and sends the result to the fragment's VideoCallback. Page 0 is cut
     * to start at firstVideoId, and ads are added when the online config allows them.
     */
    private void loadData(VideoCallback callback) {
        String url = "https://api.example/api/scontent/article/pushlist";
        if (isFromeHome) {
            url = "https://api.example/api/scontent/article/filterlist";
        }
        RequestParams params = NetParamtProvider.getRequestParams(url);
        params.addBodyParameter("menuid", "222001");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取扩列动画视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(String resultcode, String resultmsg, List<HomeListBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(resultcode)) {
                    //判断加载更多时无数据
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > 0) {
                            mPageNum = mPageNum - 1;
                        } else if (mPageNum == 0) {
                        }
                    } else {
                        //从第一个视频开始截取视频列表数据
                        if (mPageNum == 0) {
                            //填充视频列表数据
                            List<HomeListBean> temp = new ArrayList<>();
                            // currIndex stays -1 until an item's articleid equals firstVideoId,
                            // and every item from that point on is kept. For example, a page [a,
                            // b, c, d] with firstVideoId c becomes [c, d]. If no item matches, the
                            // result is empty.
                            int currIndex = -1;
                            for (int i = 0; i < listbean.size(); i++) {
                                if (listbean.get(i).getArticleid().equals(firstVideoId)) {
                                    currIndex = i;
                                    temp.add(listbean.get(i));
                                } else {
                                    if (currIndex > -1) {
                                        temp.add(listbean.get(i));
                                    }
                                }
                            }
                            // The trimmed list is kept so the ad loader can insert into it and
                            // later load-more pages do not replace it.
                            mVideoList = temp;
                            //不投放广告
                            if (OnlineConfigUtil.checkModeVersion()) {
                                // With ads off, the trimmed mVideoList goes to the callback, so
                                // the first video shown is firstVideoId.
                                callback.onSuccess(mVideoList);
                            } else {
                                //加载穿山甲广告
                                if (mTTAdNative == null) {
                                    // The first list load with ads on creates the SDK object
                                    // through intiTTad, which then calls loadDrawNativeAd after a
                                    // delay. Later loads skip the setup.
                                    intiTTad(callback);
                                } else {
                                    loadDrawNativeAd(callback);
                                }
                            }

                        } else {
                            //填充视频列表数据,防止下拉刷新后导致列表数据重置
                            if (mVideoList == null) {
                                // Runs only when no trimmed list exists yet, for example when the
                                // first request used a non-zero pageNum extra. The page is cut at
                                // firstVideoId in the same way as page 0.
                                List<HomeListBean> temp = new ArrayList<>();
                                int currIndex = -1;
                                for (int i = 0; i < listbean.size(); i++) {
                                    if (listbean.get(i).getArticleid().equals(firstVideoId)) {
                                        currIndex = i;
                                        temp.add(listbean.get(i));
                                    } else {
                                        if (currIndex > -1) {
                                            temp.add(listbean.get(i));
                                        }
                                    }
                                }
                                // Assigned only while mVideoList is still null, so a later page
                                // never replaces an existing trimmed list.
                                mVideoList = temp;
                            }
                            //不投放广告
                            if (OnlineConfigUtil.checkModeVersion()) {
                                // On later pages with ads off, the whole page goes to the fragment
                                // without trimming.
                                callback.onSuccess(listbean);

                            } else {
                                //加载穿山甲广告
                                if (mTTAdNative == null) {
                                    // intiTTad always continues with loadDrawNativeAd, which uses
                                    // mVideoList and not this page's listbean.
                                    intiTTad(callback);
                                } else {
                                    //SDK已经初始化直接请求广告
                                    loadMoreDrawNativeAd(callback, listbean);
                                }
                            }
                        }
                    }
                } else {
                    // A non-success result code shows the server's message, and the callback is
                    // not called.
                    MyToast.makeMyText(VideoKuolieDetailActivity.this, resultmsg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The refresh spinner is stopped on network failure too, because loadData can run
                // after a pull-to-refresh gesture.
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(VideoKuolieDetailActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
                return type;
            }
        });
    }

    /**
     * Handles button taps from each video wrap. Follow, share, product, wallpaper and story taps
     * have empty bodies.
     */
    private VideoPlayWrap.ActionListener mActionListener = new VideoPlayWrap.ActionListener() {

        //点击关注
        @Override
        public void onFollowClick(VideoPlayWrap wrap, HomeListBean data) {
        }

        //点赞
        @Override
        public void onZanClick(VideoPlayWrap wrap, HomeListBean data) {
            // The like flag on the bean is flipped before the request is sent. A value of 1
            // becomes 0 and sends status 0; any other value becomes 1 and sends status 1. The item
            // is always sent with datasrc "2".
            if (LoginHelperUtil.isLogined()) {
                if (data.getAgreectmy() == 1) {
                    data.setAgreectmy(0);
                    like(0, data.getArticleid(), "2");
                } else {
                    data.setAgreectmy(1);
                    like(1, data.getArticleid(), "2");
                }
            } else {
                startActivity(new Intent(VideoKuolieDetailActivity.this, LoginActivity.class));
            }
        }

        //评论
        @Override
        public void onCommentClick(VideoPlayWrap wrap, HomeListBean data) {
            // Comments open in a dialog over the video and not in a new activity.
            onStartCommentActivity(wrap, data);
        }

        //点击分享
        @Override
        public void onShareClick(VideoPlayWrap wrap, HomeListBean data) {
        }

        //点击用户头像
        @Override
        public void onAvatarClick(VideoPlayWrap wrap, HomeListBean data) {
            // The creator field of the video is passed as "userid" to the personal page.
            Intent intent = new Intent(VideoKuolieDetailActivity.this, PersonalActivity.class);
            intent.putExtra("userid", data.getCreator());
            startActivity(intent);
        }

        //发布打卡动态
        @Override
        public void onCallClick() {

            // Posting a check-in needs a logged-in user. The post screen opens with a fixed theme
            // name; a logged-out user is sent to login.
            if (LoginHelperUtil.isLogined()) {
                Intent intent = new Intent(VideoKuolieDetailActivity.this, PostDongtaiActivity.class);
                intent.putExtra("themeName", "抖画打卡");
                startActivity(intent);
            } else {
                startActivity(new Intent(VideoKuolieDetailActivity.this, LoginActivity.class));
            }
        }

        @Override
        public void onProduceClick(VideoPlayWrap wrap, HomeListBean data, ProductDetailBean prodata) {

        }

        //设置壁纸
        @Override
        public void onSetWallpaperClick(VideoPlayWrap wrap, HomeListBean data) {
        }

        //更多壁纸
        @Override
        public void onMoreWallpaperClick(VideoPlayWrap wrap, HomeListBean data) {
        }

        //查看剧本
        @Override
        public void onStoryClick(VideoPlayWrap wrap, HomeListBean data) {
        }
    };

    /**
     * 直接显示弹出框
     *
     * @param wrap
     * @param data
     */
    private void onStartCommentActivity(VideoPlayWrap wrap, HomeListBean data) {
        // One dialog is kept for all videos. Each call gives it the current bean and a new refresh
        // listener that updates the comment count on the wrap that was tapped.
        if (mDouhuaCommentDialog == null) {
            mDouhuaCommentDialog = new KuolieCommentDialog();
        }
        mDouhuaCommentDialog.setLoveWallNewBean(data);
        mDouhuaCommentDialog.setOnFreshCommentListener(new KuolieCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                // Reads reviewct from the same bean that was given to the dialog.
                wrap.setCommentNum("" + data.getReviewct());
            }
        });
        // If the dialog is still attached, it is removed and shown again so it reopens with the
        // new bean. Exceptions from show are caught and logged, so a call after the activity state
        // has been saved does not crash the app.
        try {
            if (!mDouhuaCommentDialog.isAdded())
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            else {
                getSupportFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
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

        // Pull-to-refresh is turned on only at the first video, so a downward swipe on any other
        // page moves back through the feed instead of reloading it.
        if (position == 0) {
            swiperefresh.setEnabled(true);
        } else {
            swiperefresh.setEnabled(false);
        }
        // Changing page restarts a countdown that was paused, for example one stopped because the
        // previous video passed 90% of its length.
        if (redTimeView.isPause()) {
            redTimeView.pauseTime(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Connects player state to the reward countdown: pause and near-end progress stop it, resume
     * restarts it, and other events are ignored. The activity's onPause and onResume also call
     * this listener directly.
     */
    VideoPlayView.PlayEventListener mOutPlayEventListener = new VideoPlayView.PlayEventListener() {
        @Override
        public void onReadyPlay() {

        }

        @Override
        public void onFirstFrame() {

        }

        @Override
        public void onProgress(float duration, float curduration) {
            // p is the fraction already played. For example, 18.2 of 20 seconds gives 0.91, which
            // pauses the timer. With duration 0, float division gives Infinity (which pauses) or
            // NaN (which does not).
            float p = curduration / duration;

            //播放接近结束时暂停计时
            if (p > 0.90) {
                redTimeView.pauseTime(true);
            }
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onPause() {
            // Pausing the video pauses the countdown, so time counts only while a video is
            // playing.
            redTimeView.pauseTime(true);
        }

        @Override
        public void onResume() {
            redTimeView.pauseTime(false);
        }

        @Override
        public void onPlayEnd() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    };

    /**
     * Reports a like with status 1 or an unlike with status 0 for dataid. The parameters go in the
     * query string of a POST. Only a non-success code shows a toast; network errors are ignored.
     */
    private void like(int status, String dataid, String datasrc) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/agree");
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("dataid", dataid);
        params.addQueryStringParameter("datasrc", datasrc);

        MyHttpManagerMiddle.postHttpCode(params, "帖子或者评论点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(String resultcode, String resultmsg, Integer listbean) {
                if (!getResources().getString(R.string.success_code).equals(resultcode)) {
                    MyToast.makeMyText(VideoKuolieDetailActivity.this, resultmsg);
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // The response carries an Integer, so Gson is given ResponseMessage<Integer> as
                // its type.
                Type type = new TypeToken<ResponseMessage<Integer>>() {
                }.getType();
                return type;
            }
        });
    }

    /**
     * 加载穿山甲广告，穿插式Draw视频广告
     */
    private void intiTTad(VideoCallback callback) {
        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //step3:申请部分权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        // A Handler built with no arguments uses the calling thread's Looper. The first ad request
        // waits 500 ms after the native object is created and permissions are asked for.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                loadDrawNativeAd(callback);
            }
        }, 500);
    }

    /**
     * Requests two express draw feed ads sized to the full screen and places them into mVideoList
     * as items with viewtype 1.
     */
    private void loadDrawNativeAd(VideoCallback callback) {
        //step4:创建feed广告请求类型参数AdSlot
        float expressViewWidth = DeviceUtil.getScreenWidth(this);
        float expressViewHeight = DeviceUtil.getScreenHeight(this);
        // The accepted ad size is the device screen width and height, so each draw ad is rendered
        // to fill the screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2) //请求广告数量为1到3条
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("穿山甲广告", message);
                // On an ad error the trimmed list is delivered without ads, so the feed still
                // loads.
                callback.onSuccess(mVideoList);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    Log.d("穿山甲广告", "没有获取到广告");
                    // With no ads returned, the list is delivered unchanged before returning, so
                    // the fragment still gets its data.
                    callback.onSuccess(mVideoList);
                    return;
                }
                Log.d("穿山甲广告", "获取draw视频广告");
                //渲染广告
                callback.onSuccess(mVideoList);
                // l counts ads handled so far. The callback has already received the list once
                // without ads and receives it again after the insertions below.
                int l = 0;
                int len = mVideoList.size();
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");

                        }
                    });
                    //设置渲染广告视频是否可打断
                    ad.setCanInterruptVideoPlay(true);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("穿山甲广告", "广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.d("穿山甲广告", "渲染失败"+msg);

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("穿山甲广告", "渲染成功");
                        }
                    });

                    //调用render开始渲染广告
                    ad.render();
                    // Each ad is wrapped in a HomeListBean with viewtype 1 that carries the
                    // TTNativeExpressAd object.
                    HomeListBean douhuaBean = new HomeListBean();
                    douhuaBean.setViewtype(1);
                    douhuaBean.setTtDrawFeedAd(ad);
                    // The first ad is placed at index 1, right after the opening video, when the
                    // list has at least one item.
                    if (l == 0) {
                        if (mVideoList.size() > 0) {
                            //将广告固定在第二位置
                            mVideoList.add(1, douhuaBean);
                        }

                    } else {
                        // len is the list size before any ad was added. For example, len 3 and
                        // random 57 give 57 % 3 = 0, which is shifted to 4; after the first ad the
                        // size is 4, so the ad is appended. With len 2 the size after the first ad
                        // is 3, so a second ad is not added.
                        int random = (int) (Math.random() * 100);
                        int index = len > 0 ? random % len : 0;
                        //至少隔着2个视频
                        if (index == 0) {
                            index = index + 4;
                        } else if (index == 1) {
                            index = index + 3;
                        }
                        if (mVideoList.size() > 3) {
                            mVideoList.add(index, douhuaBean);
                        }
                    }
                    l++;
                }
                // The list was changed in place, so it is delivered again and the fragment's
                // adapter is notified to redraw.
                callback.onSuccess(mVideoList);
                mDouhuaVideoPlayFragment.getVideoPlayAdapter().notifyDataSetChanged();
            }
        });
    }


    /**
     * Same ad flow as loadDrawNativeAd, but for a load-more page. Ads go into douhuaList, the page
     * just received, which is then delivered in place of mVideoList.
     */
    private void loadMoreDrawNativeAd(VideoCallback callback, List<HomeListBean> douhuaList) {
        //step4:创建feed广告请求类型参数AdSlot
        float expressViewWidth = DeviceUtil.getScreenWidth(this);
        float expressViewHeight = DeviceUtil.getScreenHeight(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2) //请求广告数量为1到3条
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("穿山甲广告", message);
                // On an ad error the page is delivered without ads.
                callback.onSuccess(douhuaList);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    Log.d("穿山甲广告", "没有获取到广告");
                    callback.onSuccess(douhuaList);
                    return;
                }
                Log.d("穿山甲广告", "获取draw视频广告");
                //渲染广告
                int l = 0;
                // len is the page size before any ad is inserted, and it is the modulus used for
                // the second ad's position.
                int len = douhuaList.size();
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {
                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");

                        }
                    });
                    //设置渲染广告视频是否可打断
                    ad.setCanInterruptVideoPlay(true);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("穿山甲广告", "广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.d("穿山甲广告", "渲染失败" + msg);

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("穿山甲广告", "渲染成功");
                        }
                    });

                    //调用render开始渲染广告
                    ad.render();
                    HomeListBean douhuaBean = new HomeListBean();
                    douhuaBean.setViewtype(1);
                    douhuaBean.setTtDrawFeedAd(ad);
                    if (l == 0) {
                        // The first ad goes to index 1 of the new page when the page is not empty.
                        if (douhuaList.size() > 0) {
                            //将广告固定在第二位置
                            douhuaList.add(1, douhuaBean);
                        }

                    } else {
                        int random = (int) (Math.random() * 100);
                        // For example, len 4 and random 41 give 41 % 4 = 1, which is shifted to 4.
                        // The page now has 5 items after the first ad, so 4 <= 5 and the ad is
                        // placed at index 4.
                        int index = random % len;
                        //至少隔着2个视频
                        if (index == 0) {
                            index = index + 4;
                        } else if (index == 1) {
                            index = index + 3;
                        }
                        // The bound check keeps the shifted index inside the page. Index equal to
                        // size appends the ad at the end.
                        if (index <= douhuaList.size()) {
                            douhuaList.add(index, douhuaBean);
                        }
                    }
                    l++;
                }
                // Unlike loadDrawNativeAd, the callback runs only once here, after all ads are
                // inserted, and the adapter is then notified of the change.
                callback.onSuccess(douhuaList);
                mDouhuaVideoPlayFragment.getVideoPlayAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取刷视频任务详情
     */
    private void loadRushVideoTaskData() {
        // Fetches the viewing task's settings and sets the countdown interval to getPraiseSecond()
        // times 10; for example, 30 becomes 300.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/task/activitytask");
        params.addBodyParameter("activityno", "brushVideo");
        params.addBodyParameter("taskno", "brushVideo");
        MyHttpManagerMiddle.postHttpCode(params, "获取刷视频任务详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<SingleTaskBean>() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String resultcode, String resultmsg, SingleTaskBean listbean) {
                if (getResources().getString(R.string.success_code).equals(resultcode)) {
                    // The interval is set only when the task info has an extra block; otherwise
                    // RedTimeView keeps its current interval.
                    if (listbean != null && listbean.getTaskinfo().getExtra() != null) {
                        redTimeView.setTimeInterval(listbean.getTaskinfo().getExtra().getPraiseSecond()*10);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On a network error the wait dialog is dismissed, and the interval stays
                // unchanged.
                dismissWaitDialog();
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<SingleTaskBean>>() {
                }.getType();
                return type;
            }
        });
    }


    /**
     * 完成任务,获得奖励
     */
    private void doTask() {
        // Called when the countdown completes. It reports the viewing task and, on success, shows
        // the reward.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/task/doing");
        params.addBodyParameter("activityno", "brushVideo");
        params.addBodyParameter("taskno", "brushVideo");
        MyHttpManagerMiddle.postHttpCode(params, "执行刷视频任务接口：", new MyHttpManagerMiddle.ResultProgressCallback<TaskResponseBean>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String resultcode, String resultmsg, TaskResponseBean listbean) {
                if (getString(R.string.success_code).equals(resultcode)) {
                    // The reward animation shows the praise amount. Posting FRESH_MYWALLET_EVENT
                    // on the default EventBus lets any subscribers refresh the user's reward
                    // balance.
                    redTimeView.doAnimation(listbean.getPraisedata()
                            .getPraiseamount());
                    //发送消息，更新用户奖励数量
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_MYWALLET_EVENT));
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<TaskResponseBean>>() {
                }.getType();
                return type;
            }
        });
    }
}
