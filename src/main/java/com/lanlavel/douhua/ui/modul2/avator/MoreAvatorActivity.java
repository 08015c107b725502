/*
 * Shows avatar categories as a row of tabs above a ViewPager that holds one AvatorPicListFragment
 * per category. operationUI fetches the category list once, when online. On a success code,
 * initMenu builds the tab titles and initViewPager creates the pages in the same order, so tab i
 * and page i share a category. Tapping a tab moves the pager, and swiping a page moves the tab
 * highlight through mPageListener.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多头像列表展示界面
 */
@ContentView(R.layout.activity_moreavator)
public class MoreAvatorActivity extends TempTitleBarActivity {
    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;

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
        // When offline, only a warning is shown and nothing retries here, so the screen stays
        // without tabs.
        if (checkNetwork()) {
            loadData();
        } else {
            MyToast.makeMyText(this, getResources().getString(R.string.netstate_warn));
        }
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
        getTitlebar().setTitle("更多头像");
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/faceimg/typelist");
        MyHttpManagerMiddle.postHttpCode(params, "获取头像导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
            @Override
            public void onSuccess(String result, String msg, List<MenuBean> listbean) {
                // A non-success code leaves the screen empty with no message; the network warning
                // appears only when the request itself fails.
                if (getResources().getString(R.string.success_code).equals(result)) {
                    initMenu(listbean);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<MenuBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(MoreAvatorActivity.this, getResources().getString(R.string.netstate_warn));
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onWaiting() {

            }
        });
    }

    private void initMenu(List<MenuBean> menu) {
        // A null list builds nothing. An empty list adds no titles and gives the pager zero pages.
        if (menu != null) {
            myHorisonScollview.setLineColor(R.drawable.focus_bg);
            myHorisonScollview.setSelectColor(R.color.color_149eff);
            myHorisonScollview.setUnselectColor(R.color.black_666666);
            myHorisonScollview.setLineWidthCom(32);
            myHorisonScollview.setLineHeight(8);
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // Tab taps switch pages directly, with no scroll animation.
                    myviewpager.setCurrentItem(pos, false);
                }
            });
            myHorisonScollview.setTextSize(15);
            myHorisonScollview.setMenuPadding(12);
            // Titles are added in list order, which is the same order initViewPager gives the
            // pages.
            for (int i = 0; i < menu.size(); i++) {
                myHorisonScollview.addTextViewTitle(menu.get(i).getMenuname(), MoreAvatorActivity.this);
            }
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    myviewpager.setCurrentItem(pos, false);
                }
            });
            myHorisonScollview.initLine();
            initViewPager(menu);
        }
    }

    private void initViewPager(List<MenuBean> menus) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < menus.size(); i++) {
            AvatorPicListFragment bbsFragment = new AvatorPicListFragment();
            // Each page gets its category id before it is handed to any fragment manager, and its
            // loadData sends that id as typecode.
            bbsFragment.setFlag(menus.get(i).getMenuid());
            fragments.add(bbsFragment);
        }
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        // setFragments must come before setAdapter, because getCount reads the list and would
        // throw a NullPointerException on null.
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int arg0) {
            // Keeps the highlighted tab in step when the page changes by swiping.
            myHorisonScollview.setPagerChangeListenerToTextView(arg0);
        }
    };

    /**
     * Pages come from a list built in advance rather than being created in getItem. When
     * FragmentStatePagerAdapter asks for a page again, getItem returns the same list entry.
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

            return mViews.get(position);
        }



        @Override
        public int getCount() {

            return mViews.size();
        }
    }
}
