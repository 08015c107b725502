/*
 * Lets the user withdraw part of a wallet balance to an Alipay account. The balance comes in the
 * "yue" intent extra in hundredths and is shown to two decimals. A click checks the entered
 * whole-unit amount and then starts a chain of calls: fetch auth info from the server, run the
 * Alipay AuthTask on a worker thread, hand its result to mHandler, save the extracted user_id as
 * the payout account, and submit the withdrawal. withMoney carries the checked amount along that
 * chain. A successful submit lowers the shown balance and posts a wallet refresh event, and an
 * interstitial ad is loaded on open unless OnlineConfigUtil.checkModeVersion() returns true.
 */
package com.lanlavel.douhua.ui.mine.wallet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyToast;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends TempTitleBarActivity implements View.OnClickListener {
    @ViewInject(R.id.limit_warn_tv)
    private TextView limit_warn_tv;
    @ViewInject(R.id.withdraw_money)
    private TextView withdraw_money;
    @ViewInject(R.id.zfb_withdraw_bt)
    private TextView zfb_withdraw_bt;
    @ViewInject(R.id.money_et)
    private EditText money_et;

    //最小可提现3元
    private final float MIN_LIMI_NUM = 300f;
    /**
     * Balance in hundredths, taken from the "yue" extra (0 if it is absent) and lowered locally
     * after each successful withdrawal.
     */
    private int withDrawMoney ;
    /**
     * Amount accepted by onClick, kept until withDraw is reached at the end of the async chain.
     * Each accepted click overwrites it.
     */
    private int withMoney = 0;

    @Override
    protected void init() {
        limit_warn_tv.setText("金额>=3.0元");
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        zfb_withdraw_bt.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // When the check returns true no ad is created, so mInterstitialAD stays null.
        if (!OnlineConfigUtil.checkModeVersion()) loadAd();
    }

    @Override
    protected void findExtras() {
        // Writes to withdraw_money, so it needs that view to be injected already.
        withDrawMoney = getIntent().getIntExtra("yue",0);
        withdraw_money.setText(String.format("%.2f",withDrawMoney/100f));
    }

    @Override
    protected void clearMemory() {
        // Null when loadAd was skipped, hence the check.
        if (mInterstitialAD != null) {
            mInterstitialAD.destroy();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("提现");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zfb_withdraw_bt:
                String amountText = money_et.getText().toString();
                // Empty input does nothing: no toast and no request.
                if (!TextUtils.isEmpty(amountText)) {
                    int money;
                    try {
                        // Input must be a whole number of units. "5" becomes 500, while "3.5"
                        // throws and gets the same toast as an out-of-range amount.
                        money = Integer.parseInt(amountText) * 100;
                    } catch (NumberFormatException e) {
                        MyToast.makeMyText(this, "最低提现需大于等于3.0元且不能超过钱包总余额");
                        return;
                    }
                    // The amount must lie between 300 and the balance. With a balance of 1250,
                    // "13" gives 1300 and is refused, while "12" gives 1200 and is accepted.
                    if (money > withDrawMoney || money < MIN_LIMI_NUM){
                        MyToast.makeMyText(this, "最低提现需大于等于3.0元且不能超过钱包总余额");
                        return;
                    }
                    withMoney = money;
                    getZfbAuthInfo();
                }

                break;
            default:
        }
    }

    //申请获取登录授权信息接口
    private void getZfbAuthInfo() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/auth/altoken/authconcat");
        // Asks the server for the Alipay auth info string under the key "authinfo".
        params.addBodyParameter("key", "authinfo");

        MyHttpManagerMiddle.postHttpCode(params, "获取支付宝登录授权信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(WithdrawActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Only a non-empty info string goes on; an empty one ends the chain without
                    // any message.
                    if (!TextUtils.isEmpty(listbean)) {
                        // Type 2 selects the Alipay branch of saveCoinoutAccout; any other type
                        // does nothing.
                        saveCoinoutAccout(2, listbean);
                    }
                } else {
                    MyToast.makeMyText(WithdrawActivity.this, msg);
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

    private void saveCoinoutAccout(int type, final String infoStr) {
        if (type == 2) {
            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    AuthTask authTask = new AuthTask(WithdrawActivity.this);
                    // authV2 waits for the Alipay result, so it runs on a new thread, and the
                    // result map goes back to the main thread through mHandler.
                    Map<String, String> result = authTask.authV2(infoStr, true);

                    Message msg = new Message();
                    // what = 1 routes the message to the auth-result case in mHandler.
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用支付宝授权
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }
    }

    /**
     * Created while the activity is built, so it is bound to the main looper and handleMessage
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 支付宝授权结果，从中取出user_id保存为提现账号
                case 1: {
                    // Splits the "result" entry into pairs on "&" and saves the value of the first
                    // pair that contains "user_id": "a=1&user_id=42&b=2" gives "42". If no pair
                    // matches, nothing is saved and the chain stops.
                    String[] temp = ((String) ((Map) msg.obj).get("result")).split("&");
                    for (int i = 0; i < temp.length; i++) {
                        if (temp[i].indexOf("user_id") > -1) {
                            saveWithDrawInfo("Ali",temp[i].split("=")[1]);
                            break;
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    //保存支付宝账户信息
    private void saveWithDrawInfo(String platform,String openid) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/fund/savecoinoutplatform");
        params.addBodyParameter("platform", platform);
        params.addBodyParameter("openid", openid);

        MyHttpManagerMiddle.postHttpCode(params, "保存提现账号信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(WithdrawActivity.this, getResources().getString(R.string.failture_server));

            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The account is saved, so the withdrawal is sent with withMoney as it stands
                    // when this response arrives.
                    withDraw(platform,withMoney);
                } else {
                    MyToast.makeMyText(WithdrawActivity.this, msg);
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

    //提现零钱接口
    private void withDraw(String platform,final int applymoney) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/fund/mycoinoutapply");
        params.addBodyParameter("applyplatform", platform);
        // Amount in hundredths, sent as a string.
        params.addBodyParameter("applymoney", applymoney+"");

        MyHttpManagerMiddle.postHttpCode(params, "提现零钱接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(WithdrawActivity.this, getResources().getString(R.string.failture_server));

            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(WithdrawActivity.this, "已提交提现申请");
                    // The balance is lowered locally instead of being fetched again: 1250 − 500 =
                    // 750, shown as "7.50".
                    withDrawMoney = withDrawMoney - applymoney;
                    withdraw_money.setText(String.format("%.2f",withDrawMoney/100f));
                    money_et.setText("");

                    // Lets other wallet screens that subscribe to FRESH_MYWALLET_EVENT reload
                    // their data.
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_MYWALLET_EVENT));
                } else {
                    MyToast.makeMyText(WithdrawActivity.this, msg);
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
     * Set by loadAd, used by onADReceive to show the ad, and destroyed in clearMemory.
     */
    private UnifiedInterstitialAD mInterstitialAD;

    private void loadAd() {
        String appId = "YOUR_GDT_APP_ID";
        String posId = "YOUR_GDT_POS_ID";
        mInterstitialAD = new UnifiedInterstitialAD(WithdrawActivity.this, appId, posId, new UnifiedInterstitialADListener() {

            @Override
            public void onNoAD(AdError adError) {
                Log.e("腾讯插屏广告", "无广告");
            }

            @Override
            public void onADReceive() {
                Log.e("腾讯插屏广告", "广告加载成功");
                // The ad is shown as a popup as soon as it has loaded.
                mInterstitialAD.showAsPopupWindow();

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onVideoCached() {

            }
        });

        VideoOption.Builder build = new VideoOption.Builder();
        build.build();

        // Video creatives play muted when they autoplay.
        VideoOption option = build.setAutoPlayMuted(true).setAutoPlayPolicy(1)
                .build();
        // 设置视频的属性
        mInterstitialAD.setVideoOption(option);

        // Loading is asynchronous; the ad is shown in onADReceive, and onNoAD only logs.
        mInterstitialAD.loadAD();
    }
}
