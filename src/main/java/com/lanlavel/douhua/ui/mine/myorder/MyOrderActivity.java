/*
 * Hosts the order list as five tabs: a horizontal tab strip and a ViewPager holding one
 * MyOrderFragment per tab, each given its tab index as a string flag. Tab clicks move the pager
 * and page changes move the strip's highlight, keeping both in step. The intent extra "type" picks
 * the starting tab, the title bar's menu button opens ConnectActivity, and order events from
 * EventBus call onRefresh.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.mine.connect.ConnectActivity;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单
 */
@ContentView(R.layout.activity_myorder)
public class MyOrderActivity extends TempTitleBarActivity implements
        PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starting tab index from the "type" extra, 0 when absent; it is applied only after the
     * fragments exist.
     */
    private int mType;

    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;

    @Override
    protected void init() {
        initTitle();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("我的订单")
                .menuDrawable(getResources().getDrawable(R.mipmap.kefu_icon))
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        // Runs for the title bar's menu button, which is given the kefu_icon drawable above.
        startActivity(new Intent(this, ConnectActivity.class));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoad() {

    }

    private void initTitle() {
        // Styling comes first; initLine runs after all titles are added, and the pager is built
        // last.
        myHorisonScollview.setLineColor(R.drawable.per_focus_bg);
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_8B8C91);
        myHorisonScollview.setLineWidthCom(32);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // false jumps to the page without the scroll animation.
                myviewpager.setCurrentItem(pos, false);
            }
        });
        myHorisonScollview.setTextSize(15);
        myHorisonScollview.setMenuPadding(12);

        // Index i here is also fragment flag i and the value matched by the "type" extra.
        String[] menu = new String[]{
                "全部订单",
                "待付款",
                "待发货",
                "待收货",
                "待评价"
        };

        for (int i = 0; i < menu.length; i++) {
            myHorisonScollview.addTextViewTitle(menu[i], this);
        }
        myHorisonScollview.initLine();
        initViewPager(menu);
    }

    private void initViewPager(String[] menu) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < menu.length; i++) {
            MyOrderFragment bbsFragment = new MyOrderFragment();
            // E.g. the third tab (待发货) gets flag "2".
            bbsFragment.setFlag(i + "");
            fragments.add(bbsFragment);
        }
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        // Fragments must be set before setAdapter, because getCount reads the list once the pager
        // asks for it.
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
        // The page listener is attached first, so a nonzero start tab also updates the strip
        // through onPageSelected.
        myviewpager.setCurrentItem(mType);
    }

    /**
     * 接收订单相关事件并刷新
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // EventBus delivers this on the main thread, ahead of lower-priority subscribers; a null
        // event is skipped.
        if (event != null) {
            switch (event.getOpertype()) {
                // LOGIN_SUCCESS and 1000 both lead to onRefresh; every other type is ignored.
                case 1:
                    onRefresh();
                    break;
                case 1000:
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * Returns the same fragment instances from a list that setFragments must fill before the
     * adapter is used.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<Fragment> views) {
            this.mViews = views;
        }

        @Override
        public Fragment getItem(int position) {
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the strip's highlight to the swiped-to page, the reverse of the tab-click
            // listener.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }
    };
}
