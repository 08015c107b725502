/*
 * Hosts the commission screen: operationUI places a CommissionFragment in the shared container
 * layout and registers this activity as its withdraw and refresh listener. A withdraw click opens
 * WithdrawActivity, and a refresh request is relayed as an EventBus event so other subscribers can
 * react.
 */
package com.lanlavel.douhua.ui.market;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_EventBean;
import com.lanlavel.gumanmarketlibrary.listener.OnFreshCommissonInfoListener;
import com.lanlavel.gumanmarketlibrary.ui.CommissionFragment;
import com.ixrorel.middleware.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class CommissionActivity extends TempTitleBarActivity implements CommissionFragment.OnClickWithdrawListener, OnFreshCommissonInfoListener {


    /**
     * Only operationUI and initTitleBar do any work; the other lifecycle hooks are left empty.
     */
    @Override
    protected void init() {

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
        initFragment();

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
        getTitlebar().setTitle("我的佣金");
    }

    private void initFragment() {
        CommissionFragment commissionFragment = new CommissionFragment();
        // Both listeners are attached before the commit, so the fragment already has its callbacks
        // when it is shown.
        commissionFragment.setOnClickWithdrawListener(this);
        commissionFragment.setOnFreshCommissonInfoListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace rather than add, so any fragment already in container_frameLayout is removed
        // first and a repeated call leaves a single commission fragment.
        transaction.replace(R.id.container_frameLayout, commissionFragment);
        transaction.commit();
    }


    @Override
    public void onClickWithdraw() {
        // A new WithdrawActivity is launched on each click, with nothing in the intent, so that
        // screen builds its own state.
        startActivity(new Intent(this, WithdrawActivity.class));
    }

    /**
     * Posts a BaseEvent with operation type APPLY_WITHDRAW_EVENT on the default EventBus, so
     * subscribers must match that same type to react to the refresh.
     */
    @Override
    public void onFresh() {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setOpertype(Market_EventBean.APPLY_WITHDRAW_EVENT);
        EventBus.getDefault().post(baseEvent);
    }

}
