/*
 * Shows a member's commission summary and list of earning orders. On display it registers with
 * EventBus and, when checkNetwork returns true, posts a profitdata request. A success reply is
 * stored in mMyEarningsBean and written to the views by initUi. The host can set two callbacks:
 * one runs when the withdraw button is tapped, and one runs when a withdraw-apply event starts a
 * reload. Money fields arrive as integers and are shown divided by 100.
 */
package com.lanlavel.gumanmarketlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.R;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_BaseEvent;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_EventBean;
import com.lanlavel.gumanmarketlibrary.listener.OnFreshCommissonInfoListener;
import com.lanlavel.gumanmarketlibrary.model.MarketOrderBean;
import com.lanlavel.gumanmarketlibrary.model.MyEarningsBean;
import com.lanlavel.gumanmarketlibrary.net.MarketHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gumanmarketlibrary.tools.TimeUtil;
import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.fragment.BaseSupportFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class CommissionFragment extends BaseSupportFragment {

    private MyListView id_order_list;
    private AdapterViewContent mAdapterViewContent;
    private RelativeLayout more_order_rl;
    private TextView empty_img;
    private TextView withdraw_bt;
    private TextView balance_tv,balance_time;
    private TextView last_month_earning;
    private TextView today_earning,this_month_earning,withdrawing_tv,yestoday_earning;
    private RelativeLayout apply_rl;
    /**
     * Last successful profitdata reply. It stays null until a request succeeds, and while it is
     * null initUi leaves every view untouched.
     */
    private MyEarningsBean mMyEarningsBean;
    private OnClickWithdrawListener mOnClickWithdrawListener;
    /**
     * Called right after loadData is invoked for an APPLY_WITHDRAW_EVENT, not when that reload's
     * reply arrives.
     */
    private OnFreshCommissonInfoListener mOnFreshCommissonInfoListener;

    @Override
    protected void init() {
        // Depends on findViews having run, since the adapter is set on id_order_list; rows are
        // laid out and bound by getAdapterImpMenu.
        mAdapterViewContent = new AdapterViewContent<>(getActivity(), MarketOrderBean.class);
        id_order_list.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpMenu()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_commission, container, false);
        return rootView ;
    }

    @Override
    protected void findViews(View view) {
        id_order_list = (MyListView)view.findViewById(R.id.id_order_list);
        empty_img = (TextView)view.findViewById(R.id.empty_img);
        withdraw_bt = (TextView)view.findViewById(R.id.withdraw_bt);
        balance_tv = (TextView)view.findViewById(R.id.balance_tv);
        withdrawing_tv = (TextView)view.findViewById(R.id.withdrawing_tv);
        balance_time = (TextView)view.findViewById(R.id.balance_time);
        last_month_earning = (TextView) view.findViewById(R.id.last_month_earning);
        today_earning = (TextView)view.findViewById(R.id.today_earning);
        this_month_earning = (TextView)view.findViewById(R.id.this_month_earning);
        yestoday_earning = (TextView)view.findViewById(R.id.yestoday_earning);
        more_order_rl = (RelativeLayout)view.findViewById(R.id.more_order_rl);
        apply_rl = (RelativeLayout)view.findViewById(R.id.apply_rl);
    }

    @Override
    protected void setListeners() {
        withdraw_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no host listener set, tapping withdraw does nothing.
                if(mOnClickWithdrawListener!=null){
                    mOnClickWithdrawListener.onClickWithdraw();
                }
            }
        });
        more_order_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order list screen opens only when checkNetwork returns true.
                if(checkNetwork()){
                    startActivity(new Intent(getActivity(), MoreOrderActivity.class));
                }
            }
        });
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Pairs with the register call in operationUI; after this the fragment no longer receives
        // withdraw events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void operationUI() {
        // Registration comes before the network check, so withdraw events still arrive even when
        // no initial load is made.
        EventBus.getDefault().register(this);
        if(checkNetwork()){
            loadData();
        }
    }

    private void initUi(){
        if(mMyEarningsBean!=null){
            // Amounts are divided by 100.0f, so a total of 1250 shows as 12.5; appending "" turns
            // the float into text.
            balance_tv.setText(mMyEarningsBean.getTotalmoney()/100.0f+"");
            // A zero applied amount hides the pending-withdrawal row; any other value shows that
            // amount and its application time.
            if(mMyEarningsBean.getApplymoney()==0){
                apply_rl.setVisibility(View.GONE);
            }else{
                apply_rl.setVisibility(View.VISIBLE);
                withdrawing_tv.setText("已申请："+mMyEarningsBean.getApplymoney()/100.0f+"元");
                balance_time.setText("申请时间："+TimeUtil.getFriendlyTime(mMyEarningsBean.getApplytime()));
            }

            // Each period's earning is shown with a leading plus sign, e.g. 4560 becomes +45.6.
            last_month_earning.setText("+"+ mMyEarningsBean.getProfitlastmonth()/100.0f);
            today_earning.setText("+"+mMyEarningsBean.getProfittoday()/100.0f);
            this_month_earning.setText("+"+mMyEarningsBean.getProfitthismonth()/100.0f);
            yestoday_earning.setText("+"+mMyEarningsBean.getProfityesterday()/100.0f);

            // The list is filled only when there is at least one profit entry. With a null or
            // empty list, empty_img, id_order_list and the adapter contents all stay as they were.
            if(mMyEarningsBean.getProfitlist()!=null&&mMyEarningsBean.getProfitlist().size()>0){
                empty_img.setVisibility(View.GONE);
                id_order_list.setVisibility(View.VISIBLE);
                mAdapterViewContent.updateDataFromServer(mMyEarningsBean.getProfitlist());
            }
        }
    }

    public interface OnClickWithdrawListener{
        void onClickWithdraw();
    }

    public void setOnClickWithdrawListener(OnClickWithdrawListener mOnClickWithdrawListener) {
        this.mOnClickWithdrawListener = mOnClickWithdrawListener;
    }

    /**
     * One row layout is listed, so convert only handles viewtype 0.
     */
    private MultiQuickAdapterImp<MarketOrderBean> getAdapterImpMenu(){
        return new MultiQuickAdapterImp<MarketOrderBean>(){
            @Override
            public int[] getBaseItemResource() {
                int[] res = { R.layout.market_order_listitem};
                return res ;
            }

            @Override
            public void convert(MultiViewHolder holder, MarketOrderBean item, int position, int viewtype) {
                // Binds cover, title, order number and time, then picks the income label and
                // status text by status. Statuses 0 and 1 show expected income and 2 shows actual
                // income; any other status sets neither text.
                switch (viewtype){
                    case 0:
                        holder.setImageUrl(R.id.cover,item.getShowpic(),R.color.color_999999);
                        holder.setText(R.id.title,item.getGoodName());
                        holder.setText(R.id.order_num,"订单号："+item.getOrdernum());
                        holder.setText(R.id.time,TimeUtil.getFriendlyTime(item.getCreatetime()));
                        // 0=等待付款，1=已付款，2=已结算
                        if(item.getStatus()==1){
                            holder.setText(R.id.income,"预计收益：￥"+item.getIncome()/100.0f);
                            holder.setText(R.id.order_status,"已支付");
                        }else if(item.getStatus()==2){
                            holder.setText(R.id.income,"实收益："+"￥"+item.getIncome()/100.0f);
                            holder.setText(R.id.order_status,"已结算");
                        }else if(item.getStatus()==0){
                            holder.setText(R.id.income,"预计收益："+"￥"+item.getIncome()/100.0f);
                            holder.setText(R.id.order_status,"待支付");
                        }
                        break;
                }
            }
        };
    }

    /**
     * Builds three orders with the same fixed title and order number and hands them to the
     * adapter, replacing its contents.
     */
    private void moniData(){
        List<MarketOrderBean> data = new ArrayList<>();
        for(int i = 0;i<3;i++){
            MarketOrderBean marketOrderBean = new MarketOrderBean();
            marketOrderBean.setGoodName("毕业合照");
            marketOrderBean.setOrdernum("NUM14855dfd55555");
            data.add(marketOrderBean);
        }
        mAdapterViewContent.updateDataFromServer(data);
    }

    private void loadData(){
        // Headers come from MarketNetParamtProvider; datafield names the fields requested in the
        // reply.
        RequestParams params = MarketNetParamtProvider.getRequestParams("https://distribution.example/api/distribution/dmember/profitdata");
        params.addBodyParameter("datafield","profitlastmonth,profittoday,profitthismonth,profityesterday,profitlist",MarketNetParamtProvider.CONTENT_TYPE);

        // The reply is parsed with the type from getType. The callback's onError, onCancelled and
        // progress methods take no action, so a failed request leaves the current views unchanged.
        MarketHttpManagerMiddle.postHttpCode(params, "获取我的分销佣金接口：", new MarketHttpManagerMiddle.ResultProgressCallback<MyEarningsBean>() {
            @Override
            public void onSuccess(String code, String msg,MyEarningsBean data) {
                // Drops the reply if the fragment is no longer attached, since getResources would
                // throw in that state.
                if(!isAdded()){
                    return;
                }
                // Compared with the success-code string resource. Any other code keeps the
                // previous data and views.
                if(getResources().getString(R.string.market_success_code).equals(code)){
                    mMyEarningsBean = data;
                    initUi();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, which a plain
                // class literal loses to erasure, so the body parses as
                // ResponseMessage<MyEarningsBean>.
                return new TypeToken<ResponseMessage<MyEarningsBean>>(){}.getType();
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

    public void setOnFreshCommissonInfoListener(OnFreshCommissonInfoListener mOnFreshCommissonInfoListener) {
        this.mOnFreshCommissonInfoListener = mOnFreshCommissonInfoListener;
    }

    /**
     * Delivered on the main thread. Priority 1 puts it ahead of lower-priority subscribers in the
     * same posting thread mode.
     */
    @Subscribe(priority=1,threadMode = ThreadMode.MAIN)
    public void onUserEvent(Market_BaseEvent event){
        if(event!=null){
            switch (event.getOpertype()){
                // 佣金数据需要刷新
                case Market_EventBean.APPLY_WITHDRAW_EVENT:
                    // Reloads without a network check, unlike operationUI, and then notifies the
                    // host listener.
                    loadData();
                    if(mOnFreshCommissonInfoListener!=null){
                        mOnFreshCommissonInfoListener.onFresh();
                    }
                    break;
            }
        }
    }
}
