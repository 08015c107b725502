/*
 * Builds a two-page home screen, with a DouhuaFragmentV2 page at index 0 and an AvatorToolFragment
 * page at index 1. The title strip and pager come from the fragment's own layout. init calls
 * initTitle, which styles the strip, adds two titles and builds the pager. Strip taps move the
 * pager, and mPageListener records the page, restyles the strip, sets right_bt's label and
 * forwards each position to the fragment at index 0. right_bt sends a logged-out user to login and
 * a logged-in user on page 0 to the posting screen.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.ui.avatortools.AvatorToolFragment;
import com.lanlavel.douhua.ui.douhua.DouhuaFragmentV2;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.wallpaper.PostVideoWallpaperActivity;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeFragmentV2 extends TempSupportFragment {
    private MyViewPager myviewpager;
    /**
     * Starts at 0, which is also the first page, so right_bt's posting action works before any
     * page change has been reported.
     */
    private int mCurrIndex = 0;
    private TextView right_bt;
    List<Fragment> mFragments;
    private MyHorizontalScrollView myHorisonScollview;

    @Override
    protected void init() {
        initTitle();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_homev1, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        myHorisonScollview = (MyHorizontalScrollView) view.findViewById(R.id.myHorisonScollview);
        myviewpager = (MyViewPager) view.findViewById(R.id.myviewpager);
        right_bt = (TextView) view.findViewById(R.id.right_bt);
    }

    @Override
    protected void setListeners() {
        right_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to LoginActivity whatever page is showing.
                if (!LoginHelperUtil.isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // When logged in, only page 0 opens the posting screen with videoType 0; on
                    // page 1 the click does nothing.
                    if (mCurrIndex == 0) {
                        Intent intent = new Intent(getActivity(), PostVideoWallpaperActivity.class);
                        intent.putExtra("videoType", 0);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    protected void operationUI() {
    }


    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
    }


    private void initTitle() {

        // These starting styles match the page-0 scheme that onPageSelected applies, so the strip
        // looks right before any page change.
        myHorisonScollview.setLineColor(R.drawable.home_menu_focus_bg);
        myHorisonScollview.setSelectColor(R.color.color_149eff);
        myHorisonScollview.setUnselectColor(R.color.white);
        myHorisonScollview.setLineWidthCom(16);
        myHorisonScollview.setLineHeight(8);

        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                myviewpager.setCurrentItem(pos, false);
            }
        });
        myHorisonScollview.setTextSize(18);
        myHorisonScollview.setSelectSize(22);
        String[] menu = {"抖画", "工具"};
        for (int i = 0; i < menu.length; i++) {
            myHorisonScollview.addTextViewTitle(menu[i], getActivity());
        }

        // Called after both titles have been added to the strip.
        myHorisonScollview.initLine();

        // Built after the strip is set up, and needs myviewpager already assigned by findViews.
        initViewPager();
        myviewpager.setCurrentItem(0);
    }

    private void initViewPager() {
        // List order fixes the indices: 0 is DouhuaFragmentV2 and 1 is the tools page.
        // onPageSelected casts mFragments.get(0), so reordering the list would throw a
        // ClassCastException there.
        mFragments = new ArrayList<Fragment>();

        //douhua fragment
        DouhuaFragmentV2 bbsFragment = new DouhuaFragmentV2();
        mFragments.add(bbsFragment);

        AvatorToolFragment toolFragment = new AvatorToolFragment();
        mFragments.add(toolFragment);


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
            // Page 0 clears any compound drawables and shows the posting label; page 1 only blanks
            // the text.
            if (mCurrIndex == 0) {
                right_bt.setCompoundDrawables(null, null, null, null);
                right_bt.setText("发布抖画");
            } else {
                right_bt.setText("");
            }

            // Page 0 uses white unselected titles with a blue selected title and
            // home_menu_focus_bg. Page 1 switches to the theme colors with douhua_menu_focus_bg.
            if (position == 0) {
                myHorisonScollview.setUnselectColor(R.color.white);
                myHorisonScollview.setSelectColor(R.color.color_149eff);
                myHorisonScollview.setLineColor(R.drawable.home_menu_focus_bg);
            } else {
                myHorisonScollview.setUnselectColor(R.color.color_757575);
                myHorisonScollview.setSelectColor(R.color.theme_text_color);
                myHorisonScollview.setLineColor(R.drawable.douhua_menu_focus_bg);
            }
            myHorisonScollview.setPagerChangeListenerToTextView(position);
            // Relies on index 0 holding the DouhuaFragmentV2 built in initViewPager.
            DouhuaFragmentV2 douhuaFragmentV2 = (DouhuaFragmentV2) mFragments.get(0);
            // Both positions are forwarded, so that fragment also hears when the user moves to the
            // tools page.
            douhuaFragmentV2.onOuterPageSelected(position);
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
