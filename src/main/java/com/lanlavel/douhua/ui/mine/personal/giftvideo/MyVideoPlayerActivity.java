/*
 * Plays one user's videos in a vertical pager. The tapped entry arrives as JSON in the intent and
 * becomes the first page, then loadData asks for that user's video list two entries at a time. A
 * response for the start page rebuilds the list of pages, skipping the entry already shown, and
 * later responses are appended. mPageNum, START_PAGE_NUM and mLoadingMore are shared by loadData,
 * loadMore and the page listener: the page number is advanced before a request and stepped back
 * when the answer is empty or fails, and the flag keeps the last-page check from sending a second
 * request. Playback follows the activity's pause and resume and EventBus events.
 */
package com.lanlavel.douhua.ui.mine.personal.giftvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JzvdStd;
import cn.youngkaaa.yviewpager.YFragmentStatePagerAdapter;
import cn.youngkaaa.yviewpager.YViewPager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_douhua)
public class MyVideoPlayerActivity extends TempFragmentActivity {
    @ViewInject(R.id.viewpager)
    private YViewPager viewpager;
    @ViewInject(R.id.swiperefresh)
    private SwipeRefreshLayout swiperefresh;
    /**
     * Pages backing FragmentAdapter; a fragment's position here is its pager position and the
     * index it was given through setIndex.
     */
    private List<Fragment> mFragments;
    /**
     * Number of entries asked for per request.
     */
    private final int PAGESIZE = 2;
    /**
     * First page index of this session: taken from the pageNum extra in findExtras and reset to 0
     * by pull to refresh. mPageNum is never stepped back below it.
     */
    private int START_PAGE_NUM = 0;
    private HomeListBean mDouhuaBean;
    private int mPageNum = START_PAGE_NUM;
    private String mUserid;

    /**
     * Last selected pager position, used by the resume event to check that it still points into
     * mFragments.
     */
    private int mIndexPage=0;

    /**
     * True from loadMore until the response, error or cancel arrives; onPageSelected skips
     * loadMore while it is set.
     */
    private boolean mLoadingMore = false;

    /**
     *
     * @param context
     * @param params test是你要传的参数
     */
    public static void startActivity(Context context, String params) {
        Intent intent = new Intent(context, MyVideoPlayerActivity.class);
        intent.putExtra("test", params);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        mFragments = new ArrayList<>();
    }

