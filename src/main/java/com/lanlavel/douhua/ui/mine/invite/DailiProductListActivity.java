/*
 * Lists agent purchase packages in a two-column grid with pull-to-refresh and load-more paging.
 * operationUI fires the first request, onRefresh resets to the first page, onLoad advances it, and
 * loadData posts the current page index. The response callbacks roll the shared mPageNum and
 * lastTageNum back when a page comes back empty or the request fails. Tapping a card opens
 * PurchaseOwnDetailActivity for that goods id, and the title bar menu opens an explanation web
 * page.
 */
package com.lanlavel.douhua.ui.mine.invite;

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
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class DailiProductListActivity extends TempTitleBarActivity implements
        PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;

    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * Items requested per page, sent as pageSize.
     */
    private final int PAGESIZE = 10;

    /**
     * Page index sent for the first page; pages are counted from 0 here.
     */
    private final int START_PAGE_NUM = 0;

    /**
     * Page index of the request in flight or last loaded; it is incremented before a load-more
     * request and stepped back when that page is empty or fails.
     */
    private int mPageNum = 0;

    /**
     * Page index held before a refresh reset it to 0, restored if the refresh request fails.
     */
    private int lastTageNum = 0;

    /**
     * Sent as the typecode query parameter to choose which goods list the server returns.
     */
    private String mMenuid = "5012";

    @Override
    protected void init() {


        // The content wrapper is bound to PackageBean so the first page can be set into it and
        // later pages appended through its base adapter.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, PackageBean.class);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        id_recycler.setLayoutManager(manager);
        // The layout reports load-more through onLoad and pull-down through onRefresh, both
        // implemented below.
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

        // Without a network only a toast is shown and no request is made, so the list stays empty
        // until the user refreshes.
        if (checkNetwork()) {
            showWaitProgressDialog(false);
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
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("代理下单")
                .menuText("代理说明")
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        //跳转代理说明
        Map<String, String> params = new HashMap<String, String>();
        // The explanation page link carries this app's id from resources as vappid.
        params.put("url", "http://oms.app.example/api/common/p?v=task_proxy_explain&vappid=" + getResources().getString(R.string.app_id));

        WebNewActivity.launch(this, params);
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

                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        // The strike-through marks the cost price as the former price; it is
                        // applied on every bind, so recycled item views keep it as well.
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setText(R.id.des_tv, item.getIntroduction());
                        holder.setText(R.id.title_tv, item.getName());
                        // Prices arrive as integer strings in cents: a sale price of "1990"
                        // becomes 1990 / 100f = 19.9, which the 0.00 pattern formats as ¥19.90; a
                        // value that is not an integer string makes parseInt throw.
                        holder.setText(R.id.price_tv, "¥" + df.format(Integer.parseInt(item.getSaleprice()) / 100f));
                        holder.setText(R.id.old_price_tv, "¥" + df.format(Integer.parseInt(item.getCostprice()) / 100f));
                        holder.setText(R.id.peoplenum_tv, "销量" + item.getSoldct());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击跳转商品详情
                                if (checkNetwork()) {

                                    Intent intent = new Intent(DailiProductListActivity.this, PurchaseOwnDetailActivity.class);
                                    // The detail page receives the goods id together with the
                                    // goods type "task".
                                    intent.putExtra("productid", item.getGoodsid());
                                    intent.putExtra("goodtype", "task");
                                    startActivity(intent);

                                } else {
                                    MyToast.makeMyText(DailiProductListActivity.this, getString(R.string.netstate_warn));
                                }

                            }
                        });
                        break;

                }
            }

        };
    }


    /**
     * Shared two-decimal price formatter; as an instance field it is initialised at construction,
     * before any item is bound.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    //请求数据
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/goods/goodslist");
        params.addQueryStringParameter("typecode", mMenuid);
        params.addBodyParameter("goodscope", "x");
        // Page index and size go in the POST body, while typecode goes in the query string.
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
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
            public Type getType() {
                return new TypeToken<ResponseMessage<List<PackageBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<PackageBean> listbean) {
                // The dialog and both spinners are cleared before the code is checked, so they
                // stop even on a non-success code; in that case the list is left unchanged.
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);

                if (getResources().getString(R.string.success_code).equals(code)) {

                    // An empty page after a load-more steps mPageNum back, so the next load-more
                    // asks for the same index again: with pages 0 and 1 loaded and page 2 empty,
                    // mPageNum returns to 1. On the first page, the empty image is shown only if
                    // it is not already showing and the adapter cache is off. A null list falls
                    // through to the else branch.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(1, 2, -1, "没有数据哦");
                        }
                    } else {
                        // Page 0 (first load or refresh) replaces the whole list and hides the
                        // empty image; later pages are appended.
                        if (mPageNum == START_PAGE_NUM) {

                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);

                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // Both spinner states are read before they are cleared, because they are the only
                // record of whether this failed request was a refresh or a load-more.
                boolean wasRefreshing = refresh_layout.isRefreshing();
                boolean wasLoading = refresh_layout.isLoading();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);

                if (wasRefreshing) {
                    // A failed refresh restores the index saved in onRefresh: with three pages
                    // loaded, mPageNum goes 2 → 0 at the refresh and back to 2 on failure.
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }

                if (wasLoading) {
                    // A failed load-more undoes the increment made in onLoad.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }


    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // The current index is kept so that a failed refresh can restore it.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The index advances before the request; onSuccess and onError step it back when that
            // page is empty or fails.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(DailiProductListActivity.this, getString(R.string.netstate_warn));

        }
    }
}
