/*
 * Loads the user's earnings data (the amount options for a withdrawal, the bound payout platform
 * info and the warning lines) and shows the balance, any pending application, a grid of amounts
 * and the warnings. The user picks payout mode 1 ("Wxpay") or 2 ("Alipay") and an amount. The
 * submit tap sends an application only when the chosen mode has an account in the platform info;
 * otherwise it opens BindWithdrawModeDialog. The fields mMyEarningsBean, mWithDrawMoney,
 * mWithdrawMode and isCanWithdraw are shared by the load callback, the click handlers, the grid
 * rows and the dialog. A successful application posts an event that this same registered fragment
 * receives, and it reloads the data.
 */
package com.lanlavel.gumanmarketlibrary.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.R;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_BaseEvent;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_EventBean;
import com.lanlavel.gumanmarketlibrary.listener.OnClickCodeImage;
import com.lanlavel.gumanmarketlibrary.model.ApplylimitsBean;
import com.lanlavel.gumanmarketlibrary.model.MyEarningsBean;
import com.lanlavel.gumanmarketlibrary.net.MarketHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gumanmarketlibrary.tools.TimeUtil;
import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.lanlavel.gumanmarketlibrary.view.Dialog.BindWithdrawModeDialog;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.fragment.BaseSupportFragment;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class WithdrawFragment extends BaseSupportFragment implements View.OnClickListener, OnClickCodeImage {
    private RelativeLayout wechat;
    private RelativeLayout alipay;
    private ImageView wechat_choosebt;
    private ImageView alipay_choosebt;
    private TextView withdrawing_tv;
    private TextView balance_tv;
    private TextView balance_time;
    private TextView edit_withdraw_account;
    private TextView warn_tv;
    private RelativeLayout apply_rl;
    private MyGridView id_recycler;
    private TextView done_tv;

    /**
     * Feeds the MyGridView of amount options. Its list items carry the "choosed" flag that
     * controls which cell is highlighted.
     */
    private AdapterViewContent<ApplylimitsBean> mAdapterViewContent;
    private int mWithdrawMode = 1;//1代表微信，2代表支付宝
    private int mWithDrawMoney = 0; //提现金额
    /**
     * Decides whether the submit button is enabled. It is recomputed after every load and after
     * every tap on an amount.
     */
    private boolean isCanWithdraw = false;
    private BindWithdrawModeDialog mBindWithdrawModeDialog;
    private OnClickCodeImage mOnClickCodeImage;
    /**
     * Holds the last successful earnings response and stays null until one arrives. initUi, the
     * submit check, showDialog and the amount taps all read it.
     */
    private MyEarningsBean mMyEarningsBean;

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterViewContent<>(getActivity(), ApplylimitsBean.class);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        return rootView;
    }

    @Override
    protected void findViews(View view) {
        this.wechat = (RelativeLayout) view.findViewById(R.id.wechat);
        this.alipay = (RelativeLayout) view.findViewById(R.id.alipay);
        this.wechat_choosebt = (ImageView) view.findViewById(R.id.wechat_choosebt);
        this.alipay_choosebt = (ImageView) view.findViewById(R.id.alipay_choosebt);
        this.balance_tv = (TextView) view.findViewById(R.id.balance_tv);
        this.withdrawing_tv = (TextView) view.findViewById(R.id.withdrawing_tv);
        this.balance_time = (TextView) view.findViewById(R.id.balance_time);
        this.edit_withdraw_account = (TextView) view.findViewById(R.id.edit_withdraw_account);
        this.apply_rl = (RelativeLayout) view.findViewById(R.id.apply_rl);
        this.id_recycler = (MyGridView) view.findViewById(R.id.id_recycler);
        this.warn_tv = (TextView) view.findViewById(R.id.warn_tv);
        this.done_tv = (TextView) view.findViewById(R.id.done_tv);
    }

    @Override
    protected void setListeners() {
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        edit_withdraw_account.setOnClickListener(this);
        done_tv.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // Registration happens here and unregistration happens in clearMemory. The pair must stay
        // balanced, or the bus will keep delivering events to a stale fragment.
        EventBus.getDefault().register(this);
        if (checkNetwork()) {
            loadData();
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        RequestParams params = MarketNetParamtProvider.getRequestParams("https://market.example/api/distribution/dmember/profitdata");
        // The datafield parameter asks the server for the three sections this screen reads: the
        // amount options, the platform info and the warnings.
        params.addBodyParameter("datafield", "applylimits,platforminfo,applywarn", MarketNetParamtProvider.CONTENT_TYPE);

        MarketHttpManagerMiddle.postHttpCode(params, "获取我的分销佣金接口：", new MarketHttpManagerMiddle.ResultProgressCallback<MyEarningsBean>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, MyEarningsBean data) {
                if (!isAdded()) {
                    return;
                }
                if (getResources().getString(R.string.market_success_code).equals(code)) {
                    // The response is stored before initUi runs, because initUi and the later
                    // click handlers read only this field.
                    mMyEarningsBean = data;
                    initUi();
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyEarningsBean>>() {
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

    private void initUi() {
        if (mMyEarningsBean != null) {
            //更新余额
            balance_tv.setText(mMyEarningsBean.getTotalmoney() / 100.0f + "");
            // A zero applied amount hides the pending-application row. Otherwise the row shows
            // that amount divided by 100 and its application time.
            if (mMyEarningsBean.getApplymoney() == 0.0f) {
                apply_rl.setVisibility(View.GONE);
            } else {
                apply_rl.setVisibility(View.VISIBLE);
                withdrawing_tv.setText("已申请：" + mMyEarningsBean.getApplymoney() / 100.0f + "元");
                balance_time.setText("申请时间：" + TimeUtil.getFriendlyTime(mMyEarningsBean.getApplytime()));
            }
            //更新提现条件
            isCanWithdraw = false;
            // Because isCanWithdraw was just reset, a missing or empty options list leaves the
            // button disabled. In that case mWithDrawMoney keeps whatever value it had before.
            if (mMyEarningsBean.getApplylimits() != null && mMyEarningsBean.getApplylimits().size() > 0) {
                // The first option is marked before the adapter is filled so it renders selected;
                // a tapped option is compared against the balance again when chosen.
                mMyEarningsBean.getApplylimits().get(0).setChoosed(true);
                mWithDrawMoney = (int) mMyEarningsBean.getApplylimits().get(0).getLimitval();
                mAdapterViewContent.updateDataFromServer(mMyEarningsBean.getApplylimits());
                // Example: the first option's limit value is 1000 and the total is 1250, so 1000
                // <= 1250 and the button is enabled.
                if (mWithDrawMoney <= mMyEarningsBean.getTotalmoney()) {
                    isCanWithdraw = true;
                }
            }
            //更新提现按钮状态
            showWithdrawButton();
            //更新提示语
            if (mMyEarningsBean.getApplywarn() != null) {
                // Each warning is followed by a newline, for example ["a", "b"] becomes "a\nb\n".
                // A null list leaves the previous text in place.
                String warning = "";
                for (String warn : mMyEarningsBean.getApplywarn()) {
                    warning += warn + "\n";
                }
                warn_tv.setText(warning);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Choosing a mode only records it and repaints the two rows; nothing is sent until submit
        // is tapped.
        if (v.getId() == R.id.wechat) {
            mWithdrawMode = 1;
            switchBt(0);
        } else if (v.getId() == R.id.alipay) {
            mWithdrawMode = 2;
            switchBt(1);
        } else if (v.getId() == R.id.done_tv) {
            // The application is submitted only when the platform info holds an entry for the
            // chosen mode. Every other case, including a null mMyEarningsBean, falls through to
            // showDialog(1).
            if (mMyEarningsBean != null) {
                if (mWithdrawMode == 1 && mMyEarningsBean.getPlatforminfo() != null
                        && mMyEarningsBean.getPlatforminfo().getWxpay() != null) {
                    sumbApply();
                    return;
                } else if (mWithdrawMode == 2 && mMyEarningsBean.getPlatforminfo() != null
                        && mMyEarningsBean.getPlatforminfo().getAlipay() != null) {
                    sumbApply();
                    return;
                }
            }
            //未绑定所选的提现账号时显示对话框
            showDialog(1);
        } else if (v.getId() == R.id.edit_withdraw_account) {
            //编辑提现账号
            showDialog(2);
        }
    }

    /**
     * The button is switched both visually and functionally: its background changes and its
     * clickable state is set to match.
     */
    private void showWithdrawButton() {
        if (isCanWithdraw) {
            done_tv.setBackgroundResource(R.drawable.withdraw_bt_bg);
            done_tv.setClickable(true);
        } else {
            done_tv.setBackgroundResource(R.drawable.withdraw_bt_unable_bg);
            done_tv.setClickable(false);
        }
    }

    private void sumbApply() {
        // The application carries the currently selected amount and the platform name for the
        // current mode.
        RequestParams params = MarketNetParamtProvider.getRequestParams("https://market.example/api/distribution/dmember/applymoney");
        params.addBodyParameter("applymoney", "" + mWithDrawMoney, MarketNetParamtProvider.CONTENT_TYPE);
        if (mWithdrawMode == 1) {
            params.addBodyParameter("applyplatform", "Wxpay", MarketNetParamtProvider.CONTENT_TYPE);
        } else if (mWithdrawMode == 2) {
            params.addBodyParameter("applyplatform", "Alipay", MarketNetParamtProvider.CONTENT_TYPE);
        }
        MarketHttpManagerMiddle.postHttpCode(params, "申请提现接口：", new MarketHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                // The request may fail after the fragment has been detached, so the toast is shown
                // only while a context is still available.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "申请提现失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                if (getResources().getString(R.string.market_success_code).equals(code)) {
                    // The fragment receives its own event through onUserEvent and reloads, which
                    // refreshes the balance and the pending-application row.
                    Market_BaseEvent baseEvent = new Market_BaseEvent();
                    baseEvent.setOpertype(Market_EventBean.APPLY_WITHDRAW_EVENT);
                    EventBus.getDefault().post(baseEvent);

                    Toast.makeText(getContext(), "申请提现成功，请等待处理结果", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-success code shows the server's message as it was received.
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(String ex) {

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

    /**
     * Type 0 highlights the first (mode 1) row and type 1 highlights the second; any other value
     * changes nothing.
     */
    private void switchBt(int type) {
        if (type == 0) {
            wechat.setBackgroundResource(R.drawable.stroken_selected_bg);
            alipay.setBackgroundResource(R.drawable.stroken_unselected_bg);
            wechat_choosebt.setVisibility(View.VISIBLE);
            alipay_choosebt.setVisibility(View.GONE);
        } else if (type == 1) {
            alipay.setBackgroundResource(R.drawable.stroken_selected_bg);
            wechat.setBackgroundResource(R.drawable.stroken_unselected_bg);
            wechat_choosebt.setVisibility(View.GONE);
            alipay_choosebt.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog(int state) {
        // A new dialog is built on every call and given the current mode, state (1 from submit, 2
        // from the edit link), amount and platform info. The field keeps only this latest dialog,
        // which setCodeUrl then targets.
        mBindWithdrawModeDialog = new BindWithdrawModeDialog();
        mBindWithdrawModeDialog.setOnClickCodeImage(this);
        mBindWithdrawModeDialog.setWithdrawMode(mWithdrawMode);
        mBindWithdrawModeDialog.setState(state);
        mBindWithdrawModeDialog.setWithDrawMoney(mWithDrawMoney);
        if (mMyEarningsBean != null) {
            mBindWithdrawModeDialog.setPlatforminfo(mMyEarningsBean.getPlatforminfo());
        }
        // show can throw when it is called after the state has been saved, so the exception is
        // caught and logged instead of crashing the screen.
        try {
            if (!mBindWithdrawModeDialog.isAdded()) {
                mBindWithdrawModeDialog.show(getChildFragmentManager(), "BindWithdrawModeDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mBindWithdrawModeDialog).commit();
                mBindWithdrawModeDialog.show(getChildFragmentManager(), "BindWithdrawModeDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * There is a single cell layout, so only view type 0 is rendered. A cell is drawn with the
     * selected colour and background when its item is flagged as chosen.
     */
    private MultiQuickAdapterImp<ApplylimitsBean> getAdapterImp() {
        return new MultiQuickAdapterImp<ApplylimitsBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.apply_limits_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final ApplylimitsBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setText(R.id.money, item.getLimittxt());
                            TextView money = (TextView) holder.getView(R.id.money);
                            if (item.isChoosed()) {
                                money.setTextColor(getResources().getColor(R.color.market_theme_color));
                                money.setBackgroundResource(R.drawable.stroken_selected_bg);
                            } else {
                                money.setTextColor(getResources().getColor(R.color.color_333333));
                                money.setBackgroundResource(R.drawable.stroken_unselected_bg);
                            }

                            holder.setClickLisenter(R.id.money, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap stores the cell's limit value and repeats the balance
                                    // comparison from initUi. When mMyEarningsBean is null the
                                    // button is disabled.
                                    mWithDrawMoney = (int) item.getLimitval();
                                    isCanWithdraw = mMyEarningsBean != null && mWithDrawMoney <= mMyEarningsBean.getTotalmoney();
                                    showWithdrawButton();
                                    // All flags are cleared before the tapped item is marked, so
                                    // exactly one cell is shown as selected after the redraw.
                                    List<ApplylimitsBean> applylimitsBeans = mAdapterViewContent.getBaseAdapter().getList();
                                    for (int i = 0; i < applylimitsBeans.size(); i++) {
                                        applylimitsBeans.get(i).setChoosed(false);
                                    }
                                    item.setChoosed(true);
                                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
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
    public void onClickCode() {
        if (mOnClickCodeImage != null) {
            mOnClickCodeImage.onClickCode();
        }
    }

    public void setOnClickCodeImage(OnClickCodeImage mOnClickCodeImage) {
        this.mOnClickCodeImage = mOnClickCodeImage;
    }

    /**
     * Passes a pay-code URL to the most recently created dialog, and does nothing if no dialog has
     * been shown yet.
     */
    public void setCodeUrl(String codeurl) {
        if (mBindWithdrawModeDialog != null) {
            mBindWithdrawModeDialog.setPayCodeUrl(codeurl);
        }
    }

    /**
     * This subscriber runs on the main thread with priority 1. It reloads the earnings data only
     * for the withdrawal-applied event type and ignores every other type.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(Market_BaseEvent event) {
        if (event != null) {
            switch (event.getOpertype()) {
                case Market_EventBean.APPLY_WITHDRAW_EVENT:
                    loadData();
                    break;
            }
        }
    }
}
