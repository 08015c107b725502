/*
 * Shows a two-column grid of products as an embeddable fragment, loading pages from the same goods
 * list endpoint as the product activity. The hosting code filters the list through setFlag
 * (category code) and setKeyword (name search), and each filter is sent only when non-empty.
 * Pull-to-refresh, load-more and the success and error callbacks share mPageNum and lastTageNum to
 * track which page to request next and to roll back after an empty or failed page. Tapping an item
 * opens the purchase detail screen.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 商品列表
 */
public class ProductListFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Looked up by hand in findViews from the inflated layout, which init then configures.
     */
    private RecyclerView id_recycler;

    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Holds the list content. Page 0 replaces its data and later pages are appended to its base
     * adapter.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    private final int PAGESIZE = 10;  //一页记载条数
    private final int START_PAGE_NUM = 0; //起始页数
    private String mMenuid;

    /**
     * Index of the page most recently requested. onLoad raises it, and the callbacks lower it when
     * that page is empty or rejected.
     */
    private int mPageNum = START_PAGE_NUM; //默认起始页
    /**
     * Page saved by onRefresh so that onError can restore it after a failed refresh.
     */
    private int lastTageNum = 0; //备份以前的页数

    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Optional product-name filter, sent as "goodsname" when non-empty.
     */
    private String keyword;

    /**
     * Uses the host activity as context for the adapter, the grid and the load-more view, and
     * registers this fragment as both refresh and load-more listener.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), PackageBean.class);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
    }

    /**
     * Both views must be assigned here before init uses them.
     */
    @Override
    protected void findViews(View mRootView) {
        id_recycler = (RecyclerView) mRootView.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * The first page is requested directly, with no network check or wait dialog.
     */
    @Override
    protected void operationUI() {
        loadData();
    }

    @Override
    protected void findExtras(Bundle args) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 初始menuid
     *
     * @param menuid
     */
    public void setFlag(String menuid) {
        // Category code sent as "typecode". To affect the first request, it must be set before
        // operationUI runs loadData.
        mMenuid = menuid;
    }

    /**
     * Saves the current page, then reloads from page 0. Without a network, only the refresh
     * spinner is stopped.
     */
    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Moves to the next page before loading; the callbacks undo this if the page turns out empty
     * or fails.
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            mPageNum += 1;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private MultiRecyclerViewQuickAdapterImp<PackageBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<PackageBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.package_new_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final PackageBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.mipmap.detail_default_pic);
                        TextView old_price_tv = holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setText(R.id.des_tv, item.getIntroduction());
                        holder.setText(R.id.title_tv, item.getName());
                        // Prices arrive as integer strings scaled by 100. For example, "250" is
                        // shown as "¥2.50".
                        holder.setText(R.id.price_tv, "¥" + df.format(Integer.parseInt(item.getSaleprice()) / 100f));
                        holder.setText(R.id.old_price_tv, "¥" + df.format(Integer.parseInt(item.getCostprice()) / 100f));
                        // Shows the sold count with a "已售" prefix.
                        holder.setText(R.id.peoplenum_tv, "已售" + item.getSoldct());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkNetwork()) {
                                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    startActivity(intent);
                                } else {
                                    MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/goodslist");

        // Each filter is added only when set, so with neither set the request carries just the
        // paging fields.
        if (!TextUtils.isEmpty(mMenuid)) {
            params.addQueryStringParameter("typecode", mMenuid);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.addQueryStringParameter("goodsname", keyword);
        }
        // The page index and page size go in the POST body, while the filters travel in the query
        // string.
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<PackageBean>>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, List<PackageBean> listbean) {
                dismissWaitDialog();
                // The loading flag is captured before it is cleared, so the failure branch can
                // tell whether a load-more must be undone.
                boolean wasLoading = refresh_layout.isLoading();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //解析结果集
                    if (listbean != null && listbean.size() == 0) {
                        // An empty later page means the end of the data, so the index steps back.
                        // For example, a request for page 2 that returns nothing leaves mPageNum
                        // at 1.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum -= 1;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(1, 2, -1, "没有数据哦");
                        }
                    } else {
                        // Page 0 replaces the list and hides the placeholder, while any other page
                        // appends its items.
                        if (mPageNum == START_PAGE_NUM) {
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                } else if (wasLoading) {
                    // A rejected load-more undoes the increment made in onLoad.
                    mPageNum -= 1;
                }

            }

            // Rolls back using whichever indicator is still active. A failed refresh returns to
            // lastTageNum, and a failed load-more removes its increment.
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // 加载失败啦，需要返回页数
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum -= 1;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String errorMsg) {

            }
        });
    }
}
