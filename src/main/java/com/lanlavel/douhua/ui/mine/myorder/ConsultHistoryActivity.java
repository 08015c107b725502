/*
 * Shows the negotiation history of one order as a list. The order number comes from the intent
 * extra "orderNum", loadData posts it to the refund-application list endpoint, and the callback
 * either replaces or appends rows of HistoryBean items. mPageNum is shared by onRefresh, onLoad
 * and the callback: refresh and load move it before requesting, and the callback moves it back
 * when a request fails or a later page comes back empty. Each row is labelled buyer or seller by
 * comparing its user id with the logged-in user's id.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.order.HistoryBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 协商历史页面
 */
@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class ConsultHistoryActivity extends TempTitleBarActivity implements
        PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    private AdapterRecyclerViewContent mAdapterViewContent;

    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private final int PAGESIZE = 15;
    private final int START_PAGE_NUM = 0;
    private int mPageNum = START_PAGE_NUM;  // 页码
    private String mOrderNum;
    /**
     * Read back only when a refresh fails; e.g. at page 3 a refresh sets mPageNum to 0, and an
     * error restores 3.
     */
    private int lastTageNum = 0;          // 缓存刷新前的页码
    /**
     * Read once in init; its photo is the avatar for the current user's rows, and when it is null
     * that avatar is not set.
     */
    private LoginBean mLoginBean;

    @Override
    protected void init() {
        mAdapterViewContent
                = new AdapterRecyclerViewContent<HistoryBean>(this, HistoryBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setEnabled(false);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        mLoginBean = LoginHelperUtil.getLoginData();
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
        loadData();
    }

    @Override
    protected void findExtras() {
        // Must be read before loadData runs, since it is the only body parameter; a missing extra
        // gives null.
        mOrderNum = getIntent().getStringExtra("orderNum");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("协商历史");
    }

    /**
     * 加载数据
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/order/applyrefundlist");
        params.addBodyParameter("ordernum", mOrderNum);
        MyHttpManagerMiddle.postHttpCode(params,
                "获取协商历史列表接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<HistoryBean>>() {
                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        if (refresh_layout != null) {
                            // A failed refresh restores the page saved by onRefresh, and a failed
                            // load-more undoes onLoad's increment, e.g. page 2 goes back to 1.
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
                    public void onSuccess(String code, String msg, List<HistoryBean> listbean) {
                        dismissWaitDialog();
                        // Both indicators stop before the code check, so they stop whether or not
                        // the server reports success.
                        if (refresh_layout != null) {
                            refresh_layout.setLoading(false);
                            refresh_layout.setRefreshing(false);
                        }
                        // Only a code equal to the success_code string counts; any other code
                        // shows the server message as a toast and leaves the list as it is.
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            // An empty later page undoes the increment (page 3 empty returns
                            // mPageNum to 2), and an empty first page keeps the current rows. A
                            // null list is not treated as empty and takes the branches below.
                            if (listbean != null && listbean.size() == 0) {
                                if (mPageNum > START_PAGE_NUM) {
                                    mPageNum--;
                                } else if (mPageNum == START_PAGE_NUM) {

                                }
                            } else if (mPageNum == START_PAGE_NUM) {
                                if (isShowingEmpty()) {
                                    hideEmptyImage();
                                }
                                mAdapterViewContent.updateDataFromServer(listbean);
                            } else {
                                mAdapterViewContent.getBaseAdapter().addAll(listbean);
                            }
                        } else {
                            MyToast.makeMyText(ConsultHistoryActivity.this, msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // can read a ResponseMessage wrapping a list of HistoryBean.
                        return new TypeToken<ResponseMessage<List<HistoryBean>>>() {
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

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Offline, the indicator stops, a warning is shown and mPageNum stays unchanged.
        if (checkNetwork()) {
            // 保存刷新前的页码
            lastTageNum = mPageNum;
            // 设置起始页码
            mPageNum = START_PAGE_NUM;
            // 调用网络请求
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        // Incrementing first lets the callback tell a later page from the first one.
        if (checkNetwork()) {
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    /**
     * 协商历史列表项的适配实现
     */
    private MultiRecyclerViewQuickAdapterImp<HistoryBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<HistoryBean>() {
            @Override
            public int[] getBaseItemResource() {
                // One layout only, so convert binds view type 0 and nothing else.
                int[] res = {R.layout.consult_history_listitem};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, HistoryBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setText(R.id.time, item.getCreatetime());
                            holder.setText(R.id.reason_tv, item.getReason());
                            // getUserId is null-checked first, so a logged-out state falls to the
                            // seller branch rather than throwing; a match marks the row as the
                            // buyer's, using the login photo with a default head image.
                            if (LoginHelperUtil.getUserId() != null
                                    && LoginHelperUtil.getUserId().equals(item.getUserid())) {
                                holder.setText(R.id.name, "买家");
                                if (mLoginBean != null) {
                                    holder.setImageUrl(R.id.head, mLoginBean.getPhoto(), R.mipmap.middle_default_head_image);
                                }
                            } else {
                                holder.setText(R.id.name, "卖家");
                                holder.setImageResource(R.id.head, R.mipmap.ic_launcher);
                            }
                        } catch (Exception e) {
                            // An exception while binding is printed, and the row keeps whatever
                            // was set before it.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }
}
