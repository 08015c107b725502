/*
 * Shows a paged list of tasks of one type, 20 at a time starting at page index 0, and lets the
 * user claim a task or carry on with one already claimed. Either action opens the task detail
 * screen. operationUI registers with the default EventBus and sends the first request, and
 * onDestroyView unregisters. Pull-down refresh, load-more and a task-list refresh event all call
 * loadTaskData, which sends the current mPageNum. The callbacks step that page back after an empty
 * or failed reply, and setTaskType must be called before the first load because its value is sent
 * as "distype".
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
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.mine.task.JFWallBean.JfWallListBean;
import com.lanlavel.douhua.ui.mine.invite.JfWallTaskDtailActivity;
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
 * 赚钱首页
 */

public class MakeMoneyFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private RecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent as the distype parameter of every request.
     */
    private String taskType;     //任务类型

    private final int PAGESIZE = 20;
    private final int START_PAGE_NUM = 0;// 起始页是从0开始
    /**
     * Shared by refresh, load-more and the event handler. onLoad raises it before its request and
     * onRefresh sets it to 0, while the callbacks lower it after an empty or failed load-more.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Read only in onError, to undo a failed refresh.
     */
    private int lastTageNum = 0;//存储上一次页数，如果刷新失败了，则跳转回上一页

    @Override
    protected void init() {
        // The callback later appends rows through getBaseAdapter() with no argument, so that path
        // reaches the adapter built here.
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), JfWallListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // Pull-down refresh and load-more are both wired here.
        refresh_layout.setOnRefreshListener(this);
        // Both listeners share the same loadTaskData path and page counter.
        refresh_layout.setOnLoadListener(this);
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
        // Registered before the first load so that a refresh event sent while the view exists
        // reaches onUserEvent. It is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        loadTaskData();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down keeps onUserEvent from starting requests
        // whose callbacks touch refresh_layout.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Hides the empty placeholder if one is showing.
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }


    /**
     * 设置当前的任务列表类型
     *
     * @param taskType
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * 获取任务列表数据
     */
    private void loadTaskData() {
        // Every body parameter is sent as a string, hence the "" and + "" joins for the page
        // number and page size.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/task/distri/app/distrilist");
        params.addBodyParameter("distype", taskType);
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取积分墙任务列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<JfWallListBean>>() {
            @Override
            public Type getType() {
                // Gives the parser the full reply type, a ResponseMessage wrapping a list of
                // beans, so onSuccess receives the list already parsed.
                return new TypeToken<ResponseMessage<List<JfWallListBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<JfWallListBean> listbean) {
                // Both spinners are stopped before the code is checked, whichever action started
                // the request.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Any code other than the success_code resource only toasts the server message.
                // The list and page number stay unchanged.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // A null list or a list of size zero counts as empty.
                    if (listbean != null && listbean.size() > 0) {//数据不为空，
                        // Page 0 replaces the whole list. Later pages are appended: going from
                        // page 0 to 1 with 20 items each gives 40 rows.
                        if (mPageNum == 0) {//如果请求的是第一页，就直接更新
                            if (isShowingEmpty())
                                hideEmptyImage();
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {//请求的不为第一页，就直接加载更多
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    } else {//服务器没有获取到数据，页数直接减一
                        // Load-more went past the end. At page 2, load-more asks for 3, gets
                        // nothing and steps back to 2, so the next load-more asks for 3 again.
                        if (mPageNum > 0)
                            mPageNum--;
                        else if (mPageNum == 0) {
                            // The placeholder appears only for an empty first page, when none is
                            // already shown and the adapter's cache is not enabled.
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable())
                                showEmptyImage(0, 1, -1, "没有获取到任务数据");
                        }
                    }
                } else
                    MyToast.makeMyText(getActivity(), msg);
            }


            @Override
            public void onError(Throwable ex) {
                // The failed action is inferred from the spinner that is still on. Refreshing from
                // page 3 saves 3 in lastTageNum, and a failure restores it.
                if (refresh_layout.isRefreshing()) {//刷新失败了，页面跳转回原来加载的页面
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    // Undoes onLoad's increment so that a retry asks for the same page.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            // Cancel, wait, start and progress are ignored. A cancelled request leaves both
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
                        // The null check lets items with no mydoing record show "领取". Only a
                        // status of 2 switches the label to "去完成".
                        if (item.getMydoing() != null && item.getMydoing().getStatus() == 2) {//已经领取过，直接去完成
                            holder.setText(R.id.done_call, "去完成");
                        } else {
                            holder.setText(R.id.done_call, "领取");
                        }
                        //领取任务或者去完成
                        holder.setClickLisenter(R.id.done_call, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //进入任务详情页面
                                Intent intent = new Intent(getActivity(), JfWallTaskDtailActivity.class);
                                // Whatever its label, the button only opens the detail screen with
                                // the task's disid. The list itself sends no claim request.
                                intent.putExtra("disid", item.getDisid());
                                startActivity(intent);
                            }
                        });
                        //进入任务详情页面
                        holder.setClickLisenter(R.id.indroduce_bt, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //进入任务详情页面
                                Intent intent = new Intent(getActivity(), JfWallTaskDtailActivity.class);
                                // The intro button leads to the same detail screen as the action
                                // button.
                                intent.putExtra("disid", item.getDisid());
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }


    @Override
    public void onRefresh() {
        // The network is checked before the page is changed. Without a network only the spinner
        // stops and a warning toast appears.
        if (checkNetwork()) {
            // Saved before the reset so that onError can restore it.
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
        if (checkNetwork()) {
            // The page is raised before the request, and the callbacks lower it on an empty or
            // failed reply.
            mPageNum++;//因为起始页默认从0开始
            loadTaskData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Runs on the main thread, so it can start requests whose callbacks update views. Priority 1
     * puts it ahead of default-priority subscribers to the same event in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent result) {
        if (result != null) {
            // Only FRESH_JFTASKLIST_EVENT is handled. It reloads mPageNum as it stands without
            // resetting it to 0. At page 2, page 2 is requested again and a non-empty reply is
            // appended, and since no spinner is on, a failure changes nothing.
            switch (result.getOpertype()) {
                case EventBean.FRESH_JFTASKLIST_EVENT://刷新任务列表
                    loadTaskData();
                    break;
            }
        }
    }


}
