/*
 * Shows the self-run mall's goods categories as a tab strip above a pager of goods-list pages.
 * operationUI starts loadData, which posts the parent code to the type-list endpoint. On a success
 * code the returned menu goes to initMenu, which styles and fills the strip and then calls
 * initViewPager to build one page per menu entry. The strip and the pager follow each other both
 * ways: a tab click moves the pager, and a page selection tells the strip which tab to mark.
 * Nothing is built until the request succeeds, so the screen stays empty on error or cancel.
 */
package com.lanlavel.douhua.ui.purchase;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * desc   : 分类
 */
@ContentView(R.layout.activity_purchase_ownmall_home)
public class PurchaseOwnMallHomeActivity extends TempTitleBarActivity {

    /**
     * Sent unchanged as the pcode body field in loadData; it is the only request parameter this
     * screen sets itself.
     */
    private String mPcode = "1022";

    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;

    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;
    /**
     * Pages in menu order; page i belongs to tab i, which lets a tab position be passed straight
     * to the pager and back.
     */
    private List<Fragment> mFragments;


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
        // The only trigger for the menu request; every view below is filled from its response.
        loadData();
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
        getTitlebar().setTitle("自营商城");
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/typelist");
        params.addBodyParameter("pcode", mPcode);
        // The label string is passed along with the request; the typed callback receives the code,
        // message and parsed menu list.
        MyHttpManagerMiddle.postHttpCode(params, "获取商品分类导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<MenuBean> listbean) {
                // Only a code equal to the success_code resource builds the menu; any other code,
                // and the empty onError and onCancelled, leave the strip and pager empty with no
                // message.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    initMenu(listbean);
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // The TypeToken subclass keeps the full generic type
                // ResponseMessage<List<MenuBean>> at runtime, which Gson needs to parse a generic
                // wrapper despite erasure.
                return new TypeToken<ResponseMessage<List<MenuBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    private void initMenu(List<MenuBean> menu) {
        // A null or empty menu returns before touching the views, so no tabs are added and the
        // pager gets no adapter.
        if ((menu != null) && (menu.size() != 0)) {
            myHorisonScollview.setLineColor(R.drawable.focus_bg);
            myHorisonScollview.setSelectColor(R.color.color_149eff);
            myHorisonScollview.setUnselectColor(R.color.black_666666);
            myHorisonScollview.setLineWidthCom(32);
            myHorisonScollview.setLineHeight(8);
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // The false argument switches pages without the smooth-scroll animation.
                    myviewpager.setCurrentItem(pos, false);
                }
            });

            myHorisonScollview.setTextSize(15);

            myHorisonScollview.setMenuPadding(12);

            // One title per entry in list order, so tab i matches menu.get(i) and page i.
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

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Forwards swipes to the strip so the marked tab follows the page; the other two
            // callbacks are unused.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds one PurchaseOwnGoodlistFragment per entry with the menu id as its flag and the list
     * position as its index. For example, ids 5 and 7 give pages (flag 5, index 0) and (flag 7,
     * index 1).
     */
    private void initViewPager(List<MenuBean> menus) {
        mFragments = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            PurchaseOwnGoodlistFragment goodlistFragment = new PurchaseOwnGoodlistFragment();
            goodlistFragment.setFlag(menus.get(i).getMenuid());
            goodlistFragment.setIndex(i);
            mFragments.add(goodlistFragment);
        }
        final MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);

        myviewpager.addOnPageChangeListener(mPageListener);
    }

    /**
     * Serves a prebuilt list instead of creating fragments in getItem; setFragments must be called
     * before the adapter is set on the pager, because getCount reads mViews.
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
        public Fragment getItem(int i) {
            return mViews.get(i);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }
}
