/*
 * Shows a paged list of tasks filtered by a status string, fetched from the server 20 at a time
 * starting at page index 0. init needs the views that findViews sets, and operationUI sends the
 * first request. Pull-down refresh resets the page to 0 and load-more moves it forward; both go
 * through loadTaskData. The shared mPageNum is moved before each request and moved back in the
 * callback when a page comes back empty or the request fails, so it keeps pointing at the last
 * page that loaded.
 */
package com.lanlavel.douhua.ui.mine.invite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.mine.task.JFWallBean.JfWallListBean;
import com.lanlavel.douhua.ui.mine.invite.JfWallTaskDtailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Implements both listener interfaces so that the refresh layout's pull-down and load-more
 * callbacks both arrive on this fragment.
 */
public class DoneMoneyTastListFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private RecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent as the pageSize parameter. Replies are never compared with it, so the end of the list
     * is found only when a page comes back empty.
     */
    private final int PAGESIZE = 20;
    private final int START_PAGE_NUM = 0;// 起始页是从0开始
    /**
     * onLoad raises it before its request and onRefresh sets it to 0. The callbacks lower it again
     * when a load-more page is empty or fails.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Only onError reads it, and only when the failed request was a refresh.
     */
    private int lastTageNum = 0;//存储上一次页数，如果刷新失败了，则跳转回上一页
    /**
     * Sent as "dostatus". The value "2" also decides whether each row shows its action button, so
     * set it before operationUI runs.
     */
    private String taskStatus;

    @Override
    protected void init() {
        // Later code in the callback appends rows through getBaseAdapter() with no argument, so
        // that path reaches the adapter built here.
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), JfWallListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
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
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        loadTaskData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }

    /**
     * 设置要获取的任务状态
     *
     * @param taskStatus
     */
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * 获取任务列表数据
     */
    private void loadTaskData() {
        // Every body parameter is sent as a string, which is why the page number and page size are
        // joined with "".
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/task/distri/app/verifylist");
        params.addBodyParameter("dostatus", this.taskStatus);
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取已做积分墙任务列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<JfWallListBean>>() {
            @Override
            public Type getType() {
                // Gives the parser the full reply type, a ResponseMessage wrapping a list of
                // beans, so onSuccess receives the list already parsed.
                return new TypeToken<ResponseMessage<List<JfWallListBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<JfWallListBean> listbean) {
                // Both spinners are stopped before the code is checked, so neither stays on after
                // any reply, whether it succeeded or not.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // A code other than the success_code resource shows the server message as a toast
                // and leaves the list and the page number unchanged.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // A null list or a list of size zero counts as empty.
                    if (listbean != null && listbean.size() > 0) {//数据不为空，
                        // Page 0 replaces the whole list, on the first load and on refresh. Later
                        // pages are appended: after onLoad moves from page 0 to 1, a reply of 20
                        // items makes 40 rows.
                        if (mPageNum == 0) {//如果请求的是第一页，就直接更新
                            if (isShowingEmpty())
                                hideEmptyImage();
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {//请求的不为第一页，就直接加载更多
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    } else {//服务器没有获取到数据，页数直接减一
                        // An empty page means load-more went past the end. For example, at page 2
                        // load-more asks for 3, gets nothing and steps back to 2, so the next
                        // load-more asks for 3 again.
                        if (mPageNum > 0)
                            mPageNum--;
                        else if (mPageNum == 0) {
                            // The empty placeholder is shown only for an empty first page, when no
                            // placeholder is already shown and the adapter's cache is not enabled.
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable())
                                showEmptyImage(0, 1, -1, "没有获取到任务数据");
                        }
                    }
                } else
                    MyToast.makeMyText(getActivity(), msg);
            }

            @Override
            public void onError(Throwable ex) {
                // Which action failed is read from which spinner is still on. If the user had
                // reached page 3 and then refreshed, lastTageNum is 3, so a failure puts mPageNum
                // back to 3.
                if (refresh_layout.isRefreshing()) {//刷新失败了，页面更换为原始加载的页面
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                // Undoes onLoad's increment, so the next load-more asks for the same page again.
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            // Cancel, wait, start and progress are ignored, so a cancelled request leaves both
            // spinners as they were.
            @Override
            public void onCancelled(String cex) {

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

    private MultiRecyclerViewQuickAdapterImp<JfWallListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<JfWallListBean>() {
            @Override
            public int[] getBaseItemResource() {
                // There is one row layout, so convert handles only item type 0.
                int[] res = new int[]{R.layout.jftask_item_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, JfWallListBean item, int position, int itemtype) {
                switch (itemtype) {
                    case 0:
                        holder.setImageUrl(R.id.douhuacall_bt, item.getThumb(), R.mipmap.ic_launcher);//设置图片
                        holder.setText(R.id.dusk_name, item.getTaskname());
                        holder.setText(R.id.dask_num, "还剩" + item.getRest() + "份");
                        holder.setText(R.id.dusk_des, item.getTaskdesc());
                        // The intro button is hidden in every row of this list.
                        holder.setVisible(R.id.indroduce_bt, false);
                        if ("2".equals(taskStatus)) {//状态为2的任务可以再次执行
                            holder.setText(R.id.done_call, "去执行");
                            holder.setClickLisenter(R.id.done_call, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //进入任务详情页面
                                    Intent intent = new Intent(getActivity(), JfWallTaskDtailActivity.class);
                                    // Opens the detail screen keyed by the task's disid.
                                    intent.putExtra("disid", item.getDisid());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Rows whose status is not "2" hide the action button.
                            holder.setVisible(R.id.done_call, false);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The network is checked before the page is touched. Without a network only the spinner
        // stops and a warning toast is shown.
        if (checkNetwork()) {
            // Saved before the reset so that onError can restore it if this refresh fails.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;//下拉刷新的
            loadTaskData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        // The page is raised before the request, and the callbacks lower it again on an empty or
        // failed reply. Without a network, nothing changes except that the spinner stops.
        if (checkNetwork()) {
            mPageNum++;//因为起始页默认从0开始
            loadTaskData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }
}
