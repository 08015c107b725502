/*
 * Builds a two-page mall screen. initTitleBar puts a strip of text titles into the title bar, and
 * init fills a ViewPager with a DrawMallHomeFragmentV1 page and a PurchaseOwnMallHomeFragment
 * page. The strip and the pager drive each other: tapping a title moves the pager, and
 * mPageListener reports each selected page back to the strip and shows the title-bar menu view
 * only on page 1. How many titles the strip gets depends on OnlineConfigUtil.checkModeVersion():
 * two when it returns false, one when it returns true, while the pager always holds both
 * fragments.
 */
package com.lanlavel.douhua.ui.home;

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
import com.lanlavel.douhua.ui.purchase.PurchaseOwnMallHomeFragment;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class DrawMallHomeFragmentV2 extends TempTitlebarSupportFragment {
    private MyViewPager myviewpager;
    /**
     * Index of the page last reported by onPageSelected; stays 0 until the first page change.
     */
    private int mCurrIndex = 0;
    List<Fragment> mFragments;
    private MyHorizontalScrollView myHorisonScollview;


    @Override
    protected void init() {
        // Needs myviewpager already assigned by findViews, otherwise initViewPager would throw a
        // NullPointerException at setAdapter.
        initViewPager();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_douhuacircle_v2, container, false);
        return view;
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        myviewpager = view.findViewById(R.id.myviewpager);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        View titleview = LayoutInflater.from(getActivity()).inflate(R.layout.title_tab_view, null);

        // The inflated tab view becomes the title, with an empty menu text and a blank back-button
        // label with no listener.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(getActivity()).title(titleview).menuText("").backButton(" ", null));
        // getColor resolves the color resource id to an actual color value before it is applied to
        // the menu text.
        getTitlebar().getMenuView().setTextColor(getResources().getColor(R.color.colorAccent));
        myHorisonScollview = titleview.findViewById(R.id.myHorisonScollview);

        myHorisonScollview.setLineColor(R.drawable.douhua_menu_focus_bg);
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_757575);
        myHorisonScollview.setLineWidthCom(28);
        myHorisonScollview.setLineHeight(8);

        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Passing false skips the scroll animation, so a tap jumps straight to the chosen
                // page.
                myviewpager.setCurrentItem(pos, false);
            }
        });
        myHorisonScollview.setTextSize(16);

        // When checkModeVersion() is false both titles are added, so strip positions 0 and 1 line
        // up with the two pager pages.
        if (!OnlineConfigUtil.checkModeVersion()) {
            String[] menu = {"手绘商城","周边购"};
            for (int i = 0; i < menu.length; i++) {
                myHorisonScollview.addTextViewTitle(menu[i], getActivity());
            }
        }
        else{
            String[] menu = {"手绘商城"};
            // With a single title, the indicator line uses the white color resource instead of the
            // focus drawable set above.
            myHorisonScollview.setLineColor(R.color.white);
            for (int i = 0; i < menu.length; i++) {
                myHorisonScollview.addTextViewTitle(menu[i], getActivity());
            }
        }

        // Runs only after every title has been added to the strip.
        myHorisonScollview.initLine();
    }

    private void initViewPager() {
        // List order fixes the page indices: 0 is DrawMallHomeFragmentV1 and 1 is
        // PurchaseOwnMallHomeFragment, the page for which onPageSelected shows the menu view.
        mFragments = new ArrayList<Fragment>();

        DrawMallHomeFragmentV1 drawMallFragment = new DrawMallHomeFragmentV1();
        mFragments.add(drawMallFragment);
        PurchaseOwnMallHomeFragment bbsFragment = new PurchaseOwnMallHomeFragment();
        mFragments.add(bbsFragment);


        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
    }


    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrIndex = position;
            // Only page 1 shows the title-bar menu view; every other index hides it with GONE.
            if (mCurrIndex==1) {
                getTitlebar().getMenuView().setVisibility(View.VISIBLE);
            } else {
                getTitlebar().getMenuView().setVisibility(View.GONE);
            }

            // Moves the strip's highlight to the new page, so a swipe updates the titles the same
            // way a tap does.
            myHorisonScollview.setPagerChangeListenerToTextView(position);

        }

        @Override
        public void onPageScrollStateChanged(int page) {

        }
    };

    /**
     * Serves pages from a list that is handed in, instead of creating fragments inside getItem.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<Fragment> views) {
            mViews = views;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance at this position; setFragments must run first, or
            // mViews is still null here.
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

    }
}
