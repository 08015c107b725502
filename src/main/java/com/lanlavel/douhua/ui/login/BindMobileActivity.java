/*
 * Binds a mobile number to the signed-in account through three server calls that run in sequence.
 * Requesting a code checks the number locally and posts it to the send endpoint. On success it
 * locks the code button behind a MyCoutTimer countdown whose length is the server's interval.
 * Tapping bind locks the bind button, checks the code's format and posts number and code to the
 * verify endpoint. Only if the server accepts the code does it call register, which posts the
 * number to the modify endpoint, writes it into the stored LoginBean and finishes. mAccountStr is
 * captured when a code is requested and reused by the later calls, so binding depends on that
 * earlier step.
 */
package com.lanlavel.douhua.ui.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.netbean.common.VeriCodeResponse;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.ixrorel.uilib.widget.ClearEditText.ClearEditTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定手机号
 */
@ContentView(R.layout.activity_bindmobile)
public class BindMobileActivity extends TempTitleBarActivity implements View.OnClickListener {
    @ViewInject(R.id.login_edit_name)
    private ClearEditTextView login_edit_name;// 账号编辑框
    @ViewInject(R.id.register_verification_code_tv)
    private TextView register_verification_code_tv;// 获取验证码按钮
    @ViewInject(R.id.bind_bt)
    private TextView bind_bt;// 绑定按钮
    @ViewInject(R.id.register_edit_code)
    private ClearEditTextView register_edit_code;// 验证码编辑框
    /**
     * Set only in getVeriCode. checkvericode and register send this value rather than re-reading
     * the edit box, so the number bound is the one the code was requested for.
     */
    private String mAccountStr;// 用户账号
    private String mVericodeStr; // 验证码
    /**
     * Null until the first successful code request. Each later request cancels and replaces it,
     * and clearMemory cancels it.
     */
    private MyCoutTimer mTimerCode; // 倒计时
    @ViewInject(R.id.make_money_rule)
    private ImageView make_money_rule;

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
        // All three clickable views share onClick, which dispatches on the view id.
        register_verification_code_tv.setOnClickListener(this);
        bind_bt.setOnClickListener(this);
        make_money_rule.setOnClickListener(this);
    }


    @Override
    protected void operationUI() {
    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void clearMemory() {
        // Cancels any running countdown so its ticks stop writing to the code button.
        if (mTimerCode != null) {
            mTimerCode.cancel();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("绑定手机号");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_verification_code_tv:
                getVeriCode();// 获取验证码
                break;
            case R.id.bind_bt: // 绑定
                // Disabled before any request so repeated taps cannot start parallel verify and
                // bind chains. Every error or non-success path in checkvericode and register turns
                // it back on.
                bind_bt.setClickable(false);
                checkvericode();// 进行验证码验证
                break;
            case R.id.make_money_rule:
                // 跳转至web赚钱规则页面
                Map<String, String> params = new HashMap<>();
                // The app id from resources is appended as the vappid query parameter, and the
                // finished address reaches WebNewActivity under the key url.
                params.put("url", "http://oms.app.example/api/common/p?v=douhua_make_money&vappid=" +
                        getResources().getString(R.string.app_id));
                WebNewActivity.launch(BindMobileActivity.this, params);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVeriCode() {
        mAccountStr = login_edit_name.getText().toString();
        // Invalid input never reaches the network. The button is left clickable so the user can
        // correct the number and try again.
        if (!CheckoutUtil.checkLoginName(mAccountStr)) { // 检测账号合法性
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_mobileoremail_warn));
            register_verification_code_tv.setClickable(true);
        } else {
            // 获取验证码
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/admin/common/checksend");
            params.addBodyParameter("mobile", mAccountStr);
            MyHttpManagerMiddle.postHttpCode(params, "获取验证码接口：",
                    new MyHttpManagerMiddle.ResultProgressCallback<VeriCodeResponse>() {
                        @Override
                        public void onError(Throwable ex) {
                            // A transport failure restores the button so another request can be
                            // made.
                            register_verification_code_tv.setClickable(true);
                            MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                        }

                        @Override
                        public void onSuccess(String status_code, String desc, VeriCodeResponse entity) {
                            // The success code comes from string resources and sits on the left of
                            // equals, so a null status_code simply counts as failure.
                            if (getResources().getString(R.string.success_code).equals(status_code)) {
                                // 使"获取验证码"按钮无交互效果
                                register_verification_code_tv.setBackgroundResource(R.drawable.ulib_register_verification_btn_bg_gray);
                                // 设置获取验证码按钮强制为不可点击
                                register_verification_code_tv.setClickable(false);
                                register_verification_code_tv.setTextColor(getResources().getColor(
                                        R.color.white));
                                // The label shows the full interval at once, e.g. 60 gives 等待60秒,
                                // until the timer's ticks take over.
                                register_verification_code_tv.setText("等待" + entity.getInterval() + "秒");
                                // An older timer must be stopped first. Otherwise it would keep
                                // rewriting the label, and its onFinish would re-enable the button
                                // before the new countdown ends.
                                if (mTimerCode != null) {
                                    mTimerCode.cancel();
                                }
                                // The interval is in seconds: 60 becomes a 60,000 ms countdown
                                // that ticks every 1,000 ms.
                                mTimerCode = new MyCoutTimer(entity.getInterval() * 1000, 1000);
                                mTimerCode.start();// 获取验证码后开始倒计时
                            } else {
                                // A server rejection shows its desc, and the button is left in its
                                // current clickable state.
                                MyToast.makeMyText(x.app(), desc);
                            }
                        }

                        @Override
                        public void onCancelled(String ex) {
                        }

                        @Override
                        public Type getType() {
                            // An anonymous TypeToken subclass keeps the generic argument that
                            // erasure would drop, so the response can be parsed as
                            // ResponseMessage<VeriCodeResponse>.
                            return new TypeToken<ResponseMessage<VeriCodeResponse>>() {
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

    // 检测验证码是否正确
    private void checkvericode() {
        mVericodeStr = register_edit_code.getText().toString();
        // A code in the wrong format is rejected locally, and the bind button that onClick
        // disabled is re-enabled.
        if (!CheckoutUtil.checkVeriCode(mVericodeStr)) {
            bind_bt.setClickable(true);
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_verification_warn));
        } else {
            // 验证验证码
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/admin/common/checkverify");
            // Sends mAccountStr from the code request, not the current text of the number box.
            params.addBodyParameter("mobile", mAccountStr);
            params.addBodyParameter("vcode", mVericodeStr);
            MyHttpManagerMiddle.postHttpCode(params, "校验验证码接口：",
                    new MyHttpManagerMiddle.ResultProgressCallback<VeriCodeResponse>() {
                        @Override
                        public void onError(Throwable ex) {
                            bind_bt.setClickable(true);
                            MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                        }

                        @Override
                        public void onSuccess(String status_code, String desc, VeriCodeResponse entity) {
                            if (getResources().getString(R.string.success_code).equals(status_code)) {
                                // Binding happens only after the server accepts the code, and
                                // bind_bt stays disabled through the hand-off to register.
                                register();
                            } else {
                                bind_bt.setClickable(true);
                                MyToast.makeMyText(x.app(), desc);
                            }
                        }

                        @Override
                        public void onCancelled(String ex) {
                        }

                        @Override
                        public Type getType() {
                            return new TypeToken<ResponseMessage<VeriCodeResponse>>() {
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

    // 绑定手机号
    private void register() {
        // The wait dialog covers the bind request. Each failure path below dismisses it and also
        // re-enables bind_bt.
        showWaitProgressDialog(false);
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/admin/user/mobilemodify");
        params.addBodyParameter("mobile", mAccountStr);
        MyHttpManagerMiddle.postHttpCode(params, "绑定手机号接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
                    @Override
                    public void onError(Throwable ex) {
                        bind_bt.setClickable(true);
                        dismissWaitDialog();
                        MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                    }

                    @Override
                    public void onSuccess(String status_code, String desc, LoginBean loginBean) {
                        if (getResources().getString(R.string.success_code).equals(status_code)) {
                            MyToast.makeMyText(BindMobileActivity.this, "手机号绑定成功");
                            // On success the new number is written into the locally stored
                            // LoginBean and saved, so the stored login data carries the bound
                            // mobile.
                            LoginBean loginBean2 = LoginHelperUtil.getLoginData();
                            if (loginBean2 != null) {
                                loginBean2.setMobile(mAccountStr);
                                LoginHelperUtil.saveLoginData(loginBean2);
                                finish();
                            } else {
                                bind_bt.setClickable(true);
                                dismissWaitDialog();
                                MyToast.makeMyText(BindMobileActivity.this, "登录数据有误，请重新登录");
                            }
                        } else {
                            bind_bt.setClickable(true);
                            dismissWaitDialog();
                            MyToast.makeMyText(x.app(), desc);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public Type getType() {
                        // Parsed as ResponseMessage<LoginBean>, unlike the two VeriCodeResponse
                        // calls above.
                        return new TypeToken<ResponseMessage<LoginBean>>() {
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
     * 自定义计时器
     */
    class MyCoutTimer extends CountDownTimer {


        /**
         * millisInFuture is the length of the whole countdown and countDownInterval the spacing
         * between ticks, both in milliseconds, as CountDownTimer expects.
         */
        public MyCoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms remaining shows 等待59秒.
            register_verification_code_tv.setText("等待" + (millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Once the wait is over, restores the normal background, clickability and default
            // label so a new code can be requested.
            register_verification_code_tv.setTextColor(getResources().getColor(
                    R.color.white));
            register_verification_code_tv.setBackgroundResource(R.drawable.uilib_vericode_nomal_bg);
            // 设置获取验证码按钮强制为可点击
            register_verification_code_tv.setClickable(true);
            register_verification_code_tv.setText(getResources().getString(R.string.uilib_register_getcode));
        }
    }


}