    @Override
    protected void setLayoutView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
                StatusBarUtil.setColor(this,  getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(this,  StatusBarUtil.StatusBarLightMode(this), true);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            }
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        }
        // Keeps the screen from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both page counters go back to 0 so the response takes the start-page branch;
                // with swiperefresh still refreshing, that branch drops the old pages and adds
                // every returned entry, the opening video included.
                if (checkNetwork()) {
                    START_PAGE_NUM = 0;
                    mPageNum = START_PAGE_NUM;
                    loadData();
                } else {
                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(MyVideoPlayerActivity.this, getString(R.string.netstate_warn));
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        // Registered here and unregistered in clearMemory.
        EventBus.getDefault().register(this);
        // The opening video becomes index 0 before any network data arrives, so it plays on its
        // own once the adapter shows it.
        MyVideoItemFragment loveWallItemFragment = new MyVideoItemFragment();
        loveWallItemFragment.setLoveWallNewBean(mDouhuaBean);
        loveWallItemFragment.setIndex(mFragments.size());
        mFragments.add(loveWallItemFragment);
        loadData();
    }

    @Override
    protected void findExtras() {
        // userid selects whose list is loaded; videoData holds the opening entry as HomeListBean
        // JSON; pageNum is the list page it came from, and it stays 0 when absent.
        mUserid=getIntent().getStringExtra("userid");
        String data = getIntent().getStringExtra("videoData");
        if (!TextUtils.isEmpty(data)) {
            mDouhuaBean = JsonUtil.deserialize(data, HomeListBean.class);
        }
        START_PAGE_NUM = getIntent().getIntExtra("pageNum", START_PAGE_NUM);
        mPageNum = START_PAGE_NUM;
        Log.i("页数","当前处于第几页："+mPageNum);
    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player when the activity goes to the background; onResume continues
        // it.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }

    /**
     * userid and type go in the query string, and pageIndex and pageSize go in the body; the
     * result is parsed as a list of HomeListBean.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/space/hisarticlelist");
        //用户id
        params.addQueryStringParameter("userid", mUserid);
        //获取的数据类型，2是视频列表
        params.addQueryStringParameter("type", "2");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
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

            @Override
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                mLoadingMore = false;
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page means the list has ended, so the number is stepped back.
                    // Example: start 0, loadMore moves to 1, an empty answer returns it to 0, and
                    // the next loadMore asks for page 1 again. A null list changes nothing.
                    if (listbean != null && listbean.size() == 0) {
                        //fragments没有数据，将页数pageNum减1，回到上一页的位置
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else {
                            if (mPageNum == START_PAGE_NUM) {
                                //当前只有这个这一页数据
                            }
                        }
                    } else if (listbean != null) {
                        //说明这是第一页的数据进行了刷新
                        if (mPageNum == START_PAGE_NUM) {
                            // On the first response there is no adapter yet, so the opening
                            // fragment from operationUI stays as page 0. After a refresh the
                            // adapter exists, every page is dropped from the list and the pager is
                            // told the list changed.
                            if (mFragments != null&&viewpager.getAdapter()!=null) {
                                FragmentTransaction mCurTransaction = getSupportFragmentManager().beginTransaction();
                                for (int i = 0; i < mFragments.size(); i++) {
                                    mCurTransaction.remove(mFragments.get(i));
                                }
                                mFragments.clear();
                                viewpager.getAdapter().notifyDataSetChanged();
                            }
                            for (int i = 0; i < listbean.size(); i++) {
                                // During a pull-to-refresh every item is added. Otherwise each
                                // item becomes a page unless it is the opening video. For opening
                                // video Z: [X, Y] adds X and Y; [Z, Y] adds Y; [Y, Z] adds Y.
                                if ((!mDouhuaBean.getArticleid().equals(listbean.get(i).getArticleid()))||swiperefresh.isRefreshing()) {
                                    MyVideoItemFragment loveWallItemFragment = new MyVideoItemFragment();
                                    loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
                                    loveWallItemFragment.setIndex(mFragments.size());
                                    loveWallItemFragment.setPageNum(mPageNum);
                                    mFragments.add(loveWallItemFragment);
                                }
                            }
                            // A new adapter is set for each start-page response; the listener is
                            // removed before it is added so it is attached only once.
                            FragmentAdapter myViewPagerAdapter = new FragmentAdapter(getSupportFragmentManager());
                            viewpager.setAdapter(myViewPagerAdapter);
                            viewpager.removeOnPageChangeListener(mPageListener);
                            viewpager.addOnPageChangeListener(mPageListener);

                            // Only the opening page remains, for example when the response held
                            // only the opening video, so the next page is asked for at once to
                            // give the pager something to swipe to.
                            if (mFragments.size() == 1) {//只添加了当前一个页面
                                loadMore();
                            }
                        } else {
                            //上啦加载
                            for (int i = 0; i < listbean.size(); i++) {
                                if (!mDouhuaBean.getArticleid().equals(listbean.get(i).getArticleid())) {
                                    MyVideoItemFragment loveWallItemFragment = new MyVideoItemFragment();
                                    loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
                                    loveWallItemFragment.setIndex(mFragments.size());
                                    loveWallItemFragment.setPageNum(mPageNum);
                                    mFragments.add(loveWallItemFragment);
                                }
                            }
                            viewpager.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed load-more undoes the step made in loadMore, so the page is asked
                    // for again rather than skipped.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(MyVideoPlayerActivity.this,msg);
                }
                // Every success path ends the refresh indicator, including empty answers and error
                // codes.
                swiperefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex) {
                // Same rollback as an error code: the flag clears and a load-more step is undone
                // so the page is requested again next time.
                mLoadingMore = false;
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
                swiperefresh.setRefreshing(false);
                MyToast.makeMyText(MyVideoPlayerActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
                mLoadingMore = false;
            }
        });
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (event != null) {
            switch (event.getOpertype()) {
                case 1001:
                    if (mIndexPage < mFragments.size()) {
                        JzvdStd.goOnPlayOnResume();
                    }
                    break;
                case EventBean.PAUSE_DOUHUA_EVENT:
                    JzvdStd.goOnPlayOnPause();
                    break;
            }
        }
    }

    /**
     * 异步加载下一页数据
     */
    private void loadMore() {
        // Incremented before the request; an empty or failed response undoes the step.
        mLoadingMore = true;
        mPageNum++;
        loadData();
    }

    /**
     * Drives playback and paging as the user swipes between videos.
     */
    private YViewPager.OnPageChangeListener mPageListener = new YViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int arg0) {
            mIndexPage=arg0;

            // Each selection calls play on that page, which starts its video and, for entries with
            // goods, schedules its buy card.
            if(arg0<mFragments.size()) {
                final MyVideoItemFragment fragmentTemp = (MyVideoItemFragment) mFragments.get(arg0);
                fragmentTemp.play();
            }
            // Selecting the last page starts the next request early. Example: with 3 pages,
            // selecting position 2 calls loadMore unless one is still pending.
            if (arg0 == mFragments.size() - 1 && !mLoadingMore) {//已经滑动到最后一个fragment，主要是为了异步请求数据，响应速度会快一点
                loadMore();
            }
            //控住下拉刷新的操作
            if(mIndexPage==0){
                swiperefresh.setEnabled(true);
            }else{
               swiperefresh.setEnabled(false);
            }
        }

    };

    /**
     * Serves mFragments directly, so every change to the list has to be followed by
     * notifyDataSetChanged or a new adapter; the count is always the list size.
     */
    class FragmentAdapter extends YFragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
