/*
 * Shows a two-tab home screen in which a scrolling title strip and a pager hold a DouhuaFragmentV2
 * and a WallpaperFragment, and the two stay in step in both directions. Tapping a title moves the
 * pager. A page change fires mPageListener, which records the tab in mCurrIndex, relabels the
 * right button, moves the strip highlight and passes the new position to both child fragments. The
 * right button reads mCurrIndex to open PostVideoWallpaperActivity with videoType 0 or 1, or sends
 * a logged-out user to LoginActivity. init uses the views that findViews assigns, so those must be
 * set before init runs.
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
import com.lanlavel.douhua.ui.douhua.DouhuaFragmentV2;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.wallpaper.PostVideoWallpaperActivity;
import com.lanlavel.douhua.ui.wallpaper.WallpaperFragment;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeFragmentV3 extends TempSupportFragment {
    private MyHorizontalScrollView myHorisonScollview;
    private MyViewPager myviewpager;
    List<Fragment> mFragments;
    private TextView right_bt;
    /**
     * Index of the selected page, 0 at creation; only onPageSelected changes it, so until the
     * first page change the button posts with videoType 0.
     */
    private int mCurrIndex = 0;

    @Override
    protected void init() {
        initTitle();
    }


    /**
     * Styles the title strip, adds one title per menu entry, then draws the indicator line after
     * the titles exist, and builds the pager last. The titles must match the fragments in
     * initViewPager by position, because a title tap passes its index straight to the pager.
     */
    private void initTitle() {


        myHorisonScollview.setLineColor(R.drawable.douhua_menu_focus_bg);
        myHorisonScollview.setSelectColor(R.color.white);
        myHorisonScollview.setUnselectColor(R.color.color_c4bdb1);
        myHorisonScollview.setLineWidthCom(28);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // false switches pages without the smooth scroll; when the position changes, the
                // pager still calls onPageSelected, which updates the strip and the button.
                myviewpager.setCurrentItem(pos, false);
            }
        });
        myHorisonScollview.setTextSize(18);
        String[] menu = new String[]{"抖画","抖画壁纸"};
        for (int i = 0; i < menu.length; i++) {
            myHorisonScollview.addTextViewTitle(menu[i], getActivity());
        }
        myHorisonScollview.initLine();
        initViewPager();
    }

    private void initViewPager() {
        // Order matters: mPageListener casts index 0 to DouhuaFragmentV2 and index 1 to
        // WallpaperFragment, so reordering this list causes a ClassCastException on the next page
        // change.
        mFragments = new ArrayList<>();
        DouhuaFragmentV2 bbsFragment = new DouhuaFragmentV2();
        mFragments.add(bbsFragment);
        WallpaperFragment wallpaperFragment = new WallpaperFragment();
        mFragments.add(wallpaperFragment);

        // The child fragment manager ties the pages to this fragment; setFragments runs before
        // setAdapter because getCount reads the list size.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);

    }

    @Override

    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_homev3, container, false);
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
            public void onClick(View v) {
                // Login is checked on every tap, so the same button opens LoginActivity or the
                // posting screen depending on the state at that moment.
                if (!LoginHelperUtil.isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Page 0 posts with videoType 0 and any other page with videoType 1; for
                    // example, after moving to the wallpaper tab (index 1) the extra is 1.
                    if (mCurrIndex == 0) {
                        Intent intent = new Intent(getActivity(), PostVideoWallpaperActivity.class);
                        intent.putExtra("videoType", 0);
                        startActivity(intent);
                    } else {
                        Intent wallintent = new Intent(getActivity(), PostVideoWallpaperActivity.class);
                        wallintent.putExtra("videoType", 1);
                        startActivity(wallintent);
                    }

                }
            }
        });

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 标题栏 viewpager 适配器
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the caller's list reference, and getItem hands back these same prebuilt instances
         * rather than creating new ones.
         */
        private List<Fragment> mViews; //每个Fragment对应一个Page

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        public void setFragments(List<Fragment> Views) {
            this.mViews = Views;
        }

        @Override
        public Fragment getItem(int position) {
            //获取要显示的View
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }


    // 顶部滑动容 监听
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // The shared index is updated first so the click handler and the label below agree.
            mCurrIndex = position;

            if (mCurrIndex == 0) {
                right_bt.setText("发布抖画");
            } else {
                right_bt.setText("发布壁纸");
            }
            // Moves the title strip highlight to match a swipe, the reverse of the menu click
            // listener.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
            // Both children receive the outer position on every change, the selected page and the
            // other alike.
            DouhuaFragmentV2 douhuaFragmentV2 = (DouhuaFragmentV2) mFragments.get(0);
            douhuaFragmentV2.onOuterPageSelected(position);
            WallpaperFragment wallpaperFragment =(WallpaperFragment) mFragments.get(1);
            wallpaperFragment.onOuterPageSelected(position);


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

}
