/*
 * Hosts three video tabs: a horizontal menu of titles above a ViewPager with one fragment per
 * title. operationUI builds the menu and then the pager from the same title array, so menu
 * position i matches page i. Tapping a title moves the pager to that page, and swiping the pager
 * updates the menu highlight through mPageListener. Page 0 is a MyWallpaperFragment with flag "0".
 * Pages 1 and 2 are MyLocalWallpaperFragment instances with flags "1" and "2", which select the
 * cache directory and the MediaStore sources.
 */
package com.lanlavel.douhua.ui.mine.wallpaper;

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
 * 我的抖画视频（抖画作品、下载的壁纸、本机视频）
 */
@ContentView(R.layout.activity_mywallpaper)
public class MyWallpaperActivity extends TempTitleBarActivity{


    @Override
    protected void init() {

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
        initMenu();
    }

    @Override
    protected void findExtras() {

    }



    @Override
    protected void clearMemory() {

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("我的抖画视频");
    }



    //滚动菜单模块
    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;
    private void initMenu() {
        // The array length sets both the number of titles and the number of pages.
        String[] menu = { "抖画作品","下载的壁纸","本机视频"};
        myHorisonScollview.setLineColor(R.drawable.focus_bg);
        myHorisonScollview.setSelectColor(R.color.color_149eff);
        myHorisonScollview.setUnselectColor(R.color.color_757575);
        myHorisonScollview.setLineWidthCom(56);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {

            @Override
            public void onClick(int pos) {
                // Passing false switches pages without the smooth-scroll animation.
                myviewpager.setCurrentItem(pos,false);
            }
        });
        myHorisonScollview.setTextSize(15);
        myHorisonScollview.setMenuPadding(12);
        for(int i=0; i<menu.length; i++){
            // Titles are added in array order, so the position a title reports on click equals its
            // page index.
            myHorisonScollview.addTextViewTitle(menu[i],this);
        }
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {

            @Override
            public void onClick(int pos) {
                myviewpager.setCurrentItem(pos,false);
            }
        });
        myHorisonScollview.initLine();
        initViewPager(menu);
    }






    private ViewPager.OnPageChangeListener mPageListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the menu highlight in step when the user swipes instead of tapping.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };





    private void initViewPager(String[] menus){
        List<Fragment> fragments=new ArrayList<>();
        for(int i=0; i<menus.length; i++){
                // The loop index becomes the flag, so pages 1 and 2 get flags "1" and "2".
                if(i>0){
                    MyLocalWallpaperFragment bbsFragment=new MyLocalWallpaperFragment();
                    bbsFragment.setFlag(i+"");
                    fragments.add(bbsFragment);
                }else{
                    MyWallpaperFragment bbsFragment= new MyWallpaperFragment();
                    bbsFragment.setFlag(i+"");
                    fragments.add(bbsFragment);
                }
        }
        // A FragmentStatePagerAdapter can save and drop off-screen fragments, and on recreation
        // the manager restores them without setFlag, so restored pages rely on the flag
        // MyLocalWallpaperFragment keeps in saved state.
        MyViewPagerAdapter myViewPagerAdapter=new MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
    }




    /******************************* Adapter *********************************/

    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Set through setFragments before the adapter is attached, since getItem and getCount read
         * it directly.
         */
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<Fragment> views) {
            this.mViews = views;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the page rather than creating a new one.
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

    }


}
