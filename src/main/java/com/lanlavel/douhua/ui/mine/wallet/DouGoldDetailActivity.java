/*
 * Shows the flow history for one coin type, chosen by the "vcode" intent extra. "PJIFEN" and
 * "VCOIN" each set their own title. initTitle builds a two-tab strip, income then expense, and
 * initViewPager builds a pager with one GoldDetailFragment per tab. Each fragment gets its tab
 * index and the vcode. Tabs and pages stay in step both ways: a tab click moves the pager, and a
 * page selection moves the tab highlight. The fragments receive whatever mVcode holds when
 * initViewPager runs, and it is set only in initTitleBar.
 */
package com.lanlavel.douhua.ui.mine.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 金币和余额流水页面
 */
@ContentView(R.layout.activity_myorder)
public class DouGoldDetailActivity extends TempTitleBarActivity {

    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;

    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;
    /**
     * Read from the intent in initTitleBar; the fragments use it as the coin code in requests and
     * to pick money formatting.
     */
    private String mVcode;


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
    protected void init() {
            // Builds the tab strip and then the pager, which is where the fragments get their
            // index and mVcode.
            initTitle();
    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Any vcode other than the two known codes leaves the base title bar text unchanged.
     */
    protected void initTitleBar() {
        super.initTitleBar();
        mVcode = getIntent().getStringExtra("vcode");
        if("PJIFEN".equals(mVcode)){
            getTitlebar().setTitle("金币流水");
        }else if("VCOIN".equals(mVcode)){
            getTitlebar().setTitle("余额流水");
        }
    }
    private void initTitle() {


        //指示线、选中与未选中的颜色
        myHorisonScollview.setLineColor(R.drawable.per_focus_bg);
        // The colors are passed as resource IDs rather than resolved color values.
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_757575);
        myHorisonScollview.setLineWidthCom(32);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // false makes a tab click jump straight to the page with no scrolling animation.
                myviewpager.setCurrentItem(pos, false);
            }
        });
        myHorisonScollview.setTextSize(15);
        myHorisonScollview.setMenuPadding(12);
        String[] menu = {"收入","支出"};
        // The order of menu sets the tab indexes: 0 is income and 1 is expense, the same indexes
        // given to the fragments as tags.
        for (int i=0;i<menu.length;i++){
            myHorisonScollview.addTextViewTitle(menu[i],this);
        }
        // Runs only after every title has been added, so the indicator line is set up against the
        // full tab set.
        myHorisonScollview.initLine();

        initViewPager(menu);


    }
    private void initViewPager(String []menu) {
        //为每个菜单项创建一个页面并加入列表中
        List<Fragment> fragments = new ArrayList<>();

        for (int i=0;i<menu.length;i++){
            GoldDetailFragment bbsFragment = new GoldDetailFragment();
            // The index picks the fragment's endpoint and sign: 0 loads the income flow with "+",
            // and 1 loads the expense flow with "-".
            bbsFragment.setTag(i);
            bbsFragment.setVcode(mVcode);
            fragments.add( bbsFragment );
        }
        //创建ViewPager适配器
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        // Must come before setAdapter; otherwise getCount and getItem would read a null mViews.
        myViewPagerAdapter.setFragments(fragments);
        //为ViewPager设置适配器
        myviewpager.setAdapter(myViewPagerAdapter);
        //为ViewPager设置监听器
        myviewpager.addOnPageChangeListener(mPageListener);
        //设置ViewPager的当前Item
        myviewpager.setCurrentItem(0);

    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Swipes update the tab highlight here, the reverse of the click listener in
            // initTitle.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Returns the fragments built in initViewPager by position; the page count is simply the list
     * size, which is 2 here.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;
        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        public  void setFragments(List<Fragment> views){
            mViews = views;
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
}
