/*
 * Lists product subcategories as a horizontal tab strip above a ViewPager, with one
 * ProductListFragment per category. operationUI checks the network and, if connected, posts a
 * request for the category menu. Only a response whose code equals the success_code string builds
 * the tabs and pages, both from the same list in the same order. A tab tap moves the pager without
 * animation, and a page selection highlights the matching tab through mPageListener, so tab i and
 * page i always refer to menu item i.
 */
package com.lanlavel.douhua.ui.home.product;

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

@ContentView(R.layout.activity_smalltype)
public class SmallTypeActivity extends TempTitleBarActivity {
    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;

    /**
     * Only page selection is used; it highlights the tab at the same index as the new page.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            myHorisonScollview.setPagerChangeListenerToTextView(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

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
        // Without a connection, only a warning toast is shown and no tabs or pages are built.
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
        getTitlebar().setTitle("更多分类");
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/typelist");
        params.addBodyParameter("pcode", "101500");
        MyHttpManagerMiddle.postHttpCode(params, "获取商品分类导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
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
            public void onSuccess(String code, String message, List<MenuBean> listbean) {
                // Any other code, and any failure that reaches onError, leaves the strip and pager
                // empty. Calling equals on the resource string avoids an exception when code is
                // null.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    initMenu(listbean);
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String cex) {
            }

            @Override
            public Type getType() {
                // Generic types are erased at runtime, so the anonymous TypeToken subclass carries
                // the full ResponseMessage<List<MenuBean>> type that the reply is parsed into.
                return new TypeToken<ResponseMessage<List<MenuBean>>>() {
                }.getType();
            }
        });
    }

    private void initMenu(List<MenuBean> menu) {
        // A null list builds nothing, and an empty list gives a strip with no titles and a pager
        // with no pages.
        if (menu != null) {
            myHorisonScollview.setLineColor(R.drawable.focus_bg);
            myHorisonScollview.setSelectColor(R.color.color_149eff);
            myHorisonScollview.setUnselectColor(R.color.color_757575);
            myHorisonScollview.setLineWidthCom(32);
            myHorisonScollview.setLineHeight(8);
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // Passing false jumps straight to the page without animating through the pages
                    // in between, for example from tab 0 to tab 4.
                    myviewpager.setCurrentItem(pos, false);
                }
            });
            myHorisonScollview.setTextSize(15);
            myHorisonScollview.setMenuPadding(12);
            // Titles are added in list order, the same order initViewPager uses for fragments. For
            // example, with three items, tapping title 2 opens the fragment flagged with the third
            // item's menuid.
            for (int i = 0; i < menu.size(); i++) {
                myHorisonScollview.addTextViewTitle(menu.get(i).getMenuname(), this);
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
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            ProductListFragment bbsFragment = new ProductListFragment();
            // Each fragment gets its category's menuid through setFlag before it is handed to the
            // adapter.
            bbsFragment.setFlag(menus.get(i).getMenuid());
            fragments.add(bbsFragment);
        }
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
    }

    /**
     * setFragments must be called before setAdapter, because getCount reads the list as soon as
     * the pager queries it.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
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
}
