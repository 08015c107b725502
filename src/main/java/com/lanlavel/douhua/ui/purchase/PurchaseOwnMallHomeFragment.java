/*
 * Shows the goods categories inside a fragment as a tab strip over a pager, plus a recommend tab
 * fed by a second request. operationUI calls loadData, which posts the parent code to the
 * type-list endpoint. On success it appends a 领券购 entry with menu id "0", builds the strip and
 * pager through initMenu and initViewPager, and only then starts loadTbGoodLibData. initViewPager
 * turns the id "0" entry into a PurchaseTbTuijianFragment kept in tuijianFragment, and every other
 * entry into a goods-list page. The second response becomes a menu list that is handed to that
 * recommend page, which is then told to refresh.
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
 * desc   : 优惠劵分类
 */
public class PurchaseOwnMallHomeFragment extends TempSupportFragment {

    /**
     * Sent unchanged as the pcode body field of the category request.
     */
    private String mPcode = "1022";

    /**
     * Looked up in findViews from the inflated layout, so it is null until findViews has run.
     */
    private MyHorizontalScrollView myHorisonScollview;

    private ViewPager myviewpager;
    private List<Fragment> mFragments;
    /**
     * Set only by initViewPager when it meets an entry with id "0"; loadTbGoodLibData reads it to
     * deliver the favourites menu.
     */
    PurchaseTbTuijianFragment tuijianFragment;

    @Override
    protected void init() {
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the view is returned unattached and the caller
        // places it.
        View view = inflater.inflate(R.layout.fragment_purchase_ownmall_home, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        myHorisonScollview = (MyHorizontalScrollView) view.findViewById(R.id.myHorisonScollview);
        myviewpager = (ViewPager) view.findViewById(R.id.myviewpager);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
    }


    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/typelist");
        params.addBodyParameter("pcode", mPcode);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品分类导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<MenuBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The extra tab is appended at the end: categories A, B, C become A, B, C,
                    // 领券购, so the recommend page sits at position 3 of 4. A null list skips the
                    // append, and initMenu then builds nothing.
                    if (listbean != null) {
                        MenuBean tb=new MenuBean();
                        tb.setMenuid("0");
                        tb.setMenuname("领券购");
                        listbean.add(tb);
                    }
                    initMenu(listbean);
                    // Started after initMenu so that tuijianFragment is already set when the
                    // favourites arrive. It also runs when the list was null; then the favourites
                    // are fetched but not delivered, because tuijianFragment stays null.
                    loadTbGoodLibData();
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
                // TypeToken keeps the generic wrapper type so Gson can parse
                // ResponseMessage<List<MenuBean>>.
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


    private void loadTbGoodLibData() {
        // No body fields are added here; only what getRequestParams builds for this endpoint is
        // sent.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/ext/tbk/tbkUatmFavoritesGetRequest");
        MyHttpManagerMiddle.postHttpCode(params, "获取淘宝库选品库接口：", new MyHttpManagerMiddle.ResultProgressCallback<TbkGoodLibBean>() {
            @Override
            public void onSuccess(String code, String msg, TbkGoodLibBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Every level of the nested response is null-checked, and the favourites list
                    // must be non-empty; otherwise nothing is delivered and the recommend page
                    // keeps what it had.
                    if (listbean != null && listbean.getTbk_uatm_favorites_get_response() != null && listbean.getTbk_uatm_favorites_get_response().getResults() != null
                            && listbean.getTbk_uatm_favorites_get_response().getResults().getTbk_favorites() != null && listbean.getTbk_uatm_favorites_get_response().getResults().getTbk_favorites().size() > 0) {
                        List<TbkGoodLibBean.TbkLibItemBean> data = listbean.getTbk_uatm_favorites_get_response().getResults().getTbk_favorites();
                        List<MenuBean> datalist = new ArrayList<>();
                        // 推荐 with id "0" always comes first, then one entry per favourite in
                        // response order. Two favourites give 推荐/0, title1/id1, title2/id2.
                        MenuBean tuijianMenuBean = new MenuBean();
                        tuijianMenuBean.setMenuname("推荐");
                        tuijianMenuBean.setMenuid("0");
                        datalist.add(tuijianMenuBean);
                        for (int i = 0; i < data.size(); i++) {
                            MenuBean menuBean = new MenuBean();
                            menuBean.setMenuname(data.get(i).getFavorites_title());
                            menuBean.setMenuid(data.get(i).getFavorites_id());
                            datalist.add(menuBean);
                        }
                        // the recommend tab only exists once the menu was built
                        if (tuijianFragment != null) {
                            tuijianFragment.setPinMenuBeans(datalist);
                            tuijianFragment.onRefresh();
                        }
                    }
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
                // Parsed as a single TbkGoodLibBean object inside ResponseMessage, not as a list.
                return new TypeToken<ResponseMessage<TbkGoodLibBean>>() {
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
        // A null or empty menu returns before touching the views, so no tabs or adapter are set.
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

            for (int i = 0; i < menu.size(); i++) {
                // getActivity() supplies the context for each title; it returns null if the
                // fragment is no longer attached when the response arrives.
                myHorisonScollview.addTextViewTitle(menu.get(i).getMenuname(), getActivity());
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
            // Swipes are forwarded to the strip so the marked tab follows the current page.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Any entry with id "0" becomes the recommend page with index 0, whatever its position; every
     * other entry gets a goods-list page indexed by its position. With A, B, C, 领券购 this gives
     * goods lists with index 0, 1 and 2, and the recommend page at position 3 with index 0. Each
     * menu id must be non-null, because equals is called on it.
     */
    private void initViewPager(List<MenuBean> menus) {
        mFragments = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getMenuid().equals("0")) {
                tuijianFragment = new PurchaseTbTuijianFragment();
                tuijianFragment.setFlag(menus.get(i).getMenuid());
                tuijianFragment.setIndex(0);
                mFragments.add(tuijianFragment);
            } else {
                // Other pages are kept only in mFragments, so the tuijianFragment field only ever
                // refers to the recommend page.
                PurchaseOwnGoodlistFragment goodlistFragment = new PurchaseOwnGoodlistFragment();
                goodlistFragment.setFlag(menus.get(i).getMenuid());
                goodlistFragment.setIndex(i);
                mFragments.add(goodlistFragment);
            }

        }
        // Uses the child fragment manager because these pages are nested inside this fragment, so
        // their state follows this fragment's lifecycle.
        final MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);

        myviewpager.addOnPageChangeListener(mPageListener);
    }

    /**
     * Returns the prebuilt fragment instances; setFragments must be called before setAdapter,
     * since getCount reads mViews.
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
