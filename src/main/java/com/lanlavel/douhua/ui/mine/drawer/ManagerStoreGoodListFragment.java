/*
 * Shows the user's store goods as a two-column grid that pages from the server. onLoad and
 * onRefresh move mPageNum, and operationUI and the subscribed event start loads; each path ends in
 * loadData, which posts the page index and a page size of six. Its callback replaces the list on
 * page 0, appends on later pages, and rolls the page counter back when a request fails or a later
 * page comes back empty. Each card opens a detail screen, and its button calls downGood, which
 * removes the row locally once the server confirms. The EventBus registration in operationUI is
 * paired with the unregister in clearMemory.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.mine.designerstore.DesignerGoodListBean;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.utils.SpaceItem.SpaceItemDecoration;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * Serves as both the load-more listener and the pull-to-refresh listener of refresh_layout; init
 * registers it for both.
 */
public class ManagerStoreGoodListFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Holds the grid's rows. updateDataFromServer replaces the rows, and getBaseAdapter().addAll
     * appends to them.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent with every request. Six items fill three rows of the two-column grid.
     */
    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based index of the last page requested. It is raised before the request and lowered
     * again if the request fails or the page is empty, so the next onLoad asks for the same index.
     * Example: at page 2, onLoad sets it to 3; an empty reply sets it back to 2.
     */
    private int mPageNum = 0;
    private int  lastTageNum= 0;

    /**
     * Sent as the userid query parameter. It stays null unless setUserid is called before
     * operationUI triggers the first load.
     */
    private String mUserid;

    public ManagerStoreGoodListFragment() {
        // Required empty public constructor
    }

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), DesignerGoodListBean.class);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(getActivity());
        // getAdapterImp supplies the item layout and the per-row binding for the adapter built
        // above.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4, 4,
                4, 6);
        id_recycler.addItemDecoration(spaceItemDecoration);

        // With both listeners set, a pull calls onRefresh and scrolling to the end calls onLoad.
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View  view=inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        id_recycler= (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout= (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Registers before the first load so that events posted while it runs are received.
        // EventBus throws if the same subscriber is registered twice without clearMemory running
        // in between.
        EventBus.getDefault().register(this);
        loadData();

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Has to be called before the fragment reaches operationUI, because loadData reads the id at
     * request time.
     */
    public void setUserid(String mUserid) {
        this.mUserid = mUserid;
    }
    private void loadData(){

        // The user id goes in the query string, while the paging values go in the POST body.
        RequestParams params= NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/point/goodslist");

        params.addQueryStringParameter("userid", mUserid);
        params.addBodyParameter("pageIndex",mPageNum+"");
        params.addBodyParameter("pageSize",PAGESIZE+"");
        // The callback is typed to a list of goods, and getType below gives Gson the full wrapped
        // type, since the generic argument is erased at runtime.
        MyHttpManagerMiddle.postHttpCode(params, "获取设计师小店商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerGoodListBean>>() {


            @Override
            public void onError(Throwable ex) {
                // Both indicators are stopped because loadData serves refresh and load-more alike,
                // and only one of them is running.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Steps back so the failed page is asked for again. Page 0 is never taken below 0.
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
            }

            @Override
            public void onCancelled(String ex) {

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

            @Override
            public void onSuccess(String code, String msg, List<DesignerGoodListBean> listbean) {

                // The spinners stop before the code check, so they also stop when the server
                // returns an error code.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);

                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty later page means the end was reached, so the index steps back. An
                    // empty first page shows the empty placeholder once, guarded by
                    // isShowingEmpty, and pads the root view.
                    if (listbean != null && listbean.size()==0) {
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0 && !isShowingEmpty()) {
                            showEmptyImage(0, 1, -1, "您的小店里还没有商品哦");
                            mRootView.setPadding(0, 120, 0, 120);
                        }

                    } else {
                        // Page 0 comes from a refresh or the reload event, so the rows are
                        // replaced. Any later page is appended. Example: a refresh from page 3
                        // resets to 0 and swaps in six fresh rows.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                }else{
                    MyToast.makeMyText(getActivity(),msg);
                }
            }

            @Override
            public Type getType() {
                // Gives the full ResponseMessage type wrapping the list, so the HTTP layer can
                // parse the generic body.
                return new TypeToken<ResponseMessage<List<DesignerGoodListBean>>>(){}.getType();
            }
        });

    }

    /**
     * Supplies one item layout and binds each goods card.
     */
    private MultiRecyclerViewQuickAdapterImp<DesignerGoodListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DesignerGoodListBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.designer_store_searchresult_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DesignerGoodListBean item, final int position, int viewtype) {

                // Binding happens only for view type 0; rows of any other type are left as
                // inflated.
                switch (viewtype) {
                    case 0:
                        // Any exception during binding is swallowed, so a malformed item leaves
                        // one card partly filled instead of breaking the list.
                        try {
                            // When goods data is missing, the texts and image are skipped, but
                            // both click listeners are still attached because they use the item's
                            // own goods id.
                            if (item.getGoodsdata()!=null){
                                holder.setImageUrl(R.id.iv_img,item.getGoodsdata().getShowpic(),R.mipmap.detail_default_pic);
                                holder.setText(R.id.des_tv,item.getGoodsdata().getIntroduction());
                                holder.setText(R.id.title_tv,item.getGoodsdata().getName());
                                // The sale price arrives as an integer string in hundredths, shown
                                // with two decimals, so "1999" becomes ¥19.99. If parsing throws,
                                // the price is left blank and binding continues.
                                try {
                                    holder.setText(R.id.price_tv,"¥"+String.format("%.2f",Integer.parseInt(item.getGoodsdata().getSaleprice())/100.0f));
                                } catch (Exception e) {
                                    holder.setText(R.id.price_tv,"");
                                }
                                holder.setText(R.id.addtostore,"下架");
                            }

                            // Opens the detail screen with the goods id as productid, but only
                            // while checkNetwork passes; otherwise it shows a network warning.
                            holder.setClickLisenter(R.id.container, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if(checkNetwork()){
                                        Intent intent=new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                        intent.putExtra("productid",item.getGoodsid());
                                        startActivity(intent);

                                    }else{
                                        MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
                                    }
                                }
                            });

                            holder.setClickLisenter(R.id.addtostore, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Passes the goods id, so downGood can remove that row after
                                    // the server confirms.
                                    downGood(item.getGoodsid(),position);

                                }
                            });

                        } catch (Exception e) {

                        }

                        break;
                }
            }

        };
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            lastTageNum=mPageNum;
            // Going back to the first page makes onSuccess replace the list instead of appending
            // to it.
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request; onError or an empty reply undoes it.
            mPageNum += 1;
            loadData ();
        } else {
            // When offline, the load-more footer is stopped at once, because no request will end
            // it.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    private void upGood(String goodid, final int pos){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/point/batchupgoods");
        params.addBodyParameter("goodsids",goodid);

        MyHttpManagerMiddle.postHttpCode(params, "上架商品到小店接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(getActivity(),"上架成功");

                }else{
                    MyToast.makeMyText(getActivity(),msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(),getResources().getString(R.string.netstate_warn));
            }

            @Override
            public void onCancelled(String ex) {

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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>(){}.getType();
            }
        });
    }

    /**
     * Takes one goods id off the store. On success it removes the row with that goods id locally
     * instead of reloading the list.
     */
    private void downGood(String goodid, final int pos){
        // Sends a single id in the goodsids body parameter.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/point/batchdowngoods");
        params.addBodyParameter("goodsids",goodid);

        MyHttpManagerMiddle.postHttpCode(params, "下架商品到小店接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(getActivity(),"下架成功");
                    // Removes the row by goods id, then rebinds every row, so each click listener
                    // gets its new position.
                    List list = mAdapterViewContent.getBaseAdapter().getList();
                    // Removes only the first matching row. A null goodid matches nothing, so the
                    // list is unchanged but still refreshed.
                    for (int i = 0; i < list.size(); i++) {
                        Object o = list.get(i);
                        if (o instanceof DesignerGoodListBean && goodid != null && goodid.equals(((DesignerGoodListBean) o).getGoodsid())) {
                            list.remove(i);
                            break;
                        }
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                    // Notifies other subscribers. This fragment's own handler switches only on
                    // FRESH_DESIGNER_GOODLIST_EVENT.
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_DOWN_DESIGNER_GOODLIST_EVENT));

                }else{
                    MyToast.makeMyText(getActivity(),msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On a network failure, the list is left unchanged and a warning is shown.
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(),getResources().getString(R.string.netstate_warn));
            }

            @Override
            public void onCancelled(String ex) {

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

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>(){}.getType();
            }
        });
    }

    /**
     * Event 1010 reloads from the first page, replacing the list.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Null events are ignored. The handler runs on the main thread, so loadData starts from
        // there, and priority 1 puts it ahead of default-priority subscribers.
        if (event != null) {
            switch (event.getOpertype()) {
                case EventBean.FRESH_DESIGNER_GOODLIST_EVENT:
                    mPageNum = START_PAGE_NUM;
                    loadData();
                    break;

            }
        }
    }
}
