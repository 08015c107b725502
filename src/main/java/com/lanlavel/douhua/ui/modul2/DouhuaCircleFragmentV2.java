/*
 * Builds a three-page screen: a tab strip placed inside the title bar and a pager below it, kept
 * in step in both directions. A tab click moves the pager, and a page change moves the tab
 * highlight and toggles the title bar menu action. The title bar, tab strip and labels are built
 * in initTitleBar. The pager's pages are built in init. The page listener and the tab click
 * listener both reach across to the other view, so both views must exist before either fires.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempTitlebarSupportFragment;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.modul2.RankingList.BillRankfFragment;
import com.lanlavel.douhua.ui.show.ShowFragment;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 抖画广场
 */
public class DouhuaCircleFragmentV2 extends TempTitlebarSupportFragment
{
    /**
     * Lives inside the custom title view inflated in initTitleBar, not in the fragment layout; the
     * page listener dereferences it, so it must be set before any page is selected.
     */
    private MyHorizontalScrollView myHorisonScollview;
    private MyViewPager myviewpager;
    /**
     * Pager pages in tab order; index 0, 1 and 2 must line up with the three labels added in
     * initTitleBar.
     */
    List<Fragment> mFragments;

    /**
     * Updated on every page selection and read only inside the page listener.
     */
    private int mCurrIndex = 0;

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            mCurrIndex = arg0;
            // Page 1 is the only page that shows the title bar menu action; swiping from 1 to 2,
            // for example, sets it GONE, and swiping back makes it VISIBLE again.
            if (mCurrIndex == 1)
            {
                getTitlebar().getMenuView().setVisibility(View.VISIBLE);
            } else
            {
                getTitlebar().getMenuView().setVisibility(View.GONE);
            }
            // Moves the tab highlight to match a swipe; taps travel the other way through the tab
            // click listener.
            myHorisonScollview.setPagerChangeListenerToTextView(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

    };

    @Override
    protected void init()
    {
        initViewPager();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_douhuacircle_v2, container,
                false);

        return view;
    }

    @Override
    protected void setListeners()
    {

    }

    @Override
    protected void operationUI()
    {

    }

    @Override
    protected void findViews(View fragmentView)
    {
        super.findViews(fragmentView);
        // initViewPager dereferences this field, so this lookup has to have happened before init
        // runs.
        myviewpager = (MyViewPager) fragmentView.findViewById(R.id.myviewpager);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState)
    {

    }

    @Override
    protected void clearMemory()
    {

    }

    @Override
    protected void initTitleBar(View fragmentView)
    {
        super.initTitleBar(fragmentView);
        String menuname = "发帖";
        // When the check returns true, the menu keeps a single-space label instead of the default
        // text, so the action is still there but shows no visible text.
        if (OnlineConfigUtil.checkModeVersion())
        {
            menuname = " ";
        }
        // Inflated with no parent because the title bar takes it as its title view; the tab strip
        // is then looked up inside this view.
        final View titleview = LayoutInflater.from(getActivity()).inflate(R.layout.title_tab_view, null);
        getTitlebar().bindValue(new Titlebar.TitleBuilder(getActivity())
                .title(titleview)
                .menuText(menuname)
                .backButton(" ", getResources().getDrawable(R.mipmap.call_c)));

        getTitlebar().getMenuView().setTextColor(getResources().getColor(R.color.color_149eff));

        myHorisonScollview = (MyHorizontalScrollView) titleview.findViewById(R.id.myHorisonScollview);
        myHorisonScollview.setLineColor(R.drawable.douhua_menu_focus_bg);
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_757575);
        myHorisonScollview.setLineWidthCom(28);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener()
        {
            @Override
            public void onClick(int pos)
            {
                // The tapped label's position equals the pager index; false jumps without the
                // scroll animation.
                myviewpager.setCurrentItem(pos, false);
            }
        });
        myHorisonScollview.setTextSize(16);
        String[] menu =
                {"收入榜", "抖画圈", "画展"};

        // Labels are added in array order, which gives them tab positions 0 to 2; initLine runs
        // only after all labels exist.
        for (int i = 0; i < menu.length; i++)
        {
            myHorisonScollview.addTextViewTitle(menu[i], getActivity());
        }
        myHorisonScollview.initLine();
    }

    @Override
    protected void onMenuBackTitleBarClick()
    {
        // Menu action: a logged-in user goes to the post screen, anyone else to the login screen.
        if (LoginHelperUtil.isLogined())
        {
            startActivity(new Intent(getContext(), PostDongtaiActivity.class));
        } else
        {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    protected void onBackTitleBarClick()
    {
        // Same login check as the menu action, but the post screen is opened with a themeName
        // extra.
        if (LoginHelperUtil.isLogined())
        {
            Intent intent = new Intent(getActivity(), PostDongtaiActivity.class);
            intent.putExtra("themeName", "抖画打卡");
            startActivity(intent);
        } else
        {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private void initViewPager()
    {
        mFragments = new ArrayList<>();
        BillRankfFragment billRankfFragment = new BillRankfFragment();
        mFragments.add(billRankfFragment);
        DouhuaCircleFragmentV1 bbsFragment = new DouhuaCircleFragmentV1();
        mFragments.add(bbsFragment);
        ShowFragment wallpaperFragment = new ShowFragment();
        mFragments.add(wallpaperFragment);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        // Must come before setAdapter, because getCount reads the list as soon as the adapter is
        // attached.
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        // The listener is attached before the jump to page 1, so that initial selection can reach
        // it and set the menu visibility and tab highlight.
        myviewpager.addOnPageChangeListener(mPageListener);
        myviewpager.setCurrentItem(1, false);
    }

    /**
     * Hands the pager the pre-built fragment instances from the list; when the state adapter asks
     * for a page again, it gets the same instance back.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter
    {
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        public void setFragments(List<Fragment> views)
        {
            mViews = views;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions come from the pager and stay below getCount, so the list lookup stays in
            // range.
            return mViews.get(position);
        }

        @Override
        public int getCount()
        {
            return mViews.size();
        }
    }
}
