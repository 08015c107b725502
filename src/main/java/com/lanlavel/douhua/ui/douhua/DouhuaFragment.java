/*
 * Shows a feed of short videos in a YViewPager inside a SwipeRefreshLayout, with one
 * DouhuaItemFragment per video. On setup it shows an agreement dialog if the cache has no
 * "logined" entry. Otherwise it checks for a software update and loads page 0, which the dialog's
 * confirm button also does. loadData sends mPageNum and PAGESIZE: a page-0 reply replaces every
 * item fragment and the adapter, and a later page is appended to the shared mFragments list.
 * Selecting the last item loads more, pull-to-refresh goes back to page 0, and EventBus events
 * pause or resume playback between the register in operationUI and the unregister in clearMemory.
 */
package com.lanlavel.douhua.ui.douhua;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JzvdStd;
import cn.youngkaaa.yviewpager.YFragmentStatePagerAdapter;
import cn.youngkaaa.yviewpager.YViewPager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.lanlavel.douhua.eventbus.EventBean;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.SoftwareUpdate.SoftwareUpdateUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.widget.dialog.AgreeDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

@Deprecated
public class DouhuaFragment extends TempSupportFragment {



    private SwipeRefreshLayout swiperefresh;
    private YViewPager viewpager;


    @Override
    protected void init() {
        // Created here so that the list exists before any load or page event reads it.
        mFragments = new ArrayList<>();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_douhua, container, false);
        return view;
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews(View mRootView) {
        viewpager = (YViewPager) mRootView.findViewById(R.id.viewpager);
        swiperefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh);

    }


    @Override
    protected void clearMemory() {

        // Balances the register call in operationUI; without it the event bus would keep calling
        // onUserEvent on this fragment after it is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListeners() {

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped at once and a toast is shown. Otherwise the
                // page goes back to 0, so a successful reply replaces all items instead of
                // appending.
                if (checkNetwork()) {
                    mPageNum = 0;

                    loadData();

                } else {

                    swiperefresh.setRefreshing(false);
                    MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                }



            }
        });


    }



    @Override
    protected void operationUI() {
        EventBus.getDefault().register(this);

        // If no "logined" entry is cached, the update check and the first load wait for the
        // agreement dialog. Confirming runs them, and cancelling finishes the activity.
        if (ACache.get(getActivity()).getAsBinary("logined") == null) {
            showAgreeDialog();
        } else {
            SoftwareUpdateUtil softwareUpdateUtil = new SoftwareUpdateUtil(getActivity(), false);

            softwareUpdateUtil.getServerVersionCode();
            loadData();
        }
    }



    /**
     * Builds three beans with fixed video URLs and rebuilds the pager from them the same way a
     * page-0 reply does, clearing old fragments first if an adapter is already set.
     */
    private void moniData() {
       final List<DouhuaBean> listbean=new ArrayList<>();

        DouhuaBean loveWallNewBean2=new DouhuaBean();
        loveWallNewBean2.setVideourl("http://v9-dy-x.ixigua.com/32e88b2db1349e881b5e47a9be14ff37/5ca43110/video/m/2203cef9353e2de434aa3fc290bbca383781161ab460000085d96caf19f6/?rc=MzQ6Nzc0Zzk4bDMzaWkzM0ApQHRoaGR1KUg6ODc8MzQzMzUzNDMzNDVvQGgzdSlAZjN1KXB6YnMxaDFwekApNTRkX2owZzJqYi9eXy0tMS0vc3MtbyNqdDppMzAwLy0wNC0uLzIuMDE2LTojbyM6YS1xIzpgYmJeZl5fdGJiXmA1Ljo%3D");
        listbean.add(loveWallNewBean2);

        DouhuaBean loveWallNewBean1=new DouhuaBean();
        loveWallNewBean1.setVideourl("http://gslb.miaopai.com/stream/vmOLWqNqK1olKC~oHO4qr9gETirb-coyj~E9QA__.mp4?yx=&refer=weibo_app&vend=weibo&label=mp4_hd&mpflag=0&Expires=1554130881&ssig=uJ3e7Q5%2FMy&KID=unistore,video");
        listbean.add(loveWallNewBean1);


        DouhuaBean loveWallNewBean3=new DouhuaBean();
        loveWallNewBean3.setVideourl("http://f.us.sinaimg.cn/002WWHDclx07ghGr7dhC01040100buw30k01.mp4?label=mp4_ld&template=28&Expires=1554131721&ssig=QmQmkpvF6D&KID=unistore,video");
        listbean.add(loveWallNewBean3);

        if(mFragments!=null){
            // Before the first adapter is set there is nothing to remove, so clearing only happens
            // once the pager already has an adapter.
            if(viewpager.getAdapter()!=null){
                FragmentTransaction mCurTransaction= getChildFragmentManager().beginTransaction();
                for(int i=0;i<mFragments.size();i++){
                    mCurTransaction.remove(mFragments.get(i));
                }
                mFragments.clear();
                viewpager.getAdapter().notifyDataSetChanged();
            }
        }
        for (int i = 0; i < listbean.size(); i++) {
            DouhuaItemFragment loveWallItemFragment = new DouhuaItemFragment();
            loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
            // The index is the fragment's position in mFragments at the moment it is added.
            loveWallItemFragment.setIndex(mFragments.size());
            mFragments.add(loveWallItemFragment);

        }
        FragmentAdapter myViewPagerAdapter = new FragmentAdapter(getChildFragmentManager());
        viewpager.setAdapter(myViewPagerAdapter);
        viewpager.addOnPageChangeListener(mPageListener);

    }

    /**
     * Backed directly by the shared mFragments list, and getCount reads its size live, so
     * appending to the list and calling notifyDataSetChanged is enough to show new items.
     */
    class FragmentAdapter extends YFragmentStatePagerAdapter {


        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * The single source for the adapter: the position in this list is the pager position and the
     * fragment's index. It is emptied and refilled on every page-0 load.
     */
    private List<Fragment> mFragments;

    private AgreeDialog mAgreeDialog;


    /**
     *  每次网络请求的条数
     */
    private final  int PAGESIZE = 2;

    /**
     *   默认从第0页开始请求
     */
    private final  int START_PAGE_NUM = 0;

    /**
     *  当前页数
     */
    private int mPageNum = START_PAGE_NUM;


    /**
     * Written only by onPageSelected. It decides whether swipe-to-refresh is enabled and whether
     * the resume event restarts playback.
     */
    private int mIndexPage=0;//当前页

    private YViewPager.OnPageChangeListener mPageListener=new YViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Starts the newly shown item; the bounds check guards against a position beyond the
            // list.
            mIndexPage=i;
            if (i < mFragments.size()) {
                DouhuaItemFragment tempfragment = (DouhuaItemFragment) mFragments.get(i);
                tempfragment.play();
            }
            // Reaching the last item requests the next page. For example, with PAGESIZE 2, page 0
            // gives items 0 and 1. Selecting item 1 moves mPageNum to 1, and that reply adds items
            // 2 and 3.
            if (i == (mFragments.size() - 1)) {

                loadMore();
            }

            // The refresh gesture is available only while the first item is shown and is disabled
            // on every other item.
            if (mIndexPage == 0) {
                swiperefresh.setEnabled(true);
            } else {
                swiperefresh.setEnabled(false);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    private void loadData() {

        RequestParams requestParams = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/showlist");

        requestParams.addBodyParameter("menucode", "301001");

        // Page and size are sent as decimal strings, e.g. pageIndex "1" and pageSize "2" for the
        // second page.
        requestParams.addBodyParameter("pageIndex", mPageNum + "");
        requestParams.addBodyParameter("pageSize", PAGESIZE + "");


        MyHttpManagerMiddle.postHttpCode(requestParams, "获取抖画小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {

            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {


                // The spinner is stopped on every reply, before the code is checked.
                swiperefresh.setRefreshing(false);

                // A code other than the success_code resource is treated as a failure, and the
                // server's message is shown as a toast.
                if (getResources().getString(R.string.success_code).equals(code)) {

                    // An empty page steps mPageNum back, so the next loadMore asks for the same
                    // page again. On page 0 the existing items stay as they are.
                    if (listbean == null || listbean.size() == 0) {
                        if (mPageNum > 0)
                        {
                            --mPageNum;
                        }
                        else if (mPageNum == 0)
                        {

                        }
                    }
                    else {

                        // Page 0 means a first load or a refresh: all old child fragments are
                        // removed and a new adapter is built from the fresh list.
                        if(mPageNum == 0){


                            if(mFragments!=null){
                                if(viewpager.getAdapter()!=null){
                                    FragmentTransaction mCurTransaction= getChildFragmentManager().beginTransaction();
                                    for(int i=0;i<mFragments.size();i++){
                                        mCurTransaction.remove(mFragments.get(i));
                                    }
                                    mFragments.clear();
                                    viewpager.getAdapter().notifyDataSetChanged();
                                }
                            }


                            for (int i = 0; i < listbean.size(); i++) {
                                DouhuaItemFragment loveWallItemFragment = new DouhuaItemFragment();
                                loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
                                loveWallItemFragment.setIndex(mFragments.size());
                                mFragments.add(loveWallItemFragment);

                            }
                            FragmentAdapter myViewPagerAdapter = new FragmentAdapter(getChildFragmentManager());
                            viewpager.setAdapter(myViewPagerAdapter);
                            // Removing before adding keeps the listener from being registered
                            // twice when refreshes repeat.
                            viewpager.removeOnPageChangeListener(mPageListener);
                            viewpager.addOnPageChangeListener(mPageListener);



                        }
                        else {


                            // For a later page, new fragments continue the numbering. For example,
                            // after four items the next one gets index 4.
                            for (int i = 0; i < listbean.size(); i++) {
                                DouhuaItemFragment loveWallItemFragment = new DouhuaItemFragment();
                                loveWallItemFragment.setLoveWallNewBean(listbean.get(i));
                                loveWallItemFragment.setIndex(mFragments.size());
                                mFragments.add(loveWallItemFragment);



                            }
                            // An adapter always exists here, because mPageNum only rises above 0
                            // through loadMore, which is called from page selection on a pager
                            // that already has one.
                            viewpager.getAdapter().notifyDataSetChanged();

                        }

                    }
                } else {


                    MyToast.makeMyText(getActivity(), msg);
                }


            }

            @Override
            public void onError(Throwable ex) {

                swiperefresh.setRefreshing(false);
                // A failed request also stops the spinner. After a failed load-more, mPageNum is
                // stepped back so the next one asks for the same page again.
                if (mPageNum > 0) {
                    --mPageNum;
                }
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public Type getType() {

                // Describes the whole response envelope, a ResponseMessage wrapping a DouhuaBean
                // list. The anonymous TypeToken subclass keeps the generic arguments that erasure
                // would otherwise drop.
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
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



    /**
     * Delivered on the main thread, and ahead of subscribers with the default priority of 0.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {

        if (event != null) {
            switch (event.getOpertype()) {

                // resume
                case 1001:

                    // Resumes playback only if an item exists at the current index; with an empty
                    // list, index 0 fails this check.
                    if(mIndexPage<mFragments.size()) {
                        JzvdStd.goOnPlayOnResume();
                    }
                    break;

                // pause
                case EventBean.PAUSE_DOUHUA_EVENT:

                    JzvdStd.goOnPlayOnPause();
                    break;
            }
        }

    }



    /**
     *  加载更多
     */
    private void loadMore(){
        // Moves to the next page before the request. loadData's empty-result and error paths undo
        // this step.
        ++mPageNum;
        loadData();
    }


    private void showAgreeDialog() {

        // The dialog is created once and reused; its listener is set again on every call.
        if (mAgreeDialog == null) {
            mAgreeDialog = new AgreeDialog();
        }
        mAgreeDialog.setOnClickBtListner(new AgreeDialog.OnClickBtListner() {
            @Override
            public void OnSure() {
                SoftwareUpdateUtil softwareUpdateUtil = new SoftwareUpdateUtil(getActivity(), false);
                softwareUpdateUtil.getServerVersionCode();
                loadData();
            }

            @Override
            public void OnCancle() {
                getActivity().finish();

            }
        });
        // If the dialog is already added, it is first removed in its own transaction and then
        // shown again. Any exception from showing, such as one raised after the state has been
        // saved, is only logged, and the dialog then stays hidden.
        try {
            if (!mAgreeDialog.isAdded()) {
                mAgreeDialog.show(getChildFragmentManager(), "mAgreeDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mAgreeDialog).commit();
                mAgreeDialog.show(getChildFragmentManager(), "mAgreeDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }





}
