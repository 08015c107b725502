/*
 * Shows the tasks the user has already done, split into four status tabs. A horizontal menu of tab
 * titles and a ViewPager of DoneMoneyTastListFragment pages are built from two parallel arrays.
 * Each side drives the other: a tab click moves the pager, and a page change moves the tab
 * highlight. The title bar menu opens an explanation web page.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.mine.invite.fragment.DoneMoneyTastListFragment;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_doneduty)
public class DoneDutyMakeMoneyActivity extends TempTitleBarActivity {

    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;

    //任务category
    private String taskType;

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
        taskType = getIntent().getStringExtra("taskType");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("我已做任务");
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        //跳转说明页
        Map<String, String> params = new HashMap<String, String>();
        // The explanation page link carries this app's id from resources as vappid.
        params.put("url", "http://oms.app.example/api/common/p?v=drawer_declare&vappid=" + getResources().getString(R.string.app_id));

        WebNewActivity.launch(this, params);
    }

    private void initTitle() {
        myHorisonScollview.setLineColor(R.drawable.per_focus_bg);
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_8B8C91);
        myHorisonScollview.setLineWidthCom(32);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Passing false jumps straight to the page without the scroll animation; the tab
                // highlight then follows through mPageListener.
                myviewpager.setCurrentItem(pos, false);

            }
        });

        myHorisonScollview.setTextSize(15);
        myHorisonScollview.setMenuPadding(12);
        // menu and menuId are parallel arrays, so the tab at index i lists task status menuId[i]:
        // tab 0 "未执行" lists status "2", and tab 2 "执行失败" lists status "0". Both arrays must keep
        // the same length and order.
        String[] menu = new String[]{"未执行", "已完成", "执行失败", "正在审核"};
        String[] menuId = new String[]{"2", "1", "0", "3"};
        for (int i = 0; i < menu.length; i++) {
            myHorisonScollview.addTextViewTitle(menu[i], this);
        }
        myHorisonScollview.initLine();
        initViewPager(menu, menuId);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(String[] menu, String[] menuId) {
        // One fragment per tab is created up front, each with its status set before the adapter
        // can request it.
        List<Fragment> mPagerList = new ArrayList<>();
        for (int i = 0; i < menu.length; i++) {
            DoneMoneyTastListFragment bbsFragment = new DoneMoneyTastListFragment();
            bbsFragment.setTaskStatus(menuId[i]);
            mPagerList.add(bbsFragment);
        }
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(mPagerList);
        myviewpager.setAdapter(myViewPagerAdapter);
        // Page changes feed the selected index back to the tab strip, so swiping keeps the
        // highlight in step with the page.
        myviewpager.addOnPageChangeListener(mPageListener);
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            myHorisonScollview.setPagerChangeListenerToTextView(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Pager adapter over a fixed fragment list; setFragments must be called before the adapter is
     * attached, because getCount reads the list size.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mViews;

        public void setFragments(List<Fragment> views) {
            mViews = views;
        }

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instance rather than creating one, so when
            // FragmentStatePagerAdapter asks for a position again it gets the same object with its
            // status still set.
            return mViews.get(i);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }

}
