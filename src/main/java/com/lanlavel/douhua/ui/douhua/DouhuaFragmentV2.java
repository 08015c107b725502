/*
 * Hosts a vertical short-video feed as a child fragment and supplies it with pages of six videos
 * from the server. Pull-down reloads the feed, and load-more extends it through the DataHelper
 * installed in operationUI. Unless OnlineConfigUtil.checkModeVersion() holds, each page gets up to
 * two draw-feed ad entries (viewtype 1) spliced into the list. Clicks from the player lead to the
 * like, comment, profile, product, wallpaper and story screens. A RedTimeView countdown reports a
 * task when it completes, and it pauses and resumes with playback, the fragment lifecycle and
 * EventBus events. A first-launch red packet dialog leads to a reward request and a coin popup
 * with sound, and playback resumes only when the outer pager is on page 0 and mHomeIsHidden is
 * false.
 */
package com.lanlavel.douhua.ui.douhua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.mine.task.SingleTaskBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskResponseBean;
import com.lanlavel.douhua.service.DouhuaWallpaperService;
import com.lanlavel.douhua.ui.avatortools.CartoonFace.CartoonFaceHomeActivity;
import com.lanlavel.douhua.ui.douhua.story.StoryPlayActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.wallpaper.MoreWallpaperActivity;
import com.lanlavel.douhua.view.RedPackageView.CustomDialog;
import com.lanlavel.douhua.view.RedPackageView.OnRedPacketDialogClickListener;
import com.lanlavel.douhua.view.RedPackageView.RedPacketEntity;
import com.lanlavel.douhua.view.RedPackageView.RedPacketViewHolder;
import com.lanlavel.douhua.view.dailog.DouhuaCommentDialog;
import com.lanlavel.douhua.view.golddropview.FlakeView;
import com.lanlavel.douhua.view.taskview.RedTimeView;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayView;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.VideoCallback;
import com.ixrorel.appframe.net.download.DownloadManager;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.SoftwareUpdate.SoftwareUpdateUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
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

