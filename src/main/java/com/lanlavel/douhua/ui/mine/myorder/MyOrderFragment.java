/*
 * Shows a paged list of the user's orders, filtered by the status in mFlag, and lets the user
 * cancel or delete an order after a confirmation dialog. operationUI, onRefresh and onLoad set
 * mPageNum and call loadData, whose callback either replaces the list for the first page or
 * appends later pages, and rolls mPageNum back when a request fails. A row's cancel or delete
 * button stores the order number, position and target URL in fields, then sharePermisionWarnDialog
 * asks for confirmation and its sure button calls deleteOrder, which removes the matching row on
 * success. EventBus events reach onRefresh only between the register in operationUI and the
 * unregister in clearMemory.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.order.ConstantOrderStatus;
import com.lanlavel.douhua.net.bean.order.MyOrderBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * Serves as both the pull-down refresh listener and the load-more listener of refresh_layout; init
 * hooks it up to both.
 */
public class MyOrderFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as showorderstatus with every list request except when it equals "0", which omits the
     * parameter so no status filter is applied; a null value is not treated like "0".
     */
    private String mFlag;   // 标记订单状态参数
    /**
     * Set by the cancel or delete button just before the dialog opens; deleteOrder posts to
     * whatever URL it holds at the moment the user confirms.
     */
    private String deleAndeCancleUrl;

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;

    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent as pageSize; the server is asked for this many orders per page.
     */
    private final int PAGESIZE = 10; // 每页的数量
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page index sent as pageIndex. Refresh resets it, load-more increments it before
     * sending, and failed or empty responses roll it back.
     */
    private int mPageNum = START_PAGE_NUM; // 开始的页数

    // 整个删除的时候需要的
    private TwoBtWarnDialog mDeleteWarnDialog;

    // 当前正在进行删除操作的索引
    private int mCurrentPos;
    /**
     * Written by a row's button and read later by the dialog's OnSure, so it always refers to the
     * last row whose button was tapped.
     */
    private String mCurrentOrderCode;

    /**
     * Page index saved just before a refresh resets mPageNum to START_PAGE_NUM, so a failed
     * refresh can put it back.
     */
    private int lastTageNum = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyOrderFragment() {
    }

    @Override
    protected void init() {
        // The adapter content holds MyOrderBean rows; its cache setting later decides whether an
        // empty first page shows the empty image.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), MyOrderBean.class);

        // Uses id_recycler and refresh_layout, so findViews must already have filled them or these
        // calls fail with a null reference.
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }


    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container here because the fragment returns the view for the
        // framework to attach.
        View view = inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);

        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // EventBus refuses a second registration of the same subscriber, so each call here must be
        // balanced by the unregister in clearMemory.
        EventBus.getDefault().register(this);

        // Same steps as onRefresh, minus stopping a refresh indicator, since none is showing on
        // first display.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            MyToast.makeMyText(getActivity(), getResources().getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }


    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);

        // Removes the empty-list image so it does not linger once the fragment is torn down.
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }


    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // The swipe gesture has already turned the indicator on, so it must be turned off here
            // when no request is sent.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // Advanced before the request; loadData's callback steps it back by one if the page
            // fails or comes back empty. For example, from page 2 this asks for page 3, and an
            // empty result returns mPageNum to 2.
            mPageNum = mPageNum + 1;
            loadData();
        } else {
            // Turns off the load-more footer, which no callback would otherwise clear when no
            // request is sent.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Must be called before operationUI for the first request to carry the filter.
     */
    public void setFlag(String arg){
        mFlag = arg;
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/mylist");
        // For example, a flag of "0" lists all orders, while any other value is sent as
        // showorderstatus.
        if(!"0".equals(mFlag)){
            params.addBodyParameter("showorderstatus",mFlag);
        }
        // Page numbers are sent as strings, built by concatenating with an empty string.
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        // Captured when the request is sent, so the callbacks judge the request by its own kind
        // even if mPageNum changes before they run.
        final boolean refreshing = mPageNum == START_PAGE_NUM;

        MyHttpManagerMiddle.postHttpCode(params, "获取我的订单列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MyOrderBean>>() {

            @Override
            public void onError(Throwable ex) {
                // Hides the wait dialog that OnSure may have opened, as well as any other one.
                dismissWaitDialog();

                // Restore paging according to which kind of request this was. For example, if
                // the list was on page 3 and a refresh fails, mPageNum goes back to 3, so the next
                // load-more asks for page 4.
                mPageNum = refreshing ? lastTageNum : mPageNum - 1;
                // The callback can arrive after the views are gone, so the layout is checked
                // before its indicators are touched.
                if (refresh_layout != null) {
                    // 下拉刷新
                    if (refresh_layout.isRefreshing()) {
                        refresh_layout.setRefreshing(false);
                    }
                    // 加载更多
                    if (refresh_layout.isLoading()) {
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<MyOrderBean>>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String code, String msg, List<MyOrderBean> listbean) {
                // Both indicators are cleared on every success, whichever of them started the
                // request.
                dismissWaitDialog();
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // The response code is compared with the app's success_code string resource; any
                // other code counts as a failure.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean == null || listbean.size() == 0) {
                        // An empty page (or no list) after the first one means there is no more
                        // data. Stepping back keeps the next load-more on the same page index. For
                        // example, an empty page 3 sets mPageNum back to 2.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum -= 1;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty()) {
                            if (!mAdapterViewContent.getCacheEnable()) { // 没有使用缓存，才显示空页面
                                showEmptyImage(0, 1, -1,"没有订单哦");
                            }
                        }
                    } else {
                        if (mPageNum == START_PAGE_NUM) {
                            // A non-empty first page means the empty image, if showing from
                            // before, no longer applies.
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            // A first page replaces the whole list, which is how a refresh drops
                            // stale rows.
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            // Later pages are appended after the rows already shown.
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    // A non-success code is handled like a network error: the page index is
                    // restored the same way and the server message is shown.
                    mPageNum = refreshing ? lastTageNum : mPageNum - 1;
                    MyToast.makeMyText(getActivity(), msg);
                }
            }
        });

    }

    private MultiRecyclerViewQuickAdapterImp<MyOrderBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<MyOrderBean>() {

            @Override
            public int[] getBaseItemResource() {
                // A single item layout, so the adapter gives every row view type 0.
                int[] res = {R.layout.order_listitem};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MyOrderBean item, final int position, int viewtype) {

                // Only view type 0 is bound; other types fall through to default and get nothing.
                switch (viewtype) {
                    case 0:

                        try {
                            // Falls back to the default image when the cover cannot be loaded.
                            holder.setImageUrl(R.id.cover, item.getShowpic(), R.mipmap.default_image);
                            holder.setText(R.id.order_num, "订单编号：" + item.getOrdernum());
                            // Creation time is shown in friendly form by TimeUtil.getFriendlyTime
                            // rather than as a raw value.
                            holder.setText(R.id.time,TimeUtil.getFriendlyTime(item.getCreatetime()));

                            holder.setText(R.id.title, item.getName());
                            holder.setText(R.id.des, item.getSelectdesc());

                            // Only PRE_PAY shows the cancel button and only DONE_ALL shows the
                            // delete button; DONE_CONFIRM and DONE_PAY share the same label.
                            if(item.getOrderstatus()== ConstantOrderStatus.PRE_PAY){
                                holder.setText(R.id.order_status, "待支付");
                                holder.setVisible(R.id.cancle_bt,true);
                                holder.setVisible(R.id.delete,false);
                            }
                            // 等待确认或者等待发货
                            else if(item.getOrderstatus() == ConstantOrderStatus.DONE_CONFIRM
                                    ||item.getOrderstatus() == ConstantOrderStatus.DONE_PAY){
                                holder.setText(R.id.order_status, "待发货");
                                holder.setVisible(R.id.cancle_bt,false);
                                holder.setVisible(R.id.delete,false);
                            }
                            // 已发货
                            else if(item.getOrderstatus() == ConstantOrderStatus.DONE_SEND){
                                holder.setText(R.id.order_status, "已发货");
                                holder.setVisible(R.id.cancle_bt,false);
                                holder.setVisible(R.id.delete,false);
                            }
                            // 已收货
                            else if(item.getOrderstatus() == ConstantOrderStatus.DONE_RECEIVE){
                                holder.setText(R.id.order_status, "已收货");
                                holder.setVisible(R.id.cancle_bt,false);
                                holder.setVisible(R.id.delete,false);
                            }
                            // 交易完成
                            else if(item.getOrderstatus() == ConstantOrderStatus.DONE_ALL){
                                holder.setText(R.id.order_status, "交易完成");
                                holder.setVisible(R.id.delete,true);
                                holder.setVisible(R.id.cancle_bt,false);
                            }
                            // 退款成功
                            else if(item.getOrderstatus() == ConstantOrderStatus.BACK_SUC){
                                holder.setText(R.id.order_status, "退款成功");
                                holder.setVisible(R.id.delete,false);
                                holder.setVisible(R.id.cancle_bt,false);
                            }

                            // Tapping the row opens OrderDetailActivity, passing both the order
                            // number and the whole bean as extras.
                            holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    intent.putExtra("orderNum",item.getOrdernum());
                                    intent.putExtra("orderBean",item);
                                    startActivity(intent);

                                }
                            });
                            // 取消订单
                            holder.setClickLisenter(R.id.cancle_bt, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Order number, position and cancel URL are stored before the
                                    // dialog opens, because the dialog's listener reads these
                                    // fields rather than the row.
                                    mCurrentOrderCode = item.getOrdernum();
                                    mCurrentPos = position;
                                    deleAndeCancleUrl = "https://uc.shop.example/api/smarket/order/cancel";
                                    sharePermisionWarnDialog("是否确定取消该订单？");
                                }
                            });
                            // 删除订单
                            holder.setClickLisenter(R.id.delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same flow as cancel, except the stored URL points to the
                                    // delete endpoint.
                                    mCurrentOrderCode = item.getOrdernum();
                                    mCurrentPos = position;
                                    deleAndeCancleUrl = "https://uc.shop.example/api/smarket/order/delete";
                                    sharePermisionWarnDialog("是否确定删除该订单？");
                                }
                            });

                        } catch (Exception e) {

                        }

                        break;
                    default:

                }
            }
        };
    }

    /**
     * The dialog and its listener are built once and reused; since OnSure reads the fields at
     * click time, it acts on the latest row even though the listener was built earlier.
     */
    private void sharePermisionWarnDialog(String warntxt) {
        if (mDeleteWarnDialog == null) {
            mDeleteWarnDialog = new TwoBtWarnDialog();
            mDeleteWarnDialog.setSureTxt("确定");
            mDeleteWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    // This wait dialog is dismissed in deleteOrder's onError or onSuccess.
                    showWaitProgressDialog(true);
                    deleteOrder(mCurrentOrderCode, mCurrentPos);
                }

                @Override
                public void OnCancle() {
                }
            });
        }

        // Text is reset on every call so the same dialog serves both cancel and delete.
        mDeleteWarnDialog.setWarn_content(warntxt);
        try{
            // If the dialog is still added from an earlier show, it is removed first and then
            // shown again.
            if (!mDeleteWarnDialog.isAdded()) {
                mDeleteWarnDialog.show(getChildFragmentManager(), "DeleteWarnDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mDeleteWarnDialog).commit();
                mDeleteWarnDialog.show(getChildFragmentManager(), "DeleteWarnDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }


    }

    // 删除或者取消订单
    private void deleteOrder(final String ordercode, final int pos) {
        // Posts to the URL chosen by the last tapped button, so one method serves both cancel and
        // delete.
        RequestParams params = NetParamtProvider.getRequestParams(deleAndeCancleUrl);
        params.addBodyParameter("ordernum", ordercode);
        MyHttpManagerMiddle.postHttpCode(params, "删除订单接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyOrderBean>() {

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // A failed request leaves the list unchanged and shows a generic server failure
                // message.
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyOrderBean>>() {
                }.getType();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String code, String msg, MyOrderBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Both cancel and delete drop the row whose order number matches, looked up
                    // in the current list.
                    List list = mAdapterViewContent.getBaseAdapter().getList();
                    for (int i = 0; i < list.size(); i++) {
                        if (ordercode.equals(((MyOrderBean) list.get(i)).getOrdernum())) {
                            list.remove(i);
                            break;
                        }
                    }
                    // Refreshes the whole list; if no row matched, the list is unchanged and
                    // nothing visibly changes.
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                } else {
                    // On a non-success code the row stays and the server message is shown.
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

        });
    }


    /**
     * EventBus 通知 自动刷新
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {

        // Runs on the main thread because onRefresh updates views and may start a request.
        if (null != event) {

            int opertype = event.getOpertype();
            switch (opertype) {
                // LOGIN_SUCCESS and 1000 both reload from the first page; all other types are
                // ignored.
                case LoginHelperUtil.LOGIN_SUCCESS:
                    onRefresh();
                    break;
                case 1000:
                    onRefresh();
                    break;

                default:

                    break;
            }
        }
    }

}
