/*
 * Shows the member's earning orders as a paged list: findExtras loads page 0, pull-to-refresh
 * resets to page 0, and load-more requests the next page of PAGESIZE entries. mPageNum is the page
 * last asked for. It is stepped back when a later page comes back empty, gets a non-success code
 * or fails, so the next load-more asks for the same index again. lastTageNum holds the page in use
 * before a refresh so that a failed refresh can restore it. Page 0 results replace the adapter
 * contents, and later pages are appended.
 */
package com.lanlavel.gumanmarketlibrary.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.R;
import com.lanlavel.gumanmarketlibrary.base.BaseMarkectTitleBarActivity;
import com.lanlavel.gumanmarketlibrary.model.MarketOrderBean;
import com.lanlavel.gumanmarketlibrary.net.MarketHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gumanmarketlibrary.tools.TimeUtil;
import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;

public class MoreOrderActivity extends BaseMarkectTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener ,SwipeRefreshLayout.OnRefreshListener{

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Number of entries asked for per page, sent as pageSize.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Page index sent by the next loadData call; it starts at START_PAGE_NUM.
     */
    private int mPageNum = 0;
    /**
     * Set by onRefresh before it resets the page, and read back by onError if the refresh fails.
     */
    private int lastTageNum =0;

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, MarketOrderBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);

    }

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.markect_fresh_recyclerview_module);
    }

    @Override
    protected void findViews() {
        refresh_layout = (PulltoRecyclerViewRefreshLayout)findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView)findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {
        // The first load runs here, with mPageNum still at START_PAGE_NUM.
        loadData();
    }

    @Override
    protected void clearMemory() {

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this).
                title("更多分销订单").
                menuDrawable(null).
                backButton("返回",getResources().getDrawable(R.mipmap.market_return_arrow)));
    }

    @Override
    public void onRefresh() {
        if(checkNetwork()){
            // Saves the page before resetting: on page 3, lastTageNum becomes 3 and page 0 is
            // requested; if that request fails, mPageNum returns to 3.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM ;
            loadData();
        }else{
            // Without network the refresh indicator is stopped at once, so the layout does not
            // stay in the refreshing state.
            refresh_layout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.netstate_warn), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoad() {
        if(checkNetwork()){
            // Moves to the next page before requesting it; the reply handlers step back if nothing
            // usable arrives.
            mPageNum ++ ;
            loadData();
        }else{
            refresh_layout.setLoading(false);
            Toast.makeText(this, getString(R.string.netstate_warn), Toast.LENGTH_SHORT).show();
        }
    }

    private MultiRecyclerViewQuickAdapterImp<MarketOrderBean> getAdapterImp(){
        return new MultiRecyclerViewQuickAdapterImp<MarketOrderBean>(){
            @Override
            public int[] getBaseItemResource() {
                int[] res = { R.layout.market_order_listitem};
                return res ;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, MarketOrderBean item, int position, int viewtype) {
                // Statuses 1 and 2 get their own labels; every other status, 0 included, is shown
                // as awaiting payment with expected income. Amounts are divided by 100.0f.
                switch (viewtype){
                    case 0:
                        try {
                            holder.setImageUrl(R.id.cover, item.getShowpic(), R.color.color_999999);
                            holder.setText(R.id.title, item.getGoodName());
                            holder.setText(R.id.order_num, "订单号：" + item.getOrdernum());
                            holder.setText(R.id.time, TimeUtil.getFriendlyTime(item.getCreatetime()));
                            // 0=等待付款，1=已付款，2=已结算
                            if (item.getStatus() == 1) {
                                holder.setText(R.id.income, "预计收益：￥" + item.getIncome() / 100.0f);
                                holder.setText(R.id.order_status, "已支付");
                            } else if (item.getStatus() == 2) {
                                holder.setText(R.id.income, "实收益：" + "￥" + item.getIncome() / 100.0f);
                                holder.setText(R.id.order_status, "已结算");
                            } else {
                                holder.setText(R.id.income, "预计收益：￥" + item.getIncome() / 100.0f);
                                holder.setText(R.id.order_status, "等待付款");
                            }
                        }catch (Exception e){

                        }
                        break;
                }
            }
        };
    }

    private void loadData(){
        RequestParams params = MarketNetParamtProvider.getRequestParams("https://distribution.example/api/distribution/dmember/profitlist");
        // pageIndex is taken from mPageNum when this runs, so onRefresh and onLoad set it before
        // calling.
        params.addBodyParameter("pageIndex",mPageNum+"", MarketNetParamtProvider.CONTENT_TYPE);
        params.addBodyParameter("pageSize","" + PAGESIZE, MarketNetParamtProvider.CONTENT_TYPE);
        MarketHttpManagerMiddle.postHttpCode(params, "获取更多分销订单接口：", new MarketHttpManagerMiddle.ResultProgressCallback<List<MarketOrderBean>>() {
            @Override
            public void onSuccess(String code, String msg,List<MarketOrderBean> listbean) {
                // Both indicators are cleared first because the reply may answer either a refresh
                // or a load-more.
                if(refresh_layout!=null){
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if(getResources().getString(R.string.market_success_code).equals(code)){

                    // An empty later page steps back: if page 3 is empty, mPageNum goes to 2 and
                    // the next load-more asks for 3 again. An empty page 0 replaces the contents.
                    // A null list goes to the else branch.
                    if(listbean!=null&&listbean.size()==0){
                        if(mPageNum > START_PAGE_NUM){
                            mPageNum -- ;
                        }else if(mPageNum == START_PAGE_NUM){
                            //加载第一页的时候 就没数据
                            mAdapterViewContent.updateDataFromServer(listbean);
                        }
                    }else{
                        // Page 0 replaces the list, so a refresh drops pages loaded earlier; later
                        // pages are appended to the adapter.
                        if(mPageNum == START_PAGE_NUM){
                            mAdapterViewContent.updateDataFromServer(listbean);
                        }else{
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                }else{
                    // On a non-success code the message is shown and a load-more steps the page
                    // back.
                    if(mPageNum > START_PAGE_NUM){
                        mPageNum -- ;
                    }
                    Toast.makeText(MoreOrderActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The indicator still active shows which request failed. A refresh restores the
                // page saved in lastTageNum, and a load-more steps back one page.
                if(refresh_layout!=null){
                    if(refresh_layout.isRefreshing()){
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if(refresh_layout.isLoading()){
                        mPageNum --;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The TypeToken keeps List<MarketOrderBean> in the type, so each element of the
                // body parses as an order.
                return new TypeToken<ResponseMessage<List<MarketOrderBean>>>(){}.getType();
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
