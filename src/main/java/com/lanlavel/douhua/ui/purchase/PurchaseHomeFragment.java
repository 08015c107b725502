/*
 * Fetches a list of favorites from a remote endpoint and turns it into a menu whose first entry is
 * a fixed recommendation tab, then builds a horizontal tab strip and a ViewPager of child
 * fragments from that one menu. Control runs from operationUI to loadTbGoodLibData, then on a
 * successful response to initMenu and finally initViewPager. Menu position i is both tab title i
 * and page i, so strip clicks and page swipes can drive each other by plain index. The view fields
 * set in findViews must be in place before the response callback runs.
 */
package com.lanlavel.douhua.ui.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodLibBean;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 类描述：
 * 主页商品列表模块的Fragment
 */
public class PurchaseHomeFragment extends TempSupportFragment {
    /**
     * Pages handed to the adapter; each initViewPager call replaces this list, and entry i belongs
     * to menu entry i.
     */
    private List<Fragment> mFragments;

    private MyHorizontalScrollView myHorisonScollview;
    private ViewPager myviewpager;

    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Passing false makes inflate return the inflated layout itself rather than the container,
        // which is what this method must return.
        View view = inflater.inflate(R.layout.fragment_purchase_home, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        myHorisonScollview = (MyHorizontalScrollView) view.findViewById(R.id.myHorisonScollview);
        myviewpager = (ViewPager) view.findViewById(R.id.pagers);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Starts the only request; the tabs and pages exist only after a successful response,
        // since the cancel and error callbacks have empty bodies.
        loadTbGoodLibData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }


    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/goods/typelist");
        params.addBodyParameter("pcode", "101500");
        MyHttpManagerMiddle.postHttpCode(params, "获取商品分类导航菜单接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String code, String msg, List<MenuBean> listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            initMenu(listbean);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<List<MenuBean>>>() {
                        }.getType();
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }
                });

    }

    private void loadTbGoodLibData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/ext/tbk/tbkUatmFavoritesGetRequest");
        // The anonymous callback's getType tells the middleware which generic envelope to parse
        // the response body into.
        MyHttpManagerMiddle.postHttpCode(params, "获取淘宝库选品库接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<TbkGoodLibBean>() {

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String code, String msg, TbkGoodLibBean listbean) {
                        // Every level of the nested response must be non-null and the favorites
                        // list must be non-empty, and the code must equal the success_code
                        // resource; otherwise nothing is built. For example, 3 favorites yield 4
                        // menu entries.
                        if (getResources().getString(R.string.success_code).equals(code) && listbean != null
                                && listbean.getTbk_uatm_favorites_get_response() != null
                                && listbean.getTbk_uatm_favorites_get_response().getResults() != null
                                && listbean.getTbk_uatm_favorites_get_response().getResults().getTbk_favorites() != null
                                && listbean.getTbk_uatm_favorites_get_response().getResults().getTbk_favorites().size() > 0) {
                            List<TbkGoodLibBean.TbkLibItemBean> data = listbean.getTbk_uatm_favorites_get_response().getResults().getTbk_favorites();
                            List<MenuBean> datalist = new ArrayList<>();

                            //0固定推荐菜单
                            MenuBean tuijianMenuBean = new MenuBean();
                            // The fixed entry with id "0" must stay first, because initViewPager
                            // creates the recommendation fragment only for position 0.
                            tuijianMenuBean.setMenuname("推荐");
                            tuijianMenuBean.setMenuid("0");
                            datalist.add(tuijianMenuBean);
                            // Each favorite becomes one tab in server order, filling positions 1
                            // to n with its title and id.
                            for (int i = 0; i < data.size(); i++) {
                                MenuBean menuBean = new MenuBean();
                                menuBean.setMenuname(data.get(i).getFavorites_title());
                                menuBean.setMenuid(data.get(i).getFavorites_id());
                                datalist.add(menuBean);
                            }
                            initMenu(datalist);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public Type getType() {
                        // An anonymous TypeToken subclass keeps the full generic type, which
                        // erasure would otherwise lose at runtime.
                        return new TypeToken<ResponseMessage<TbkGoodLibBean>>() {
                        }.getType();
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }
                });

    }

    private void initMenu(List<MenuBean> menu) {
        // A null menu leaves the strip and pager untouched; the caller always passes at least the
        // recommendation entry.
        if (menu != null) {
            myHorisonScollview.setLineColor(R.drawable.focus_bg);
            myHorisonScollview.setSelectColor(R.color.color_149eff);
            myHorisonScollview.setUnselectColor(R.color.black_666666);
            // Width, height, text size and padding are plain numbers whose units are defined by
            // the strip view.
            myHorisonScollview.setLineWidthCom(32);
            myHorisonScollview.setLineHeight(8);
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // The clicked tab position is used directly as the page index; false switches
                    // pages without the smooth-scroll animation.
                    myviewpager.setCurrentItem(pos, false);
                }
            });
            myHorisonScollview.setTextSize(15);
            myHorisonScollview.setMenuPadding(12);

            // Titles are added in menu order so that title index equals page index.
            for (int i = 0; i < menu.size(); i++) {
                myHorisonScollview.addTextViewTitle(menu.get(i).getMenuname(), getActivity());
            }
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    myviewpager.setCurrentItem(pos, false);
                }
            });
            // Runs only after every title has been added, so it sees the complete set of tabs.
            myHorisonScollview.initLine();

            // The pager is built from the same list as the strip, which keeps both sides on
            // identical positions.
            initViewPager(menu);
        }

    }

    /**
     * 滑动翻页事件监听
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe reports the new page back to the strip, keeping the highlighted tab in step
            // with the visible page.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }
    };

    /**
     * 初始化ViewPager
     */
    private void initViewPager(List<MenuBean> menus) {
        // A fresh list on each call, so earlier pages are dropped from what the new adapter
        // serves.
        mFragments = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            // Only position 0 receives the whole menu list as well as its id and index; every
            // other page gets just its own id and index.
            if (i == 0) {
                PurchaseTbTuijianFragment tuijianFragment = new PurchaseTbTuijianFragment();
                tuijianFragment.setFlag(menus.get(i).getMenuid());
                tuijianFragment.setIndex(i);
                tuijianFragment.setPinMenuBeans(menus);
                mFragments.add(tuijianFragment);
            } else {
                PurchaseTbGoodlistFragment bbsFragment = new PurchaseTbGoodlistFragment();
                bbsFragment.setFlag(menus.get(i).getMenuid());
                bbsFragment.setIndex(i);
                mFragments.add(bbsFragment);
            }

        }

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        // addOnPageChangeListener adds to any existing listeners rather than replacing them, so
        // each call to this method registers one more.
        myviewpager.addOnPageChangeListener(mPageListener);
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and keep only their saved
     * state. The list passed to setFragments still holds the instances, so getItem hands back the
     * same objects.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The list is stored as given, not copied. It must be set before the adapter is attached,
         * because getCount reads it.
         */
        public void setFragments(List<Fragment> views) {
            mViews = views;

        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount() minus 1, so the index always falls
            // inside the list.
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }
}
