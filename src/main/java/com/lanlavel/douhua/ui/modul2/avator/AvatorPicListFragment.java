/*
 * Shows one category of avatar thumbnails in a three-column grid, fetched from the server 24 at a
 * time, with pull-to-refresh, load-more and an optional banner ad above the grid. The base
 * fragment's hooks find the views, build the adapter and wire the listeners, and then operationUI
 * asks for the first page. onRefresh and onLoad move the shared page counter mPageNum and call
 * loadData. The loadData callback then replaces the list, appends to it, or steps the counter
 * back. The category code must be set with setFlag before the first request, because every request
 * sends it as typecode.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.AvatorBean;
import com.lanlavel.douhua.utils.SpaceItem.SpaceItemDecoration;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyToast;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 头像图片列表界面
 */

public class AvatorPicListFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView close_iv;
    private FrameLayout ad_fl;
    private LinearLayout ll_banner;
    private XRecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;
    private String mFlag;
    /**
     * Page size sent with every request, so a full page fills eight rows of the three-column grid.
     */
    private final int PAGESIZE = 24;//每页条数
    private final int START_PAGE_NUM = 0;//起始页码
    /**
     * Zero-based page being requested. The counter is moved before the request is sent, and moved
     * back when the request fails or a later page comes back empty.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page number saved when a refresh starts, so that a refresh which errors can put mPageNum
     * back where paging stood.
     */
    private int lastTageNum = START_PAGE_NUM;

    @Override
    protected void init() {
        // Runs only while attached to an activity. It needs findViews to have already filled
        // id_recycler and refresh_layout, and it registers this fragment as both the refresh
        // listener and the load-more listener.
        if (getActivity() != null) {
            mAdapterViewContent = new AdapterRecyclerViewContent<AvatorBean>(getActivity(), AvatorBean.class);
            id_recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            refresh_layout.setLoadMoreView(getActivity());
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(2, 2, 0, 2);
            id_recycler.addItemDecoration(spaceItemDecoration);
            refresh_layout.setOnLoadListener(this);
            refresh_layout.setOnRefreshListener(this);
        }
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_avatorpiclist, container, false);
        return view;
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
        // The category is kept in the arguments, so a page the system recreates gets it back.
        if (savedInstanceState != null) {
            // Only a saved state bundle restores the category here; on a first creation mFlag
            // keeps whatever setFlag stored.
            mFlag = savedInstanceState.getString("flag");
        }
    }

    @Override
    protected void clearMemory() {
        // Only the empty-list placeholder is released here; the adapter's items are kept.
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
        ad_fl = (FrameLayout) view.findViewById(R.id.ad_fl);
        ll_banner = (LinearLayout) view.findViewById(R.id.ll_banner);
        close_iv = (ImageView) view.findViewById(R.id.close_iv);
    }

    @Override
    protected void setListeners() {
        // The close icon only hides the ad container; the banner view stays attached inside it.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_fl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void operationUI() {
        // Nothing is requested while offline, and the banner is requested only when the online
        // config check returns false.
        if (checkNetwork()) {
            loadData();
            if (!OnlineConfigUtil.checkModeVersion()) {
                initBannerAd();
            }
        }
    }

    /**
     * Stores the category in the field that requests read and also in the fragment arguments.
     * MoreAvatorActivity calls this right after construction, before the fragment is added.
     */
    public void setFlag(String flag) {
        mFlag = flag;
        Bundle args = new Bundle();
        args.putString("flag", flag);
        setArguments(args);
    }

    private void loadData() {
        // Each call sends the category, the page in mPageNum and the page size, so the caller must
        // already have moved mPageNum to the wanted page.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/faceimg/thumblist");
        params.addBodyParameter("typecode", mFlag);
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取分类头像图片列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AvatorBean>>() {

            @Override
            public void onSuccess(String result, String msg, List<AvatorBean> listbean) {
                // Both indicators are cleared before the result code is checked, so the spinners
                // stop even when the server reports an error.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(result)) {
                    if (listbean != null && listbean.size() == 0) {
                        // Example: onLoad moved mPageNum from 2 to 3 and page 3 came back empty,
                        // so it drops back to 2 and the next load-more asks for page 3 again.
                        if (mPageNum > START_PAGE_NUM) {        //若当mPageNum大于初始值时返回数据为空，为最后一页
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {            //真正没有数据
                            // The placeholder is shown only once, and never while the adapter's
                            // cache flag is on.
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(0, 1, -1, "没有头像哦");
                            }
                        }

                    } else {
                        if (mPageNum == START_PAGE_NUM) {            //为刷新时
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            // Page 0 replaces the adapter's whole list, which also drops any pages
                            // loaded before the refresh.
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {                                        // 为加载更多时
                            // Later pages are appended after the items already listed.
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                } else {
                    // On a non-success code the list is left as it is, a load-more's page is
                    // stepped back so the next load asks for it again, and the server's message
                    // is shown.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse
                // the response body into a list of AvatorBean.
                return new TypeToken<ResponseMessage<List<AvatorBean>>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onError(Throwable ex) {
                // Flags are read before they are cleared, so a failed request restores the page.
                if (refresh_layout.isRefreshing()) {
                    // Example: paging stood at 3 when the user pulled to refresh, so lastTageNum
                    // is 3. If that refresh fails, mPageNum goes back to 3 and the next load-more
                    // asks for page 4.
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }

                if (refresh_layout.isLoading()) {
                    // A failed load-more undoes the increment made in onLoad, so the same page is
                    // requested again next time.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onWaiting() {

            }
        });
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Saves the current page before resetting, for onError to restore if the refresh
            // fails.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // When offline, the spinner started by the pull is stopped here, because no request
            // callback will run to stop it.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // Increments before the request; onSuccess and onError undo the step when the page is
            // empty or the request fails.
            mPageNum++;
            loadData();
        } else {
            // As in onRefresh, the load-more indicator is cleared here because no callback will
            // clear it.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }

    }

    //=================适配器实现======================================
    private MultiRecyclerViewQuickAdapterImp<AvatorBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<AvatorBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Only one item layout is supplied, and convert handles only view type 0.
                int[] res = {R.layout.homenew_avator_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder helper, final AvatorBean item, final int position, int itemViewType) {
                switch (itemViewType) {
                    case 0:
                        helper.setImageUrl(R.id.pic, item.getThumburl(), R.mipmap.default_image);
                        helper.setClickLisenter(R.id.pic, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AvatorDetailActivity.class);
                                ArrayList<String> avators = new ArrayList<String>();
                                List<AvatorBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                // Collects thumbnail URLs from the tapped item to the end of the
                                // loaded list, so the tapped avatar comes first. For example,
                                // tapping position 5 of 24 loaded items sends 19 URLs.
                                for (int i = position; i < list.size(); i++) {
                                    avators.add(list.get(i).getThumburl());
                                }
                                intent.putStringArrayListExtra("avatorsUrl", avators);
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }


    //===========================banner广告=============================
    UnifiedBannerView bannerView;

    private void initBannerAd() {
        // The listener acts on only two events: a received ad shows the container, and a missing
        // ad logs its error message.
        bannerView = new UnifiedBannerView(getActivity(), "YOUR_TXAD_APP_ID", "YOUR_TXAD_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("无banner广告", "无banner广告" + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                if (ad_fl != null) {
                    ad_fl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        // Without ll_banner the banner view is built but never added or loaded.
        if (ll_banner != null) {
            ll_banner.addView(bannerView, getUnifiedBannerLayoutParams());
            bannerView.loadAD();
        }
    }


    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width, with a height of that width divided by 6.4 and rounded. For example,
        // a 1080-pixel-wide screen gives 1080 by 169 (168.75 rounded). This needs an attached
        // activity.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}
