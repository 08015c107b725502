/*
 * Shows a paged two-column grid of store goods. It can filter by an optional category code and an
 * optional name keyword. Depending on the mode, a good can be opened, added to the store, or
 * passed to a posting screen. The owner sets the filters and mode through the setters, then
 * operationUI loads page 0, pull-to-refresh reloads from page 0 and load-more asks for the next
 * page. mPageNum is shared by these paths, and the request callbacks roll it back when a request
 * fails or a later page comes back empty.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.wallpaper.PostVideoWallpaperActivity;
import com.lanlavel.douhua.utils.SpaceItem.SpaceItemDecoration;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

public class SearchStoreGoodListFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;
    private String mUserid;
    /**
     * Optional filters, sent as "typecode" and "goodsname". A null or empty value leaves that
     * parameter out, so with neither set the request is unfiltered.
     */
    private String mMenuid;
    private String keyword;
    /**
     * Mode set through setType. 0 adds a good to the store, 1 hands it to PostDongtaiActivity, 2
     * hands it to PostVideoWallpaperActivity. Only mode 1 relabels the row button.
     */
    private int mType = 0;
    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based index of the page being requested. loadData always sends this value, so callers
     * move it before calling.
     */
    private int mPageNum = 0;
    /**
     * The index held before onRefresh reset to page 0. A failed refresh restores it.
     */
    private int lastTageNum = 0;

    @Override
    protected void init() {
        // Two columns with a spacing decoration. The fragment itself handles both load-more and
        // refresh.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), PackageBean.class);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4,4,4,6);
        id_recycler.addItemDecoration(spaceItemDecoration);
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
    }


    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Runs with whatever filters the setters stored, so they must be set before this first
        // load.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }


    public void setUserid(String mUserid) {
        this.mUserid = mUserid;
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/goodslist");
        if (!TextUtils.isEmpty(mMenuid)) {
            params.addQueryStringParameter("typecode", mMenuid);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.addQueryStringParameter("goodsname", keyword);
        }
        // Filters go in the query string, paging in the body. For example, pageIndex 2 with
        // pageSize 6 asks for goods seven per page beyond the first twelve, that is items 13 to
        // 18.
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
            @Override
            public void onSuccess(String status, String responseString, List<PackageBean> listbean) {
                // The wait dialog is dismissed and both spinners are stopped before the status is
                // checked. This happens on every success callback, whatever the outcome.
                dismissWaitDialog();
                // The flags are captured before being cleared, so the rejected-status branch below
                // still knows whether a refresh or a load-more started this request.
                boolean wasRefreshing = refresh_layout.isRefreshing();
                boolean wasLoading = refresh_layout.isLoading();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(status)) {
                    // A null list on page 0 skips this branch and reaches the data branch below;
                    // on a later page it is treated as an empty page.
                    if ((listbean == null && mPageNum > 0) || (listbean != null && listbean.size() == 0)) {
                        if (mPageNum > 0) {//加载到了最后一页
                            // Stepping back makes the next load-more ask for the same index again.
                            // For example, an empty page 3 sets mPageNum to 2, and the next onLoad
                            // asks for 3 again.
                            mPageNum--;
                        } else {//第一页没有数据
                            // The placeholder appears only for an empty first page, when it is not
                            // already showing and the adapter's cache is off. Otherwise the
                            // earlier rows stay.
                            if (mPageNum == 0 && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(0, 1, -1, "没有数据哦");
                            }
                        }
                    } else {//有数据
                        // Page 0 replaces every row and hides any placeholder. Later pages append
                        // to the end.
                        if (mPageNum == 0) {
                            if (isShowingEmpty()) hideEmptyImage();
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                } else {
                    // A rejected status undoes the page move. A refresh gets its saved index back,
                    // and a load-more steps back one.
                    if (wasRefreshing) {
                        mPageNum = lastTageNum;
                    }
                    if (wasLoading) {
                        mPageNum--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // Here the flags are read before being cleared, with the same rollback as a
                // rejected status.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String msg) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<PackageBean>>>() {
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

    private MultiRecyclerViewQuickAdapterImp<PackageBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<PackageBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.designer_store_searchresult_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final PackageBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.mipmap.detail_default_pic);
                            holder.setText(R.id.des_tv, item.getIntroduction());
                            holder.setText(R.id.title_tv, item.getName());
                            // The sale price is an integer count of hundredths, so "1999" becomes
                            // 19.99 and shows as "¥19.99". A non-integer value leaves the price and
                            // sold count blank.
                            try {
                                holder.setText(R.id.price_tv, "¥" + String.format("%.2f", Float.valueOf(Integer.parseInt(item.getSaleprice()) / 100f)));
                                holder.setText(R.id.peoplenum_tv, "已售" + NumberUtil.formatNumToFriendly(Integer.valueOf(item.getSoldct())));
                            } catch (NumberFormatException e) {
                                holder.setText(R.id.price_tv, "");
                                holder.setText(R.id.peoplenum_tv, "");
                            }
                            //1、动态搜索商品  2、视频壁纸搜索商品 0 个人小店搜索
                            if (mType == 1) {
                                holder.setText(R.id.addtostore, "关联到动态");
                            }
                            // Opening a good's detail needs a network connection. The good id goes
                            // out as "productid"; without a network only a warning toast appears.
                            holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (checkNetwork()) {
                                        Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                        intent.putExtra("productid", item.getGoodsid());
                                        startActivity(intent);
                                    } else {
                                        MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                                    }
                                }
                            });
                            holder.setClickLisenter(R.id.addtostore, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A mode other than 0, 1 or 2 makes this button do nothing.
                                    if (mType == 1) {
                                        Intent intent = new Intent(getActivity(), PostDongtaiActivity.class);
                                        intent.putExtra("goodid", item.getGoodsid());
                                        intent.putExtra("goodname", item.getName());
                                        intent.putExtra("saleprice", item.getSaleprice());
                                        startActivity(intent);
                                    } else if (mType == 0) {
                                        showWaitProgressDialog(true);
                                        // position is the row index this holder was bound with.
                                        // addStore uses it to remove that row once adding
                                        // succeeds.
                                        addStore(item.getGoodsid(), position);
                                    } else if (mType == 2) {
                                        Intent intent = new Intent(getActivity(), PostVideoWallpaperActivity.class);
                                        intent.putExtra("goodid", item.getGoodsid());
                                        intent.putExtra("goodname", item.getName());
                                        intent.putExtra("saleprice", item.getSaleprice());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMenuid(String menuid) {
        this.mMenuid = menuid;
    }

    /**
     * The setters only store values. They affect the next loadData, not rows already shown.
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops and both mPageNum and lastTageNum stay as they were.
        if (checkNetwork()) {
            lastTageNum = mPageNum;//还原页码
            mPageNum = START_PAGE_NUM;//下拉加载
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The net effect is a single increment. The callbacks undo it when the page fails or
            // comes back empty.
            mPageNum = ++mPageNum;//上拉加载
            loadData();
        } else {
            // With no network the page index is not moved, so nothing needs rolling back.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    private void addStore(String goodid, final int pos) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/point/batchrelgoods");
        // Only one good id is sent, as "goodsids".
        params.addBodyParameter("goodsids", goodid);
        MyHttpManagerMiddle.postHttpCode(params, "关联商品到小店接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String status, String responseString, String listbean) {
                dismissWaitDialog();
                // The wait dialog shown by the button is dismissed on every outcome, before the
                // status is checked.
                if (getResources().getString(R.string.success_code).equals(status)) {
                    MyToast.makeMyText(getActivity(), "添加成功");
                    // Success removes the bound row locally instead of reloading the page. It then
                    // posts FRESH_DESIGNER_GOODLIST_EVENT on the default EventBus so other
                    // subscribers can refresh.
                    mAdapterViewContent.getBaseAdapter().getList().remove(pos);
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_DESIGNER_GOODLIST_EVENT));
                } else {
                    // On a rejected status, the raw response string becomes the toast text.
                    MyToast.makeMyText(getActivity(), responseString);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // A failed request only shows the network warning; the row stays.
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.netstate_warn));
            }

            @Override
            public void onCancelled(String msg) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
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
