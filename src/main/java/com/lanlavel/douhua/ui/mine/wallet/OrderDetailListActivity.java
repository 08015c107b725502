/*
 * Shows a paged list of profit orders from the server, with pull-to-refresh and load-more. init
 * wires the adapter and both listeners, and operationUI triggers the first loadData. onRefresh and
 * onLoad set the shared page counter mPageNum before calling loadData again. The loadData callback
 * replaces the list on page 0 and appends on later pages; it steps mPageNum back when a request
 * fails or a page comes back empty. lastTageNum keeps the page from before a refresh so that a
 * failed refresh can restore it.
 */
package com.lanlavel.douhua.ui.mine.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.mine.wallet.DisFrofitBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class OrderDetailListActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent with every request. A page shorter than this is not treated as the end of the list;
     * only an empty page makes the counter step back.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page index, shared by onRefresh, onLoad and both branches of the loadData
     * callback.
     */
    private int mPageNum = START_PAGE_NUM;//当前页数
    /**
     * Saved by onRefresh just before it resets mPageNum, and restored in onError if that refresh
     * fails, so later load-more requests carry on from the same place.
     */
    private int lastTageNum = 0;//刷新前的页数

    @Override
    protected void init() {
        // Holds the rows of type DisFrofitBean. The success callback fills it with
        // updateDataFromServer for page 0 and with getBaseAdapter().addAll for later pages.
        mAdapterViewContent = new AdapterRecyclerViewContent<DisFrofitBean>(this, DisFrofitBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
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
        // The first load runs with mPageNum at START_PAGE_NUM, so its success takes the
        // replace-the-list branch.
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
        getTitlebar().setTitle("订单明细");
    }

    private MultiRecyclerViewQuickAdapterImp<DisFrofitBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DisFrofitBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Only one row layout is registered, so convert binds rows only for viewType 0.
                int[] res = {R.layout.dist_order_listitem};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder helper, DisFrofitBean item, int position, int viewType) {
                switch (viewType) {
                    case 0:
                        try {
                            // Cover and title come from the nested order info and are skipped when
                            // it is null; the income line is set either way.
                            if (item.getOrderinfo() != null){
                                helper.setImageUrl(R.id.cover, item.getOrderinfo().getBimg(), R.mipmap.default_image);
                                helper.setText(R.id.title, item.getOrderinfo().getBinfo());
                            }
                            // Profit is held in hundredths, so 1234 becomes 1234/100f = 12.34 and
                            // shows as "预估收入：￥12.34".
                            helper.setText(R.id.get_money,"预估收入：￥"+String.format("%.2f",item.getCoinprofit()/100f));
                        } catch (Exception e) {
                            // A failure while binding one row is logged with its position and does
                            // not stop the other rows from being bound.
                            Log.e("OrderDetailListActivity", "convert item failed at position " + position, e);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Refresh restarts from page 0, and the current page is saved first so that onError
            // can put it back.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // No request is made, so the spinner has to be stopped here, or it would keep
            // spinning.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The counter moves forward before the request is sent. onError or an empty page moves
            // it back.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    //刷新和加载
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/rebate/myprofitlist");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取我的收益订单列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DisFrofitBean>>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // The layout's state shows which action failed. A failed refresh restores the
                    // page from before the refresh, and a failed load-more undoes onLoad's
                    // increment: at page 2, load-more gives 3, and an error brings it back to 2.
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onSuccess(String code, String msg, List<DisFrofitBean> listbean) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // Both indicators are cleared on any response, before the result code is
                    // checked.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // For an empty page past 0, the counter steps back, so the next load-more asks
                    // for the same page again: page 3 empty leaves 2, and the next onLoad asks for
                    // 3. An empty page 0 shows the empty image unless it is already shown or the
                    // adapter serves cached data.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0 && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(1, 2, -1, "没有订单哦");
                        }
                    } else {
                        // Page 0 replaces the whole list and hides the empty image; any later page
                        // is appended.
                        if (mPageNum == 0) {
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(OrderDetailListActivity.this, msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // Tells the middleware to parse the response envelope into a list of
                // DisFrofitBean.
                return new TypeToken<ResponseMessage<List<DisFrofitBean>>>() {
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
}
