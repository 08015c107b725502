/*
 * Lists withdrawal requests page by page from the server, with pull-to-refresh and load-more. init
 * wires the adapter and both listeners, and operationUI then fetches the first page. onRefresh and
 * onLoad only adjust mPageNum before calling loadData, which posts pageIndex and pageSize. The
 * response callbacks then replace or append rows and, on failure, roll the page number back.
 * mPageNum and lastTageNum are the only paging state; the listeners and the callbacks share them,
 * so any change to one path must keep the other's rollback in step.
 */
package com.lanlavel.douhua.ui.mine.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.mine.wallet.WithDrawItemBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现明细
 */
@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class WithdrawDetailActivity extends TempTitleBarActivity implements
        PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    @Override
    protected void init() {
        // The adapter content wraps the row type, and the base adapter built from getAdapterImp is
        // what the recycler shows and what later pages are appended to.
        mAdapterViewContent=new AdapterRecyclerViewContent<>(WithdrawDetailActivity.this, WithDrawItemBean.class);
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
        // mPageNum still equals START_PAGE_NUM at this point, so the first request asks for page
        // 0.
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
        getTitlebar().setTitle("提现明细");
    }

    /**
     * 得到适配器
     */
    private MultiRecyclerViewQuickAdapterImp<WithDrawItemBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<WithDrawItemBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.withdraw_listitem};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final WithDrawItemBean item, int
                    position, int viewtype) {
                // Only view type 0 exists, matching the single layout returned by
                // getBaseItemResource.
                switch (viewtype) {
                    case 0:
                       try {
                           // Any platform other than "Ali", null included, is labeled as a WeChat
                           // withdrawal.
                           if("Ali".equals(item.getApplyplatform())){
                               holder.setText(R.id.title,"支付宝提现");
                           }else {
                               holder.setText(R.id.title,"微信提现");
                           }
                           // The amount is divided by 100 before display, so a value of 1500 shows
                           // as ￥15.
                           holder.setText(R.id.withdraw_money,"￥"+(item.getApplymoney()/100));
                           // Status 0 means pending, 1 succeeded and 2 rejected; any other value
                           // sets no state text.
                           if(item.getApplystatus()==0){
                               holder.setText(R.id.withdraw_state,"申请中");
                           }else if(item.getApplystatus()==1){
                               holder.setText(R.id.withdraw_state,"提现成功");
                           }
                           if(item.getApplystatus()==2){
                               holder.setText(R.id.withdraw_state,"被拒绝");
                           }
                           holder.setText(R.id.withdraw_time, TimeUtil.getFriendlyTime(item
                                   .getApplytime()));
                       }catch (Exception e){}

                        break;
                }
            }
        };
    }

    /********************************* 自定义分页加载框架***************************************/
    private final int PAGESIZE = 10;//默认每页10条
    private final int START_PAGE_NUM = 0;//默认开始页为0
    private int mPageNum = START_PAGE_NUM;//当前加载内容的页数
    /**
     * Holds the page number from the moment a refresh starts; onError restores it if that refresh
     * fails, so at page 3 a failed refresh leaves mPageNum at 3 rather than 0.
     */
    private int lastTageNum = 0;
    private AdapterRecyclerViewContent mAdapterViewContent;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Saved before the reset so that a failed refresh can keep the pages already loaded.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // With no network no request is sent, so the spinner has to be stopped here.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }


    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page advances before the request; an empty page, a non-success code or an error
            // each step it back by one.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }


    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/fund/mycoinoutapplylist");
        // pageIndex counts from START_PAGE_NUM, which is 0.
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取我的提现记录列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<WithDrawItemBean>>() {


            @Override
            public void onSuccess(String code, String msg, List<WithDrawItemBean> listbean) {
                dismissWaitDialog();
                // Both indicators are cleared whichever gesture started the request.
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }

                // Only the success code updates the list. Any other code shows the server's
                // message and undoes a load-more's page increment.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page after the first means the end was reached, so the number
                    // returns to the last page that had rows; loading page 4 and getting no rows
                    // leaves mPageNum at 3.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;//没有更多数据，回退页码
                        } else if (mPageNum == START_PAGE_NUM) {
                            // For an empty first page, the empty image appears only if it is not
                            // already shown and the adapter is not caching data.
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(1, 2, -1, "没有提现申请哦");
                            }
                        }

                    } else {
                        // A non-empty first page replaces the whole list; later pages are
                        // appended.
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
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(WithdrawDetailActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    if (refresh_layout.isRefreshing()) {
                        // A failed refresh restores the page number saved in onRefresh instead of
                        // staying at 0.
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        // A failed load-more undoes the increment made in onLoad.
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                    // Clears both indicators even when neither check above matched.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The TypeToken keeps the full generic type, so the response is parsed as a
                // ResponseMessage wrapping a list of rows.
                return new TypeToken<ResponseMessage<List<WithDrawItemBean>>>() {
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