public class DouhuaFragmentV2 extends TempSupportFragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private SwipeRefreshLayout swiperefresh;
    /**
     * The child fragment that owns the pager of videos. It is created in init and given this
     * fragment's listeners before being committed, and later playback calls check it for null.
     */
    private DouhuaVideoPlayFragment mDouhuaVideoPlayFragment;
    /**
     * The first page of videos. It is set only when page 0 loads with content, and the first-page
     * ad code inserts its ad entries into this same list.
     */
    private List<DouhuaBean> mVideoList;
    private AgreeDialog mAgreeDialog;
    private TwoBtWarnDialog mNoticeWarnDialog;
    private ImageView cartoon_bt;
    public DouhuaCommentDialog mDouhuaCommentDialog;
    //初始位置
    final private int INDEX_POS = 0;
    /**
     * Set by the pause event and cleared by event 1001. While true, onResume does not restart
     * playback.
     */
    private boolean mHomeIsHidden;
    /**
     * Index of the outer pager as reported by onOuterPageSelected. Playback resumes only when it
     * is 0.
     */
    private int mOuterViewPagerPosition = 0;
    private RedTimeView redTimeView;
    private CustomDialog mRredPacketDialog;
    private DouhuaWallpaperService mDouhuaVideoWallpaper;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Local path of the wallpaper video being set. downLoadPhoto computes it, and
     * setDouhuaWallpaper reads it once the file exists or the download has succeeded.
     */
    private String currPaperLocalurl;
    private Dialog mDownLoadingDialog;
    /**
     * Percentage label inside the download dialog. createDialog binds it and
     * MyDownloadViewHolder.onLoading updates it.
     */
    private TextView progressView;
    private FlakeView flakeView;
    /**
     * The coin-reward popup. Its close button dismisses it and clears this field.
     */
    private PopupWindow pop;
    /**
     * Ad loader created in intiTTad and reused by loadMoreDrawNativeAd, so load-more ads depend on
     * the first page having gone through intiTTad.
     */
    private TTAdNative mTTAdNative;
    //每页加载的数量
    final private int PAGESIZE = 6;
    final private int START_PAGE_NUM = 0;
    /**
     * Page index sent as pageIndex. It is reset to 0 on pull-to-refresh, replaced by the page
     * passed to loadMoreData, and stepped back by one when a later page comes back empty.
     */
    private int mPageNum = START_PAGE_NUM;


    /**
     * Puts the video fragment into R.id.replaced through the child fragment manager, then wires
     * the reward timer. redTimeView is assigned in findViews, so that must have run first. When
     * the countdown finishes, doTask reports it. Tapping the timer opens login only for a
     * logged-out user and does nothing otherwise.
     */
    @Override
    protected void init() {
        mDouhuaVideoPlayFragment = new DouhuaVideoPlayFragment();
        mDouhuaVideoPlayFragment.setActionListener(mActionListener);
        mDouhuaVideoPlayFragment.setOutPlayEventListener(mOutPlayEventListener);
        mDouhuaVideoPlayFragment.setVideoPageChangeListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.replaced, mDouhuaVideoPlayFragment);
            tx.commit();
        }
        redTimeView.setTimeCompleteListner(new RedTimeView.TimeCompleteListner() {
            @Override
            public void onTimeComplete() {
                doTask();
            }
        });
        redTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginHelperUtil.isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_douhua_video, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh1);
        redTimeView = (RedTimeView) view.findViewById(R.id.redTimeView);
        cartoon_bt = (ImageView) view.findViewById(R.id.cartoon_bt);
    }

    @Override
    protected void setListeners() {
        // Pull-down resets to the first page and reloads. Without a network the spinner is stopped
        // at once so it does not keep spinning, and a network warning is shown instead.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkNetwork()) {
                    mPageNum = START_PAGE_NUM;
                    refreshData();
                } else {
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                }

            }
        });

        cartoon_bt.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        EventBus.getDefault().register(this);
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString("logined"))) {
            showAgreeDialog();
        } else {
            SoftwareUpdateUtil softwareUpdateUtil = new SoftwareUpdateUtil(getActivity(), false);
            softwareUpdateUtil.getServerVersionCode();
        }
        // The DataHelper is how the child fragment pulls data. initData loads at the current
        // mPageNum, loadMoreData first moves mPageNum to the requested page, and both answer
        // through the VideoCallback inside loadData. No preset list is offered, so the child
        // starts at position 0 of page 0.
        mDouhuaVideoPlayFragment.setDataHelper(new DouhuaVideoPlayFragment.DataHelper() {
            @Override
            public void initData(final VideoCallback callback) {
                loadData(callback);
            }

            @Override
            public void loadMoreData(int page, final VideoCallback callback) {
                mPageNum = page;
                loadData(callback);
            }

            @Override
            public int getInitPosition() {
                return INDEX_POS;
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
                // Product details are fetched only when the current video carries a non-empty
                // goods id. Otherwise the callback is never called and no product data reaches the
                // player.
                DouhuaBean douhuaBean = mDouhuaVideoPlayFragment.getCurVideoBean();
                if (douhuaBean != null && !TextUtils.isEmpty(douhuaBean.getGoodsid())) {
                    loadProductData(douhuaBean.getGoodsid(), callback);
                }
            }
        });
        // The countdown interval comes from the server only for a logged-in user; login later
        // resets the timer through the event handler.
        if (LoginHelperUtil.isLogined()) {
            loadRushVideoTaskData();
        }
        // The very first run shows the red packet with no amount (praisnum 0 keeps the default
        // text) and records "newPeopleRed", so this branch runs once. Later runs ask the server
        // for the task state, and only when logged in.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getContext()).getString("newPeopleRed"))) {
            showOpenRedDialog(0);
            SharedPreferencesUtil.getInstance(getContext()).putString("newPeopleRed", "1");
        } else {
            if (LoginHelperUtil.isLogined()) {
                loadNewPeopleRedTaskData();
            }
        }

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Pairs with the register call in operationUI so this fragment stops receiving events once
        // its memory is cleared.
        EventBus.getDefault().unregister(this);

    }

    public DouhuaFragmentV2() {
    }

    public void onPause() {
        // Leaving the screen pauses both the reward countdown and the video, so the countdown does
        // not run while nothing is being watched.
        super.onPause();
        redTimeView.pauseTime(true);
        if (mDouhuaVideoPlayFragment != null) {
            mDouhuaVideoPlayFragment.pausePlay();
        }
    }

    public void onResume() {
        super.onResume();
        // Playback restarts only if the outer pager is on this page and the home screen is not
        // hidden. Otherwise the video stays paused from onPause.
        if (mOuterViewPagerPosition == 0 && !mHomeIsHidden && mDouhuaVideoPlayFragment != null) {
            mDouhuaVideoPlayFragment.resumePlay();
        }
    }

    /**
     * Called from outside with the outer pager index. The index is kept for onResume and the event
     * handler, and also passed down so the child fragment can react itself.
     */
    public void onOuterPageSelected(int position) {
        mOuterViewPagerPosition = position;
        if (mDouhuaVideoPlayFragment != null) {
            mDouhuaVideoPlayFragment.onOuterPageSelected(position);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Builds the same list request as loadData, but hands page 0 to freshData directly, so the
        // refreshed feed goes through no ad insertion and no VideoCallback.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode", "301001");
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                // On a success code, an empty list on a later page steps mPageNum back by one, and
                // an empty first page changes nothing. A non-empty list on page 0 replaces the
                // feed through freshData, and results for later pages are not used here.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }

                    } else {
                        if (mPageNum == START_PAGE_NUM) {
                            mDouhuaVideoPlayFragment.freshData(listbean);
                        }
                    }
                } else {
                    // Non-success codes show the server's message as a toast, and the feed is left
                    // as it was.
                    MyToast.makeMyText(getActivity(), msg);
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
     * Requests page mPageNum of PAGESIZE videos and answers through callback. Network errors,
     * empty pages and non-success codes stop the spinner but never call the callback.
     */
    private void loadData(final VideoCallback callback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode", "301001");
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty or null list on a page after the first decrements mPageNum. For
                    // example, a load-more to page 3 that returns nothing leaves mPageNum at 2,
                    // the last page that had content.
                    if (listbean == null || listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }

                    } else {
                        // For the first page, the list is kept in mVideoList for the ad code. It
                        // is then either handed over directly or routed through intiTTad, which
                        // answers after the ad request returns. Later pages go to
                        // loadMoreDrawNativeAd, which inserts ads into the new list before
                        // answering.
                        if (mPageNum == START_PAGE_NUM) {
                            mVideoList = listbean;
                            if (OnlineConfigUtil.checkModeVersion()) {
                                callback.onSuccess(listbean);
                            }else{
                                intiTTad(callback);
                            }

                        } else {
                            if (OnlineConfigUtil.checkModeVersion()) {
                                callback.onSuccess(listbean);
                            }else{
                                loadMoreDrawNativeAd(callback, listbean);
                            }

                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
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
     * Runs on the main thread with priority 1 among this event's subscribers. Login success loads
     * the new-user task and resets the timer, while logout only resets the timer. Event 1001
     * clears mHomeIsHidden and resumes playback only on outer page 0. The pause event sets
     * mHomeIsHidden and pauses both the timer and the video.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (event != null) {
            switch (event.getOpertype()) {
                case LoginHelperUtil.LOGIN_SUCCESS:
                    loadNewPeopleRedTaskData();
                    redTimeView.initState();
                    break;
                case LoginHelperUtil.LOGINOUT_SUCCESS:
                    redTimeView.initState();
                    break;
                case 1001:
                    mHomeIsHidden = false;
                    if (mOuterViewPagerPosition == 0 && mDouhuaVideoPlayFragment != null) {
                        mDouhuaVideoPlayFragment.resumePlay();
                    }
                    break;
                case EventBean.PAUSE_DOUHUA_EVENT:
                    mHomeIsHidden = true;
                    redTimeView.pauseTime(true);
                    if (mDouhuaVideoPlayFragment != null) {
                        mDouhuaVideoPlayFragment.pausePlay();
                    }
                    break;
            }

        }
    }


    /**
     * Advances the page counter by one without issuing a request.
     */
    private void loadMore() {
        mPageNum = mPageNum + 1;
    }

    /**
     * The agreement dialog instance is kept and reused. If it is already added, it is removed in a
     * transaction and shown again. Showing a dialog after state has been saved throws, and the
     * catch turns that into a log line. Accepting runs the version check and, unless "noticed" is
     * set, the notification check. Cancelling finishes the host activity.
     */
    private void showAgreeDialog() {
        if (mAgreeDialog == null) {
            mAgreeDialog = new AgreeDialog();
        }
        mAgreeDialog.setOnClickBtListner(new AgreeDialog.OnClickBtListner() {
            @Override
            public void OnSure() {
                SoftwareUpdateUtil softwareUpdateUtil = new SoftwareUpdateUtil(getActivity(), false);
                softwareUpdateUtil.getServerVersionCode();
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString("noticed"))) {
                    checkNotice();
                }
            }

            @Override
            public void OnCancle() {
                getActivity().finish();
            }
        });
        try {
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

    private void checkNotice() {
        // The warning is shown only when this app's notifications are turned off; with them on,
        // nothing happens.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getActivity());
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            showNoticeWarnDialog();
        }
    }

    private void showNoticeWarnDialog() {
        // The dialog is built once with its texts and listener. Both buttons write "noticed", so
        // the prompt from the agreement flow does not come back, and the sure button first opens
        // the app's settings page.
        if (mNoticeWarnDialog == null) {
            mNoticeWarnDialog = new TwoBtWarnDialog();
            mNoticeWarnDialog.setWarn_content(getResources().getString(R.string.notice_warn));
            mNoticeWarnDialog.setSureTxt("去打开");
            mNoticeWarnDialog.setCancleTxt("取消");
            mNoticeWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(getContext());
                    SharedPreferencesUtil.getInstance(getActivity()).putString("noticed", "1");
                }

                @Override
                public void OnCancle() {
                    SharedPreferencesUtil.getInstance(getActivity()).putString("noticed", "1");
                }
            });
        }
        // The same remove-then-show pattern as the agreement dialog, but without the catch, so a
        // show after state has been saved is not caught here.
        if (!mNoticeWarnDialog.isAdded()) {
            mNoticeWarnDialog.show(getChildFragmentManager(), "mNoticeWarnDialog");

        } else {
            getChildFragmentManager().beginTransaction().remove(mNoticeWarnDialog).commit();
            mNoticeWarnDialog.show(getChildFragmentManager(), "mNoticeWarnDialog");
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pull-to-refresh is enabled only on the first video, so on later videos a downward swipe
        // goes to the inner pager instead of reloading the feed. Any page change also restarts a
        // paused countdown.
        if (position == 0) {
            swiperefresh.setEnabled(true);
        } else {
            swiperefresh.setEnabled(false);
        }
        if (redTimeView.isPause()) {
            redTimeView.pauseTime(false);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives clicks from the player's video pages. Each handler gets the wrapper of the page and
     * the bean of its video.
     */
    private VideoPlayWrap.ActionListener mActionListener = new VideoPlayWrap.ActionListener() {
        @Override
        public void onZanClick(VideoPlayWrap wrap, DouhuaBean bean) {
            if (LoginHelperUtil.isLogined()) {
                // The like state is flipped on the bean first, and the new value is sent (1 liked,
                // 0 not). For example, agreestate 1 becomes 0 and like(id, 0) is called. The
                // server reply does not touch the bean and only shows a toast on failure.
                if (bean.getAgreestate() == 1) {
                    bean.setAgreestate(0);
                    like(bean.getId(), 0);
                } else {
                    bean.setAgreestate(1);
                    like(bean.getId(), 1);
                }

            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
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
            // The profile opens only when the bean has user info, and its user id is passed as
            // "userid".
            if (bean.getUserinfo() != null) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userid", bean.getUserinfo().getUserid());
                startActivity(intent);
            }
        }

        @Override
        public void onShareClick(VideoPlayWrap wrap, DouhuaBean bean) {
        }

        @Override
        public void onCallClick() {
            if (LoginHelperUtil.isLogined()) {
                Intent intent = new Intent(getActivity(), PostDongtaiActivity.class);
                intent.putExtra("themeName", "抖画打卡");
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }

        }

        @Override
        public void onProduceClick(VideoPlayWrap wrap, DouhuaBean bean, ProductDetailBean prodata) {
            // The analytics event is logged on every tap, even when prodata is null. The purchase
            // screen opens only with product data, and the designer id is added only when user
            // info exists.
            MobclickAgent.onEvent(getActivity(),"douhua_dingzhi");
            if (prodata != null) {
                Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", prodata.getGoodsid());
                if (bean.getUserinfo() != null) {
                    intent.putExtra("designerid", bean.getUserinfo().getUserid());
                }
                startActivity(intent);
            }
        }

        @Override
        public void onSetWallpaperClick(VideoPlayWrap wrap, DouhuaBean bean) {
            // Reuses a cached file when present; otherwise it downloads first and sets the
            // wallpaper after the download.
            downLoadPhoto(bean.getVideourl());
        }

        @Override
        public void onMoreWallpaperClick(VideoPlayWrap wrap, DouhuaBean bean) {
            startActivity(new Intent(getActivity(), MoreWallpaperActivity.class));
        }

        @Override
        public void onStoryClick(VideoPlayWrap wrap, DouhuaBean bean) {
            // Finds the video's position in the story's comma-separated videosort list and turns
            // it into a page and an offset for StoryPlayActivity.PAGESIZE. If the id is not in the
            // list, the position stays 0. With a page size of 10, position 23 gives pageNum 2 and
            // index 3. Without storyinfo, only the story and video ids are sent.
            Intent intentStory = new Intent(getActivity(), StoryPlayActivity.class);
            intentStory.putExtra("storyid", bean.getStoryid());
            intentStory.putExtra("videoid", bean.getId());
            if (bean.getStoryinfo() != null && !TextUtils.isEmpty(bean.getStoryinfo().getVideosort())) {
                String[] nums = bean.getStoryinfo().getVideosort().split(",");
                int temnum = 0;
                for (int i = 0; i < nums.length; i++) {
                    if (bean.getId().equals(nums[i])) {
                        temnum = i;
                        break;
                    }
                }
                int pageNum = temnum / StoryPlayActivity.PAGESIZE;
                int index = temnum - pageNum * StoryPlayActivity.PAGESIZE;
                intentStory.putExtra("pageNum", pageNum);
                intentStory.putExtra("index", index);
                // Adding PAGESIZE − 1 before dividing rounds up, so a partial last page counts.
                // For example, 25 ids with a page size of 10 give (25+9)/10 = 3 pages.
                int total = (nums.length + StoryPlayActivity.PAGESIZE - 1) / StoryPlayActivity.PAGESIZE;
                intentStory.putExtra("totalPage", total);
            }
            getActivity().startActivity(intentStory);

        }

    };

    /**
     * Queries goods details with goodsid as a query-string parameter. The callback runs only for a
     * success code with a non-null body; errors and other codes are dropped silently.
     */
    private void loadProductData(String goodid, final ProduceCallback callback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/smarket/goods/goodsdetail");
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

    //点赞接口
    private void like(String dataid, int status) {
        // status carries the new state chosen in onZanClick. A successful reply's body is not
        // used, and only failures produce a toast.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/sfacecp/minivideo/agree");
        params.addBodyParameter("status", "" + status);
        params.addBodyParameter("videoid", dataid);
        MyHttpManagerMiddle.postHttpCode(params, "抖画点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                } else {
                    MyToast.makeMyText(getActivity(), msg);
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
     * The comment dialog is cached and rebound on each call to the tapped bean. After comments
     * change, the wrapper's count is read from data.getReviewct(), the count held on the bound
     * bean. Showing uses the same remove-then-show pattern, and the catch covers a show after
     * state has been saved.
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
            if (!mDouhuaCommentDialog.isAdded()) {
                mDouhuaCommentDialog.show(getChildFragmentManager(), "mDouhuaCommentDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getChildFragmentManager(), "mDouhuaCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * The cache name is the MD5 of the URL under the wallpaper cache directory, so the same video
     * URL maps to the same file and a second tap skips the download. An empty URL does nothing.
     * Without storage permission no download starts; the permission flow runs instead, and the
     * user has to tap again after granting.
     */
    private void downLoadPhoto(String url) {
        if (!TextUtils.isEmpty(url)) {
            currPaperLocalurl = Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(url);
            File file = new File(currPaperLocalurl);
            if (file.exists()) {
                setDouhuaWallpaper();
            } else {
                if (checkPermissionREAD_EXTERNAL_STORAGE(getActivity())) {
                    DownloadManager.getInstance().startDownload(url, currPaperLocalurl, true, false, new MyDownloadViewHolder());
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cartoon_bt:
                startActivity(new Intent(getActivity(), CartoonFaceHomeActivity.class));
                break;
        }
    }

    private void setDouhuaWallpaper() {
        // The service object is created lazily once and then reused. It reads currPaperLocalurl,
        // so that path must be set before this is called.
        if (mDouhuaVideoWallpaper == null) {
            mDouhuaVideoWallpaper = new DouhuaWallpaperService();
        }
        mDouhuaVideoWallpaper.setToWallPaper(getActivity(), currPaperLocalurl);
    }


    /**
     * Drives the progress dialog for a wallpaper download. The dialog is shown on start and its
     * label updated while loading. It is hidden rather than dismissed on success or error, so the
     * next download reuses the instance built by createDialog.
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
            // The percentage is truncated. For example, 512 of 2048 bytes is 25.0 and shows "25%",
            // while 2047 of 2048 is 99.95 and shows "99%".
            float p = ((float) current / (float) total) * 100;
            if (progressView != null) {
                progressView.setText("已下载" + (int) p + "%");
            }

        }

        @Override
        public void onSuccess(File result) {
            if (mDownLoadingDialog != null) {
                mDownLoadingDialog.hide();
            }
            // The wallpaper is set only after the file is written, using the path chosen in
            // downLoadPhoto.
            setDouhuaWallpaper();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mDownLoadingDialog != null) {
                mDownLoadingDialog.hide();
            }
            MyToast.makeMyText(getActivity(), getString(R.string.failture_server));

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }

    private Dialog createDialog() {
        // Inflates the download layout, stores its label in progressView for onLoading, and fills
        // the window. The back key or a tap outside can close it.
        Dialog loadingDialog = new Dialog(getActivity(), R.style.WaitProgressDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.download_dialog_loading, null);
        progressView = (TextView) v.findViewById(R.id.progress);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Runtime permissions exist from Android 6.0 (M). Below that, or when the permission is
     * already granted, this returns true. Otherwise it either explains through showDialog, when
     * the system says a rationale should be shown, or requests directly, and returns false either
     * way. context is cast to Activity, so callers must pass an Activity.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                result = false;
            } else result = true;
        } else result = true;
        return result;
    }

    /**
     * Appends the fixed explanation to msg. The positive button requests the permission again with
     * the same request code, so the answer lands in onRequestPermissionsResult.
     */
    public void showDialog(String msg, Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only this fragment's own request code is handled, and denial produces a toast. A grant
        // does not restart the download, so the wallpaper button must be tapped again. Other codes
        // go to super.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // 请求被中断时 grantResults 可能为空
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.makeMyText(getActivity(), "文件读取权限被禁止,请在系统设置里手动开启");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Creates the ad loader, asks the ad SDK to request any permissions it needs, and waits 500 ms
     * before loading first-page ads. Each listener path in loadDrawNativeAd calls the callback, so
     * the first page is delivered whether or not ads arrive.
     */
    private void intiTTad(final VideoCallback callback) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        //请求权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(getContext());
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDrawNativeAd(callback);
            }
        }, 500);
    }

    private void loadDrawNativeAd(final VideoCallback callback) {
        // The slot asks for two express draw ads sized to the full screen, with deep links
        // allowed.
        float expressViewWidth = DeviceUtil.getScreenWidth(getContext());
        float expressViewHeight = DeviceUtil.getScreenHeight(getContext());
        AdSlot adSlot;
        adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_DRAW_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("穿山甲广告", message);
                // An ad failure still delivers the first page unchanged, so ads do not hold back
                // the feed.
                callback.onSuccess(mVideoList);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    Log.d("穿山甲广告", "没有获取到广告");
                    callback.onSuccess(mVideoList);
                    return;
                }
                Log.d("穿山甲广告", "获取draw视频广告");
                // The list is handed to the callback before any ads are added. The entries
                // inserted below show up once notifyDataSetChanged runs on the player's adapter.
                callback.onSuccess(mVideoList);
                // len is taken before any insertion and is at least 1, because loadData reaches
                // this point only with a non-empty page. So random % len never divides by zero.
                int len = mVideoList.size();
                int l = 0;
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        //开始播放
                        @Override
                        public void onVideoAdStartPlay() {
                        }

                        @Override
                        public void onVideoAdPaused() {
                        }

                        //继续播放
                        @Override
                        public void onVideoAdContinuePlay() {
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        //播放完成
                        @Override
                        public void onVideoAdComplete() {
                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);//可设置是否让视频在非wifi网络环境下可以继续播放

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
                    ad.render();

                    // Each ad becomes a bean with viewtype 1 that carries the ad object, and it is
                    // rendered before being inserted.
                    DouhuaBean douhuaBean = new DouhuaBean();
                    douhuaBean.setViewtype(1);
                    douhuaBean.setTtDrawFeedAd(ad);
                    // The first ad goes to index 1, right after the first video. Each later ad
                    // takes a random 0..99 modulo len, with 0 and 1 both moved to 4, then clamped
                    // to the list size. For example, with len 6, a random 42 gives 0 and becomes
                    // 4, 37 gives 1 and becomes 4, and 17 gives 5. With len 2, the size after the
                    // first insertion is 3, so 4 clamps to 3, the end of the list.
                    if (l == 0) {
                        mVideoList.add(1, douhuaBean);
                    } else {
                        int random = (int) (100 * Math.random());
                        int index = random % len;
                        if (index == 0) {
                            index = index + 4;
                        } else if (index == 1) {
                            index = index + 3;
                        }
                        // 列表较短时不能越界插入
                        index = Math.min(index, mVideoList.size());
                        mVideoList.add(index, douhuaBean);
                    }
                    l++;

                }

                // Makes the adapter pick up the ad entries inserted after the callback already
                // received the list.
                mDouhuaVideoPlayFragment.getVideoPlayAdapter().notifyDataSetChanged();

            }
        });
    }

    /**
     * Same ad flow as the first page, but it works on the newly loaded page and calls the callback
     * once after insertion, so the ads arrive together with the page. It uses the mTTAdNative
     * created in intiTTad.
     */
    private void loadMoreDrawNativeAd(final VideoCallback callback, final List<DouhuaBean> douhuaList) {
        float expressViewWidth = DeviceUtil.getScreenWidth(getContext());
        float expressViewHeight = DeviceUtil.getScreenHeight(getContext());
        AdSlot adSlot;
        adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_DRAW_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("穿山甲广告", message);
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

                int len = douhuaList.size();
                int l = 0;
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        //开始播放
                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        //继续播放
                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        //播放完成
                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);//可设置是否让视频在非wifi网络环境下可以继续播放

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
                    ad.render();


                    DouhuaBean douhuaBean = new DouhuaBean();
                    douhuaBean.setViewtype(1);
                    douhuaBean.setTtDrawFeedAd(ad);
                    // Same placement rule, with indices relative to this page. With len 6, the
                    // second ad lands at index 2, 3, 4 or 5 of the new page.
                    if (l == 0) {
                        douhuaList.add(1, douhuaBean);
                    } else {
                        int random = (int) (100 * Math.random());
                        int index = random % len;
                        if (index == 0) {
                            index = index + 4;
                        } else if (index == 1) {
                            index = index + 3;
                        }
                        // 列表较短时不能越界插入
                        index = Math.min(index, douhuaList.size());
                        douhuaList.add(index, douhuaBean);
                    }
                    l++;

                }
                // The callback receives the page with ads already inside, and the adapter is then
                // refreshed.
                callback.onSuccess(douhuaList);
                mDouhuaVideoPlayFragment.getVideoPlayAdapter().notifyDataSetChanged();

            }
        });
    }

    /**
     * Fetches the "brushVideo" task, whose praise seconds, multiplied by 10, become the countdown
     * interval. On error, the wait dialog from the base fragment is dismissed.
     */
    private void loadRushVideoTaskData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/smarket/task/activitytask");
        params.addBodyParameter("activityno", "brushVideo");
        params.addBodyParameter("taskno", "brushVideo");
        MyHttpManagerMiddle.postHttpCode(params, "获取刷视频任务详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<SingleTaskBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, SingleTaskBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {

                    // The interval is set only when the task extra is present; otherwise
                    // RedTimeView keeps its current interval. For example, a praise second of 3 is
                    // passed as 30.
                    if (listbean != null && listbean.getTaskinfo().getExtra() != null) {
                        redTimeView.setTimeInterval(listbean.getTaskinfo().getExtra().getPraiseSecond() * 10);
                    }

                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<SingleTaskBean>>() {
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
     * Reports a finished countdown for the brushVideo task. On success, the timer animates the
     * awarded amount, and FRESH_MYWALLET_EVENT is posted so wallet views reload. Errors are
     * ignored.
     */
    private void doTask() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/smarket/task/doing");
        params.addBodyParameter("activityno", "brushVideo");
        params.addBodyParameter("taskno", "brushVideo");
        MyHttpManagerMiddle.postHttpCode(params, "执行刷视频任务接口：", new MyHttpManagerMiddle.ResultProgressCallback<TaskResponseBean>() {
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String code, String msg, TaskResponseBean listbean) {
                if (getString(R.string.success_code).equals(code)) {
                    redTimeView.doAnimation(listbean.getPraisedata().getPraiseamount());
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_MYWALLET_EVENT));
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TaskResponseBean>>() {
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
     * An amount of 0 or less keeps the default new-user text. A positive amount such as 50
     * switches to the reward text with 50 coins.
     */
    private void showOpenRedDialog(int praisnum) {
        String des = "新人登录，领取金币直接兑现";
        if (praisnum > 0) {
            des = "领取红包，得" + praisnum + "枚金币奖励";
        }
        RedPacketEntity entity = new RedPacketEntity("新人红包",
                "http://imgs.sample-host.example/images/red-packet-avatar",
                des);
        showRedPacketDialog(entity);
    }

    private void showRedPacketDialog(RedPacketEntity entity) {
        // The dialog is built once, and the entity is bound only then. While mRredPacketDialog is
        // non-null, a later call shows it again with the text bound at creation. The back key
        // cannot close it. Closing, or being sent to login, clears the field so the next call
        // rebuilds the dialog with the new entity.
        if (mRredPacketDialog == null) {
            View redPacketDialogView = View.inflate(getContext(), R.layout.dialog_red_packet, null);
            RedPacketViewHolder redPacketViewHolder = new RedPacketViewHolder(getContext(), redPacketDialogView);
            mRredPacketDialog = new CustomDialog(getContext(), redPacketDialogView, R.style.custom_dialog);
            mRredPacketDialog.setCancelable(false);
            redPacketViewHolder.setData(entity);
            redPacketViewHolder.setOnRedPacketDialogClickListener(new OnRedPacketDialogClickListener() {
                @Override
                public void onCloseClick() {
                    mRredPacketDialog.dismiss();
                    mRredPacketDialog = null;
                }

                @Override
                public void onOpenClick() {
                    // When logged in, the dialog stays up and the reward request runs;
                    // doNewPeopleRedTask closes it on success.
                    if (LoginHelperUtil.isLogined()) {
                        doNewPeopleRedTask();
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        mRredPacketDialog.dismiss();
                        mRredPacketDialog = null;
                    }
                }
            });
        }

        mRredPacketDialog.show();

    }

    /**
     * Queries the newPeople/newPeopleRed task. The dialog with the reward amount is shown only
     * when the task status is not 1 and praise info is present; otherwise nothing happens.
     */
    private void loadNewPeopleRedTaskData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/smarket/task/activitytask");
        params.addBodyParameter("activityno", "newPeople");
        params.addBodyParameter("taskno", "newPeopleRed");
        MyHttpManagerMiddle.postHttpCode(params, "获取新人红包任务详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<SingleTaskBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, SingleTaskBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {

                    if (listbean != null && listbean.getDoinginfo() != null) {
                        if (listbean.getDoinginfo().getDostatus() != 1) {//0,未开始，1，已完成新人任务
                            if (listbean.getPriaseinfo() != null) {
                                showOpenRedDialog(listbean.getPriaseinfo().getPraiseamount());
                            }

                        }


                    }

                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<SingleTaskBean>>() {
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
     * Claims the new-user reward with rate 1. On success, it closes the red packet dialog, shows
     * the coin popup anchored to the refresh layout and posts a wallet refresh. A non-success code
     * shows the server's message and a network error shows the network warning, both leaving the
     * dialog open.
     */
    private void doNewPeopleRedTask() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/smarket/task/doing");
        params.addBodyParameter("activityno", "newPeople");
        params.addBodyParameter("taskno", "newPeopleRed");
        params.addBodyParameter("rate", "1");
        MyHttpManagerMiddle.postHttpCode(params, "执行新人任务接口：", new MyHttpManagerMiddle.ResultProgressCallback<TaskResponseBean>() {
            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(getContext(), getResources().getString(R.string.netstate_warn));
            }

            @Override
            public void onSuccess(String code, String msg, TaskResponseBean listbean) {
                if (getString(R.string.success_code).equals(code)) {
                    if (mRredPacketDialog != null) {
                        mRredPacketDialog.dismiss();
                        mRredPacketDialog = null;
                    }
                    showPopWindows(swiperefresh, "+" + listbean.getPraisedata().getPraiseamount() + "金币");
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_MYWALLET_EVENT));
                } else {
                    MyToast.makeMyText(getContext(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TaskResponseBean>>() {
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
     * Shows a full-screen popup with the amount and a falling-coin view of 38 flakes, then plays
     * the coin sound. The FlakeView is created once and kept across calls. The popup is stored in
     * pop so the close button can dismiss it, and it is focusable and closes on an outside touch.
     */
    private PopupWindow showPopWindows(View v, String moneyStr) {
        if (flakeView == null) {
            flakeView = new FlakeView(getContext());
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gold_reward_view, null, false);

        TextView money = (TextView) view.findViewById(R.id.tv_money);
        Button btn_ikow = (Button) view.findViewById(R.id.btn_ikow);
        money.setText(moneyStr);
        btn_ikow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                pop = null;
            }
        });
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        container.addView(flakeView);
        flakeView.addFlakes(38);

        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.mark_color));
        pop.setBackgroundDrawable(dw);


        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //showAtLocation()参数：某个View，gravity,x, y
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
        playGoldVoice();
        return pop;
    }

    private void playGoldVoice() {
        // A new SoundPool is made on each call, with up to five streams on the music stream.
        // Loading is asynchronous, so play waits 500 ms to give the sample time to load, and the
        // pool is released one second after playback starts.
        SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        final int soundId = sp.load(getContext(), R.raw.jbdz, 1);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sp.play(soundId, 100, 100, 0, 0, 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sp.release();
                    }
                }, 1 * 1000);

            }
        }, 500);

    }


    /**
     * Created with the fragment and bound to the looper of the thread that constructs it.
     * playGoldVoice uses it for its delays.
     */
    Handler mHandler = new Handler();
    /**
     * Keeps the countdown in step with the video: the timer pauses and resumes with the player,
     * and the other playback events are ignored.
     */
    VideoPlayView.PlayEventListener mOutPlayEventListener = new VideoPlayView.PlayEventListener() {
        @Override
        public void onError() {
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onReadyPlay() {

        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onFirstFrame() {

        }

        @Override
        public void onPause() {
            redTimeView.pauseTime(true);
        }

        @Override
        public void onResume() {
            redTimeView.pauseTime(false);
        }

        @Override
        public void onProgress(float duration, float curduration) {
            // Ratio of elapsed to total time; once it passes 90% the countdown pauses. For
            // example, 28 of 30 seconds gives 0.93 and pauses, while 27 of 30 gives 0.9, which is
            // not greater, and does not. A later resume or page change restarts the countdown.
            float p = (curduration / duration);
            if (p > 0.9) {
                redTimeView.pauseTime(true);
            }
        }

        @Override
        public void onPlayEnd() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    };


}
