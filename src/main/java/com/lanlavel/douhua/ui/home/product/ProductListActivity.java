/*
 * Shows a two-column grid of products for one category, fetched page by page from the goods list
 * endpoint. The category code comes from the launching intent's "menuid" extra, and the title
 * comes from its "typename" extra. Pull-to-refresh resets to the start page, and load-more
 * advances one page. Both go through loadData, whose callback replaces or appends adapter data.
 * That callback also winds mPageNum back when a page comes back empty or fails, so the next load
 * asks for the right page. Tapping an item opens the purchase detail screen with that item's goods
 * id.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品列表
 */
@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class ProductListActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;

    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Wraps the RecyclerView adapter. Page 0 results replace its data through
     * updateDataFromServer, while later pages are appended through getBaseAdapter().addAll.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    private final int PAGESIZE = 10;  //一页记载条数
    private final int START_PAGE_NUM = 0; //起始页数
    private String mMenuid;

    /**
     * Index of the page most recently requested. onLoad raises it before the request, and the
     * callbacks lower it again when that page returns nothing or fails.
     */
    private int mPageNum = START_PAGE_NUM; //默认起始页
    /**
     * Value of mPageNum saved by onRefresh before it jumps back to page 0, so a failed refresh can
     * return to the page the user had reached.
     */
    private int lastTageNum = 0; //备份以前的页数

    /**
     * Formats prices to exactly two decimals; for example 5 becomes "5.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void setLayoutView() {

    }

    /**
     * Builds the grid with two columns and attaches the adapter built by getAdapterImp. It
     * registers this activity as both the refresh and the load-more listener, so pulling and
     * scrolling to the end both route into loadData.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, PackageBean.class);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(this);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // The first page is fetched only when a network is available; otherwise the list stays
        // empty and a warning toast is shown.
        if (checkNetwork()) {
            showWaitProgressDialog(false);
            loadData();
        } else {
            MyToast.makeMyText(this, getResources().getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras() {
        // Category code sent as the "typecode" query parameter on every page request.
        mMenuid = getIntent().getStringExtra("menuid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title text is taken directly from the "typename" intent extra.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this).title(getIntent().getStringExtra("typename")).menuDrawable(null).
                backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    /**
     * Supplies the single item layout, and for view type 0 binds one PackageBean into it.
     */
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
                        // Strikes through the original price so it reads as the pre-discount
                        // amount.
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setText(R.id.des_tv, item.getIntroduction());
                        holder.setText(R.id.title_tv, item.getName());
                        // Sale and cost prices arrive as integer strings scaled by 100. For
                        // example, "1999" becomes 19.99f and is shown as "¥19.99".
                        holder.setText(R.id.price_tv, "¥" + df.format(Integer.parseInt(item.getSaleprice())/100f));
                        holder.setText(R.id.old_price_tv, "¥" + df.format(Integer.parseInt(item.getCostprice()) / 100f));
                        holder.setText(R.id.peoplenum_tv, "销量" + item.getSoldct());
                        // The item is captured as final so the click can pass its goods id as the
                        // "productid" extra; the network is checked again at tap time.
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkNetwork()) {
                                    Intent intent = new Intent(ProductListActivity.this, PurchaseOwnDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    startActivity(intent);
                                } else {
                                    MyToast.makeMyText(ProductListActivity.this, getString(R.string.netstate_warn));
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Requests page mPageNum with PAGESIZE items. The category code goes in the query string, and
     * the page index and size go in the form body.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/goodslist");
        params.addQueryStringParameter("typecode", mMenuid);
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
            @Override
            public Type getType() {
                // Tells the HTTP layer to parse the reply as a ResponseMessage wrapping a list of
                // PackageBean.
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
                // The refresh and loading flags are read before being cleared below, because the
                // failure branch needs them to decide how to roll back mPageNum.
                boolean wasRefreshing = refresh_layout.isRefreshing();
                boolean wasLoading = refresh_layout.isLoading();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //解析结果集
                    if (listbean != null && listbean.size() == 0) {
                        // An empty page beyond the first means there is no more data. Stepping
                        // back keeps the next load-more on the same index; for example, loading
                        // page 3 empty returns mPageNum to 2.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum -= 1;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(1, 2, -1, "没有数据哦");
                        }
                    } else {
                        // Page 0 means a first load or a refresh, so the whole list is replaced
                        // and any empty placeholder is removed; later pages are appended.
                        if (mPageNum == START_PAGE_NUM) {
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                } else {
                    // A non-success code undoes the page change. A refresh restores the page saved
                    // in onRefresh, and a load-more removes its increment.
                    if (wasRefreshing) {
                        mPageNum = lastTageNum;
                    }
                    if (wasLoading) {
                        mPageNum -= 1;
                    }
                }

            }

            // Same rollback as the non-success branch, but here the flags are read and cleared in
            // turn, since nothing cleared them earlier.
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

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // The current page is saved before resetting to page 0, so a failed refresh can
            // restore it.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(ProductListActivity.this, getString(R.string.netstate_warn));
        }
    }

    /**
     * Triggered by the layout at the end of the list. Without a network, the loading indicator is
     * stopped and mPageNum is left unchanged.
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            mPageNum += 1;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(ProductListActivity.this, getString(R.string.netstate_warn));
        }
    }


}
