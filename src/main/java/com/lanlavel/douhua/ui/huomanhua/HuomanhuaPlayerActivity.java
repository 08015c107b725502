/*
 * Holds a vertical pager of short video pages. The video passed in the intent as "douhuaBean"
 * becomes page 0. Pages of list results are then appended as HuomanhuaItemFragment instances,
 * leaving out the item whose id matches the opened video. Selecting a page calls play on its
 * fragment, and selecting the last page requests the next list page. mPageNum steps back when a
 * response is empty or fails. Playback pauses and resumes with the activity lifecycle and through
 * EventBus events. EventBus is registered in operationUI and unregistered in clearMemory.
 */
package com.lanlavel.douhua.ui.huomanhua;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;

import cn.jzvd.JzvdStd;
import cn.youngkaaa.yviewpager.YFragmentStatePagerAdapter;
import cn.youngkaaa.yviewpager.YViewPager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.lanlavel.douhua.eventbus.EventBean;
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

/**
 * 动画、小视频播放页面**/
@ContentView(R.layout.fragment_douhua)
public class HuomanhuaPlayerActivity extends TempFragmentActivity {
    //数据初始化
    private DouhuaBean mDouhuaBean;

    //布局控件
    @ViewInject(R.id.viewpager)
    private YViewPager viewpager;
    /**
     * Disabled in setListeners and turned back on by page selection only while page 0 is showing.
     * Each list response stops its spinner.
     */
    @ViewInject(R.id.swiperefresh)
    private SwipeRefreshLayout swiperefresh;

    //适配器
    private List<Fragment> mFragments;

    @Override
    protected void init() {
        mFragments = new ArrayList<>();
    }

    @Override
    protected void setLayoutView() {

        // On KitKat and above, when the Flyme call returns false, the status bar is made
        // transparent with dark text. Otherwise it takes the theme colour. The screen is kept on
        // in both cases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            //设置状态栏黑体字
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent),0);
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this),true);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color),0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        swiperefresh.setEnabled(false);
    }

    @Override
    protected void operationUI() {
        //事件注册
        EventBus.getDefault().register(this);
        // The opened video always goes in first, with index 0, so it starts playing by itself in
        // the fragment's initUi.
        HuomanhuaItemFragment loveWallItemFragment = new HuomanhuaItemFragment();
        loveWallItemFragment.setLoveWallNewBean(mDouhuaBean);
        loveWallItemFragment.setIndex(mFragments.size());
        mFragments.add(loveWallItemFragment);
        // The adapter reads mFragments directly, so appending to the list and calling
        // notifyDataSetChanged is enough to grow the pager.
        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(mPageListener);
        loadData();
    }
    @Override
    protected void findExtras() {
        // loadData calls getId on this bean, so the "douhuaBean" extra is required.
        mDouhuaBean = (DouhuaBean)getIntent().getSerializableExtra("douhuaBean");
    }
    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stays false until the first onPause, which keeps onResume from resuming a player this
     * activity never paused.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed on every return, also after a pause without a stop, but only once onPause
        // has paused it here: on the first resume the current video is the opener's.
        if (mVideoPaused) {
            JzvdStd.goOnPlayOnResume();
        }
    }

    //页码
    private final int PAGESIZE =2;
    private final int START_PAGE_NUM = 0;
    private int mPageNum = START_PAGE_NUM;
    /**
     * The last selected page; the resume event acts only while this index is inside the list.
     */
    private int mIndexPage = 0;
    /**
     * The pager gets its adapter in operationUI with the opened video. Loaded items are appended
     * to it.
     */
    private void loadData(){
        // pageIndex is sent as mPageNum and pageSize as PAGESIZE.
        RequestParams params = NetParamtProvider.getRequestParams("https://app.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode","301002");
        params.addBodyParameter("pageIndex",mPageNum + "");
        params.addBodyParameter("pageSize",PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params,"获取抖画小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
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
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {
                swiperefresh.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page moves mPageNum back one step, so the next loadMore asks for
                    // the same page again. For example, 1 goes to 0 and the next loadMore makes it
                    // 1 again.
                    if (listbean == null || listbean.size() == 0) {
                        //加载无数据
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum --;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        if(mPageNum == START_PAGE_NUM){
                            for (int i =0;i<listbean.size();i++){
                                // Leaves out the opened video. For example, with results [A, B]
                                // and A opened, only B is appended, and it gets index 1.
                                if(!mDouhuaBean.getId().equals(listbean.get(i).getId())){
                                    HuomanhuaItemFragment loveWallItemFragment = new HuomanhuaItemFragment();
                                    loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
                                    // Any index other than 0 keeps the new page from autoplaying;
                                    // it starts through onPageSelected instead.
                                    loveWallItemFragment.setIndex(mFragments.size());
                                    mFragments.add(loveWallItemFragment);
                                }
                            }
                            viewpager.getAdapter().notifyDataSetChanged();
                        }else{
                            for (int i =0;i<listbean.size();i++){
                                if(!mDouhuaBean.getId().equals(listbean.get(i).getId())){
                                    HuomanhuaItemFragment loveWallItemFragment = new HuomanhuaItemFragment();
                                    loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
                                    loveWallItemFragment.setIndex(mFragments.size());
                                    mFragments.add(loveWallItemFragment);
                                }
                            }
                            viewpager.getAdapter().notifyDataSetChanged();
                        }

                    }
                } else {
                    //加载失败
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum --;
                    }
                    MyToast.makeMyText(HuomanhuaPlayerActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onError(Throwable ex) {
                swiperefresh.setRefreshing(false);
                // A transport error undoes the page step the same way and shows the generic server
                // failure text.
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum --;
                }
                MyToast.makeMyText(HuomanhuaPlayerActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
                }.getType();
            }
        });
    }
    //程序事件处理
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Handled on the main thread at priority 1. Code 1001 resumes the current player if
        // mIndexPage is within the list, and PAUSE_DOUHUA_EVENT pauses it.
        if (event != null) {
            switch (event.getOpertype()) {
                case 1001:
                    if(mIndexPage < mFragments.size()){
                        JzvdStd.goOnPlayOnResume();
                    }
                    break;
                case EventBean.PAUSE_DOUHUA_EVENT:
                    JzvdStd.goOnPlayOnPause();
                    break;
                default:
                    break;
            }
        }
    }
    private YViewPager.OnPageChangeListener mPageListener = new YViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Starts the selected fragment through play. With 2 pages, selecting position 1 equals
            // size - 1, so the next list page is requested as well.
            mIndexPage = arg0;
            if(arg0 < mFragments.size()){
                HuomanhuaItemFragment tempfragment = (HuomanhuaItemFragment)mFragments.get(arg0);
                tempfragment.play();
            }
            if (arg0 == mFragments.size() - 1){
                loadMore();
            }
            // Pull-to-refresh can be used only on the first page.
            if(mIndexPage == 0){
                swiperefresh.setEnabled(true);
            }else {
                swiperefresh.setEnabled(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Returns the fragment instances stored in mFragments instead of creating new ones, so play is
     * called on the same objects the pager shows.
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
    //加载更多
    private void loadMore(){
        // Advances the page before loading. An empty or failed result undoes this step inside loadData.
        mPageNum ++;
        loadData();
    }
}
