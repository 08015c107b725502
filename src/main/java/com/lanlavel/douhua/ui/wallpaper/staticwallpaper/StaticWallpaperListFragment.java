/*
 * Shows one category's static wallpapers in a three-column grid, loaded page by page from the
 * server, with pull-to-refresh and load-more, and mixes native express ads into the same list.
 * Refresh and load-more set mPageNum, and loadData posts it with the category flag. On success the
 * callback replaces the data (page 0) or appends it, then may request ads. onADLoaded inserts
 * placeholder items with viewtype 1 and records each ad view by adapter position in two maps.
 * convert binds placeholders to ads by that position, and onADClosed removes them again. setFlag
 * must be called before the first load, because loadData reads mFlag.
 */
package com.lanlavel.douhua.ui.wallpaper.staticwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyToast;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xutils.http.RequestParams;

/**
 * @description 全部分类，静态壁纸列表页fragment
 */

public class StaticWallpaperListFragment extends TempSupportFragment implements
        PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener {
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;

    /**
     * Sent to the server as either "menulikes" or "menuid", depending on its value.
     */
    private String mFlag;//分类的标志

    private final int PAGESIZE = 12;//每页显示数据的数量
    private final int START_PAGE_NUM = 0;
    /**
     * Load-more increments this before the request, and it is rolled back when that request fails
     * or returns an empty page.
     */
    private int mPageNum = START_PAGE_NUM;//列表上拉加载页数，加载第一页为0页，以后0页开始顺加
    /**
     * Holds the page index saved when a refresh starts, so a failed refresh can restore it.
     */
    private int lastTageNum = 0;
    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * Number of ads requested per load; onADLoaded only uses them when more than one comes back.
     */
    private final int AD_COUNT = 2;
    //第一个广告的位置
    private final int FIRST_AD_POSITION = 5;
    /**
     * Replaced by a new manager on every ad request.
     */
    private NativeExpressAD mADManager;
    /**
     * Reverse lookup from ad view to adapter position, used by onADClosed to find which list item
     * to remove.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    /**
     * Maps adapter position to ad view; convert reads it when binding a viewtype-1 item.
     */
    private HashMap<Integer, NativeExpressADView> mAdViewMap = new HashMap<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; only used to delay ad
     * insertion.
     */
    private Handler mHandler = new Handler();

    //是否可以加载第一个广告
    private boolean isFirstAd = false;

    /**
     * Chooses which of the loaded ads is appended after a later page.
     */
    Random random = new Random();


    @Override
    protected void init() {
        // Without an attached activity no adapter or listeners are set up, so refresh and
        // load-more never fire.
        if (getActivity() != null) {
            mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), HomeListBean.class);
            // Three columns, so one page of 12 items fills four rows.
            id_recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            refresh_layout.setLoadMoreView(getActivity());
            // The adapter implementation supplies two item layouts, chosen by each item's
            // viewtype.
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

            refresh_layout.setOnLoadListener(this);
            refresh_layout.setOnRefreshListener(this);
        }
    }


    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_staticwallpaperlist, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        // Starts the first request with mPageNum still at START_PAGE_NUM.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
        // Removes the empty-list placeholder if it is still showing.
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }


    /**
     * 设置分类的标志
     *
     * @param flag
     */
    public void setFlag(String flag) {
        this.mFlag = flag;
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/pushlist");
        // One specific flag value goes under a different request parameter name; every other flag
        // is sent as the menu id.
        if ("221".equals(mFlag)) {
            params.addBodyParameter("menulikes", mFlag);
        } else {
            params.addBodyParameter("menuid", mFlag);
        }
        // Example: after two load-mores mPageNum is 2, so the body carries pageIndex "2" and
        // pageSize "12".
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取分类静态壁纸列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
            @Override
            public void onError(Throwable ex) {
                // A failed refresh restores the page saved in onRefresh. For example, with
                // lastTageNum 3, the refresh set 0 and the error puts it back to 3. A failed
                // load-more undoes its increment.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
                // Both indicators are cleared whatever state the layout was in.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onCancelled(String cex) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
            }

            @Override
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Only the success code from resources counts as success; any other code shows the
                // server message as a toast.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page beyond the first undoes the increment, so the next load-more
                    // asks for the same page again. An empty first page shows the empty image
                    // unless it is already shown or the adapter cache is enabled.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(0, 1, -1, "没有壁纸哦");
                        }
                        return;
                    } else if (mPageNum == START_PAGE_NUM) {
                        if (isShowingEmpty()) {
                            hideEmptyImage();
                        }
                        mAdapterViewContent.updateDataFromServer(listbean);
                        // Ads are requested only when the online-config check returns false.
                        // isFirstAd tells onADLoaded to put the ad at the fixed first position.
                        if (!OnlineConfigUtil.checkModeVersion()) {
                            isFirstAd = true;
                            initNativeExpressAD();
                        }
                    } else {
                        // Later pages are appended, and their ad goes at the end of the list
                        // rather than at the fixed position.
                        mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        if (!OnlineConfigUtil.checkModeVersion()) {
                            isFirstAd = false;
                            initNativeExpressAD();
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
            }


            ;
        });
    }

    /**
     * 下拉刷新（从第一页开始装载数据）
     */
    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Saves the current page so onError can restore it, then restarts from page 0.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * 上拉加载更多（加载下一页数据）
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // Increments before the request; onError or an empty response decrements it again.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Array order matches viewtype: index 0 is a wallpaper tile and index 1 is an ad
                // slot, used by placeholders with viewtype 1.
                return new int[]{R.layout.static_wallpaper_list_item, R.layout.static_wallpaper_list_ad_item};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Shows the first image source, with the default image as placeholder;
                        // items without images get no URL.
                        if (item.getImgsources() != null && item.getImgsources().size() > 0) {
                            holder.setImageUrl(R.id.pic, item.getImgsources().get(0).getUrl(), R.mipmap.default_image);
                        }
                        holder.setClickLisenter(R.id.pic, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LookStaticWallpaperActivity.class);
                                // Converts the grid position to a page number in the viewer's
                                // paging. For example, with a page size of 12, position 25 gives
                                // page 2.
                                intent.putExtra("pageNum", position / LookStaticWallpaperActivity.PAGESIZE);
                                intent.putExtra("firstWallpaperId", item.getArticleid());
                                intent.putExtra("menuid", mFlag);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        try {
                            // Ad views are looked up by adapter position. The view is detached
                            // from its current container before being added again, because addView throws
                            // if the child already has a parent, and a rebind of the same holder
                            // would add it twice.
                            NativeExpressADView adView = mAdViewMap.get(position);
                            // If no ad is stored for this position, the container is left
                            // untouched.
                            if (adView != null) {
                                FrameLayout express_ad_container = holder.getView(R.id.express_ad_container);
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                express_ad_container.addView(adView);
                                // Rendered only after the view is attached to this holder's
                                // container.
                                adView.render();
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取广告
     */
    private void initNativeExpressAD() {
        // The ad is as wide as the screen and 300 high.
        ADSize adSize = new ADSize(DeviceUtil.getScreenWidth(getActivity()), 300);
        mADManager = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        // The SDK answers through this fragment's listener methods: onADLoaded on success, onNoAD
        // otherwise.
        mADManager.loadAD(AD_COUNT);
    }


    @Override
    public void onNoAD(AdError adError) {
        // No ad is only logged; the list keeps no placeholder for it.
        Log.i("", "广告拉取超时（3s）或者没有广告时调用");
    }

    @Override
    public void onADLoaded(final List<NativeExpressADView> adList) {
        // Captured before the delay. Because the placeholder is appended with add(tempdata), this
        // size becomes the placeholder's index if the list does not change during the 500 ms.
        final int listSize = mAdapterViewContent.getBaseAdapter().getList().size();
        // Insertion runs 500 ms later on the handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer than two returned ads means none is placed.
                if (adList.size() > 1) {
                    if (isFirstAd) {
                        // On the first page the first ad goes to position 5. Its placeholder is
                        // inserted only when the list has more than 5 items, and it shifts later
                        // items down by one.
                        mAdViewMap.put(FIRST_AD_POSITION, adList.get(0));
                        mAdViewPositionMap.put(adList.get(0), FIRST_AD_POSITION);
                        HomeListBean tempdata = new HomeListBean();
                        tempdata.setViewtype(1);
                        if (FIRST_AD_POSITION < mAdapterViewContent.getBaseAdapter().getList().size()) {
                            mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION, tempdata);
                        }
                    } else {
                        // After a later page, one ad chosen at random is appended after the last
                        // item.
                        NativeExpressADView adView = adList.get(random.nextInt(adList.size()));
                        mAdViewMap.put(listSize, adView);
                        mAdViewPositionMap.put(adView, listSize);
                        HomeListBean tempdata = new HomeListBean();
                        tempdata.setViewtype(1);
                        mAdapterViewContent.getBaseAdapter().add(tempdata);
                    }
                }
            }
        }, 500L);


    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Render failure is only logged.
        Log.d("", "渲染失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The stored Integer is unboxed to int, so the list's remove(int) below removes by index,
        // not by object.
        int removedPosition = mAdViewPositionMap.get(nativeExpressADView);
        mAdViewMap.remove(removedPosition);
        mAdViewPositionMap.remove(nativeExpressADView);
        mAdapterViewContent.getBaseAdapter().getList().remove(removedPosition);
        // A full data-set refresh rebinds every item, including remaining ads, at their current
        // positions.
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }


}
