/*
 * Plays one story's short videos full screen: the launching intent supplies the story id, the
 * video id, a page and an index, and the activity puts a child play fragment in place to show
 * them. The activity gives that fragment a listener for taps on each video and a data helper that
 * the fragment calls whenever it needs a page. Every page request sends the story id, the shared
 * mPageNum and a fixed page size, then returns the videos and the story info through the
 * fragment's callback. init reads mCurrVideoid and mVideoIndex, so findExtras must have run first,
 * and operationUI uses mStoryPlayFragment, so it must run after init. A second path loads
 * draw-feed ads and inserts them into a cached list of videos.
 */
package com.lanlavel.douhua.ui.douhua.story;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.douhua.StoryBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.ui.douhua.story.listener.StoryVideoCallback;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.view.dailog.DouhuaCommentDialog;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.StoryVideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 小视频列表播放页面
 */
@ContentView(R.layout.activity_story_play)
public class StoryPlayActivity extends TempFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Sent as the pageSize value in the list request and the story request, so every page asks for
     * 12 videos.
     */
    public static final int PAGESIZE = 12;
    private final int INDEX_POS = 0;
    /**
     * Set by onOuterPageSelected; onResume restarts playback only while this is 0.
     */
    private int mOuterViewPagerPosition = 0;
    private DouhuaStoryPlayFragment mStoryPlayFragment;//子fragment
    private final int START_PAGE_NUM = 0;
    /**
     * Page index shared by every list request. The data helper overwrites it before each fetch,
     * and loadData moves it back one page when a later page comes back empty.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Both are read from the intent in findExtras and stay null if the extra is missing.
     */
    private String mStoryid, mCurrVideoid;
    private int mVideoIndex = 0;//初始索引位置
    private int mTotalPage = 0;//总页数
    /**
     * Receives taps from each video's wrap and turns them into requests, dialogs or new screens.
     */
    private StoryVideoPlayWrap.ActionListener mActionListener = new StoryVideoPlayWrap.ActionListener() {

        @Override
        public void onZanClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean data) {
            // A user who is not logged in goes to the login screen and the bean is left alone.
            // Otherwise the state flips before the request so the screen updates at once:
            // agreestate 1 becomes 0 and status 0 is posted, and any other value becomes 1 and
            // status 1 is posted. like() undoes the flip if the request fails.
            if (LoginHelperUtil.isLogined()) {
                if (data.getAgreestate() == 1) {
                    data.setAgreestate(0);
                    like(data.getId(), 0);
                } else {
                    data.setAgreestate(1);
                    like(data.getId(), 1);
                }
            } else {
                startActivity(new Intent(StoryPlayActivity.this, LoginActivity.class));
            }
        }

        @Override
        public void onCommentClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean videoBean) {
            // Opens the shared comment dialog and binds it to this wrap and this video.
            showLovewallCommentDialog(storyVideoPlayWrap, videoBean);
        }

        @Override
        public void onFollowClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean data) {

        }

        @Override
        public void onAvatarClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean data) {
            // A video with no user info ignores avatar taps.
            if (data.getUserinfo() != null) {
                Intent intent = new Intent(StoryPlayActivity.this, PersonalActivity.class);
                intent.putExtra("userid", data.getUserinfo().getUserid());
                startActivity(intent);
            }
        }

        @Override
        public void onShareClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean data) {

        }

        @Override
        public void onProduceClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean data, ProductDetailBean prodata) {
            // The analytics event is recorded on every tap, even when prodata is null and no
            // screen opens.
            MobclickAgent.onEvent(StoryPlayActivity.this, "douhua_dingzhi");
            if (prodata != null) {
                Intent intent = new Intent(StoryPlayActivity.this, PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", prodata.getGoodsid());
                // The designer id goes along only when the video has user info. The product screen
                // still opens without it.
                if (data.getUserinfo() != null) {
                    intent.putExtra("designerid", data.getUserinfo().getUserid());
                }
                startActivity(intent);
            }

        }

        @Override
        public void onStoryClick(StoryVideoPlayWrap storyVideoPlayWrap, DouhuaBean data) {
            // Hands the story tap to the fragment, which switches its own display mode.
            mStoryPlayFragment.switchMode();
        }
    };
    /**
     * Created in intiTTad and used by loadDrawNativeAd, so it is set only after intiTTad has run.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set by loadData from the first page (page 0), so it is the same list object that was passed
     * to the fragment. The ad path inserts entries directly into it.
     */
    private List<DouhuaBean> mVideoList;

    /**
     * The listener, the page-change listener, the video id and the index are set before the
     * fragment is attached, so the fragment has them when it starts. The replace is committed
     * asynchronously into R.id.replaced.
     */
    @Override
    protected void init() {
        mStoryPlayFragment = new DouhuaStoryPlayFragment();
        mStoryPlayFragment.setActionListener(mActionListener);
        mStoryPlayFragment.setVideoPageChangeListener(this);
        mStoryPlayFragment.setCurrVideoid(mCurrVideoid);
        mStoryPlayFragment.setVideoIndex(mVideoIndex);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.replaced, mStoryPlayFragment);
            tx.commit();

        }
    }

    @Override
    protected void setLayoutView() {
        // Makes the status bar transparent and sets light mode. The keep-screen-on flag stops the
        // display from sleeping during playback.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this),true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Every fetch goes through loadStoryData. Loading earlier and later pages uses the same
        // request, and the only difference is the page number the fragment passes, which is stored
        // in mPageNum first. The first load uses mPageNum as read from the intent, which is 0 by
        // default.
        mStoryPlayFragment.setDataHelper(new DouhuaStoryPlayFragment.DataHelper() {
            @Override
            public void initData(StoryVideoCallback storyVideoCallback) {
                loadStoryData(storyVideoCallback);
            }

            @Override
            public void loadMoreData(int pageNum, StoryVideoCallback storyVideoCallback) {
                mPageNum = pageNum;
                loadStoryData(storyVideoCallback);
            }

            @Override
            public int getInitPage() {
                // Returns 0 no matter what page or index the intent carried.
                return 0;
            }

            @Override
            public void loadPreData(int pageNum, StoryVideoCallback storyVideoCallback) {
                mPageNum = pageNum;
                loadStoryData(storyVideoCallback);
            }

            @Override
            public int getInitPosition() {
                return 0;
            }

            @Override
            public List<DouhuaBean> getInitVideoList() {
                // No preloaded list is supplied, so every video comes from the network.
                return null;
            }

            @Override
            public void getProductDetailBean(ProduceCallback produceCallback) {
                // The lookup runs only when the current video has a non-empty goods id. If it does
                // not, produceCallback is never called.
                DouhuaBean douhuaBean = mStoryPlayFragment.getCurVideoBean();
                if (douhuaBean != null && !TextUtils.isEmpty(douhuaBean.getGoodsid())) {
                    loadProductData(douhuaBean.getGoodsid(), produceCallback);
                }

            }
        });

    }

    @Override
    protected void findExtras() {
        // Missing int extras default to 0. Missing string extras stay null, and mStoryid is then
        // posted as null.
        mStoryid = getIntent().getStringExtra("storyid");
        mCurrVideoid = getIntent().getStringExtra("videoid");
        mPageNum = getIntent().getIntExtra("pageNum", 0);
        mVideoIndex = getIntent().getIntExtra("index", 0);
        mTotalPage = getIntent().getIntExtra("totalPage", 0);

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the current video when the activity leaves the foreground.
        if (mStoryPlayFragment != null) {
            mStoryPlayFragment.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only while the outer pager sits on page 0, so returning to the activity
        // on any other page leaves the video paused.
        if (mOuterViewPagerPosition == 0 && mStoryPlayFragment != null) {
            mStoryPlayFragment.resumePlay();
        }
    }

    /**
     * Records the outer pager position for onResume and passes it on to the fragment.
     */
    public void onOuterPageSelected(int position) {
        this.mOuterViewPagerPosition = position;
        if (mStoryPlayFragment != null) {
            mStoryPlayFragment.onOuterPageSelected(position);
        }
    }

    /**
     * Fetches a page of the general video list with the current mPageNum and the fixed page size.
     * onError only shows a toast and never calls the callback.
     */
    private void loadData(final StoryVideoCallback storyVideoCallback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode", "301001");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params,
                "获取抖画小视频列表接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
                        }.getType();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        MyToast.makeMyText(StoryPlayActivity.this, getResources().getString(R.string.failture_server));
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {

                        if (getResources().getString(R.string.success_code).equals(code)) {

                            // An empty page after page 0 steps mPageNum back one. For example,
                            // page 3 returning [] leaves mPageNum at 2. An empty page 0 does
                            // nothing, and neither case calls the callback. A null list fails this
                            // test and goes to the callback as null.
                            if (listbean != null && listbean.size() == 0) {
                                if (mPageNum > 0) {
                                    mPageNum--;
                                } else if (mPageNum == 0) {
                                }
                            } else {
                                // Only page 0 is cached in mVideoList, so the ad path always
                                // inserts into the first page's list.
                                if (mPageNum == 0) {
                                    mVideoList = listbean;

                                    storyVideoCallback.onSuccess(listbean, null);
                                } else {
                                    storyVideoCallback.onSuccess(listbean, null);
                                }
                            }

                        } else {
                            // Any code other than success shows the server message, and the
                            // callback is not called.
                            MyToast.makeMyText(StoryPlayActivity.this, msg);
                        }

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
     * Requests one page of the story given by mStoryid and passes on both the video list and the
     * story info. Success and failure both dismiss the wait dialog first.
     */
    private void loadStoryData(final StoryVideoCallback storyVideoCallback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/sfacecp/minivideo/storydata");
        params.addBodyParameter("storyid", mStoryid);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params,
                "获取视频集列表接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<StoryBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<StoryBean>>() {
                        }.getType();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(StoryPlayActivity.this, getResources().getString(R.string.netstate_warn));
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public void onSuccess(String code, String msg, StoryBean listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            // A null bean or an empty video list skips the callback, so the
                            // fragment gets no page. A non-null bean with a null video list still
                            // reaches the callback, with a null list.
                            if (listbean == null || (listbean.getVideolist() != null && listbean.getVideolist().size() == 0)) {
                            } else {
                                storyVideoCallback.onSuccess(listbean.getVideolist(), listbean.getStoryinfo());
                            }

                        } else {
                            // The server message is shown for any code other than success.
                            MyToast.makeMyText(StoryPlayActivity.this, msg);
                        }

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
     * The fragment is given this activity as its video pager listener in init. The three pager
     * callbacks take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Looks up goods details for the current video. Errors and codes other than success are
     * ignored without a message, and the callback runs only on success with a non-null bean.
     */
    private void loadProductData(String goodid, final ProduceCallback produceCallback) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/smarket/goods/goodsdetail");
        // The goods id goes in the query string even though the request is posted.
        params.addQueryStringParameter("goodsid", goodid);
        MyHttpManagerMiddle.postHttpCode(params,
                "获取商品详情接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<ProductDetailBean>>() {
                        }.getType();
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            if (listbean != null) {
                                produceCallback.onSuccess(listbean);
                            }

                        }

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
     * Posts the like state for one video, with status 1 to like and 0 to unlike. The bean has
     * already been flipped, so both failure paths pass the sent status to revertLike.
     */
    private void like(final String id, final int status) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample-host.example/api/sfacecp/minivideo/agree");
        params.addBodyParameter("status", status + "");
        params.addBodyParameter("videoid", id);
        MyHttpManagerMiddle.postHttpCode(params,
                "抖画点赞接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<Integer>>() {
                        }.getType();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A network error shows a toast and then undoes the change on screen.
                        MyToast.makeMyText(StoryPlayActivity.this, getString(R.string.failture_server));
                        revertLike(id, status);
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public void onSuccess(String code, String msg, Integer listbean) {
                        // A success needs no action because the bean was already flipped before
                        // the request. Any other code shows the server message and reverts the bean.
                        if (getResources().getString(R.string.success_code).equals(code)) {
                        } else {
                            MyToast.makeMyText(StoryPlayActivity.this, msg);
                            revertLike(id, status);
                        }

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

    private void revertLike(String id, int status) {
        // The undo applies only while the current video is still the one that was liked and its
        // state still equals the sent status. If the user has scrolled away or tapped again since,
        // nothing changes.
        DouhuaBean bean = mStoryPlayFragment == null ? null : mStoryPlayFragment.getCurVideoBean();
        if (bean != null && id != null && id.equals(bean.getId()) && bean.getAgreestate() == status) {
            // For example, sent status 1 with agreestate 1 and agreect 5 becomes agreestate 0 and
            // agreect 4. Sent status 0 with agreect 0 becomes agreestate 1 and agreect 1. With
            // sent status 1 and agreect 0, Math.max keeps the count at 0.
            bean.setAgreestate(status == 1 ? 0 : 1);
            // The wrap already changed the count on screen, so it is put back and the page
            // redrawn from the bean.
            bean.setAgreect(Math.max(0, bean.getAgreect() + (status == 1 ? -1 : 1)));
            StoryVideoPlayWrap wrap = mStoryPlayFragment.getCurWrap();
            // The wrap is redrawn only if it still shows this same bean object.
            if (wrap != null && wrap.getVideoBean() == bean) {
                wrap.loadData(bean);
            }
        }
    }

    /**
     * One dialog instance is created on the first comment tap and reused for all later ones.
     */
    public DouhuaCommentDialog mDouhuaCommentDialog;

    private void showLovewallCommentDialog(final StoryVideoPlayWrap wrap, final DouhuaBean data) {
        if (mDouhuaCommentDialog == null) {
            mDouhuaCommentDialog = new DouhuaCommentDialog();
        }
        // The video and the refresh listener are bound again on every open, so a refresh updates
        // the wrap from the latest tap using that video's current review count.
        mDouhuaCommentDialog.setLoveWallNewBean(data);
        mDouhuaCommentDialog.setOnFreshCommentListener(new DouhuaCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                wrap.setCommentNum(data.getReviewct() + "");
            }
        });
        try {
            // An instance that is already added is removed in its own transaction and then shown
            // again. If show runs after the state has been saved, the exception is caught and only
            // logged.
            if (!mDouhuaCommentDialog.isAdded()) {
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mDouhuaCommentDialog).commit();
                mDouhuaCommentDialog.show(getSupportFragmentManager(), "mDouhuaCommentDialog");
            }

        } catch (Exception e) {
            android.util.Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }

    /*
     * init 广告
     * */
    private void intiTTad(final StoryVideoCallback storyVideoCallback) {
        // Creates the ad loader and asks for any permissions the ad library needs. The load is
        // posted 500 ms later on a Handler bound to the calling thread's looper.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        Handler mHandler = new Handler();
        //延迟加载广告
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDrawNativeAd(storyVideoCallback);
            }
        }, 500);
    }

    /*
     * load ad
     * */
    private void loadDrawNativeAd(final StoryVideoCallback storyVideoCallback) {
        // Asks for two draw-feed ads sized to the full screen.
        float expressViewWidth = DeviceUtil.getScreenWidth(this);
        float expressViewHeight = DeviceUtil.getScreenHeight(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945061882")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("穿山甲广告", message);
                // On failure the fragment still gets the cached first page, without ads.
                storyVideoCallback.onSuccess(mVideoList, null);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null ad list also falls back to the plain cached page.
                if (ads == null || ads.size() == 0) {
                    Log.d("穿山甲广告", "没有获取到广告");
                    storyVideoCallback.onSuccess(mVideoList, null);
                    return;
                }
                Log.d("穿山甲广告", "获取draw视频广告");
                // The callback runs here with the plain list and runs again after the ads are
                // inserted, so the fragment receives the same list twice.
                storyVideoCallback.onSuccess(mVideoList, null);

                // len is the list size before any ad is inserted, and every random slot is taken
                // modulo this size.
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
                    // Each ad is allowed to interrupt video playback and is rendered before it is
                    // wrapped in a bean.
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
                    ad.render();
                    DouhuaBean douhuaBean = new DouhuaBean();
                    // Viewtype 1 marks the bean as an ad entry that carries the ad object instead
                    // of a video.
                    douhuaBean.setViewtype(1);
                    douhuaBean.setTtDrawFeedAd(ad);

                    // The first ad always goes at index 1. Each later ad uses a random number from
                    // 0 to 99 modulo len, and indices 0 and 1 both become 4. With len 12, a random
                    // 37 gives 37 % 12 = 1 and then 4, while 50 gives 2.
                    if (l == 0) {
                        mVideoList.add(1, douhuaBean);
                    } else {
                        int position = (int) (Math.random() * 100);
                        int index = (position) % len;
                        if (index == 0) {
                            index = index + 4;
                        } else if (index == 1) {
                            index = index + 3;
                        }
                        mVideoList.add(index, douhuaBean);
                    }
                    l++;

                }

                storyVideoCallback.onSuccess(mVideoList, null);

                // Tells the adapter to rebuild its pages so the inserted ad entries appear.
                mStoryPlayFragment.getVideoPlayAdapter().notifyDataSetChanged();
            }
        });
    }
}
