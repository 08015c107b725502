/*
 * Drives a three-step sign-up screen: request a code, have the server check it, then create the
 * account. Tapping the code button checks the account field and posts it. A success reply locks
 * the button and starts MyCoutTimer, whose ticks rewrite the button label until onFinish unlocks
 * it. Tapping regester_tv disables it, then checkvericode and register run in turn, each starting
 * the next only from a success callback. Their validation, rejection and error branches re-enable
 * regester_tv. The agreement line under the form is built once in init from a string resource
 * carrying two Clickable spans, and clearMemory cancels any running countdown.
 */
package com.ixrorel.uilib.ui.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.uilib.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.netbean.common.VeriCodeResponse;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.ixrorel.uilib.widget.ClearEditText.ClearEditTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles its own taps through onClick, which setListeners wires to the code button, the submit
 * button and the make_money_rule icon.
 */
public class UILib_RegisterFragment_v1 extends BaseMiddleSupportFragment implements View.OnClickListener {
    /**
     * Set in getVeriCode and again in checkvericode; register sends this value and does not
     * re-read the field.
     */
    private String mAccountStr;//账户
    /**
     * Read from register_edit_code only in checkvericode and sent as "vcode".
     */
    private String mVericodeStr;//验证码
    /**
     * Holds the plain password only until register hashes it with key into the request body.
     */
    private String mPasswordStr;//密码
    /**
     * Null until the first successful code request; each later success cancels and replaces it.
     */
    private MyCoutTimer mTimerCode;

    private ClearEditTextView register_edit_name;

    private ClearEditTextView register_edit_code;
    private TextView register_verification_code_tv;
    private ClearEditTextView register_edit_pass;
    private ClearEditTextView register_edit_pass_again;
    private TextView regester_tv;
    private TextView procelce;
    private ImageView make_money_rule;
    // 密码加密前拼接的盐值
    private String key ="YOUR_PASSWORD_SALT";


    /**
     * -1 means no layout was chosen, so onGetLayoutView falls back to the default register layout.
     */
    private int mLayoutId = -1;

    @Override
    protected void init() {
        // Runs after findViews, because procelce must already be bound.
        procelce.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // Clickable listeners would never fire.
        procelce.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Uses mLayoutId as it stands when the view is inflated, so setLayoutId affects only views
     * built after it is called.
     */
    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        if (mLayoutId == -1) {
            mLayoutId=R.layout.uilib_register_v1_fragment;
        }
        // Passing false leaves attaching to the fragment machinery; the returned root is what
        // findViews receives.
        View view = inflater.inflate(mLayoutId, container, false);
        return view;
    }

    /**
     * Any layout passed to setLayoutId must still contain every id looked up here, or the casts
     * and the later listener calls fail.
     */
    @Override
    protected void findViews(View view) {
        register_edit_name = (ClearEditTextView) view.findViewById(R.id.register_edit_name);
        register_edit_code = (ClearEditTextView) view.findViewById(R.id.register_edit_code);
        register_verification_code_tv = (TextView) view.findViewById(R.id.register_verification_code_tv);
        register_edit_pass = (ClearEditTextView) view.findViewById(R.id.register_edit_pass);
        register_edit_pass_again = (ClearEditTextView) view.findViewById(R.id.register_edit_pass_again);
        regester_tv = (TextView) view.findViewById(R.id.regester_tv);
        procelce = (TextView) view.findViewById(R.id.procelce);
        make_money_rule = (ImageView) view.findViewById(R.id.make_money_rule);
    }

    @Override
    protected void setListeners() {
        register_verification_code_tv.setOnClickListener(this);
        regester_tv.setOnClickListener(this);
        make_money_rule.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    /**
     * Cancelling stops onTick and onFinish from touching register_verification_code_tv after
     * teardown.
     */
    @Override
    protected void clearMemory() {
        if (mTimerCode != null)
            mTimerCode.cancel();
    }

    /**
     * Has to be called before the fragment builds its view, for example right after construction.
     */
    public void setLayoutId(int layoutid) {
        this.mLayoutId = layoutid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_verification_code_tv) {//获取验证码
            getVeriCode();
        } else if (v.getId() == R.id.regester_tv) {//注册按钮
            // Locks the submit button first, so a second tap cannot start a parallel check while
            // requests are in flight; the callbacks below unlock it.
            regester_tv.setClickable(false);
            checkvericode();
        }else if(v.getId() == R.id.make_money_rule){//赚钱规则说明页面
            Map<String, String> params = new HashMap<>();
            // The app_id string resource is appended as the vappid query value, as in the
            // agreement links below.
            params.put("url","http://oms.service.example/api/common/p?v=douhua_make_money&vappid="+getResources().getString(R.string.app_id));
            WebNewActivity.launch(getActivity(),params);
        }
    }


    /**
     * 获取验证码
     */
    private void getVeriCode() {
        // Empty or badly formatted input stops here with a warning and no network call.
        mAccountStr = register_edit_name.getText().toString();
        if (!CheckoutUtil.checkLoginName(mAccountStr)) {
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_mobileoremail_warn));
            register_verification_code_tv.setClickable(true);
        } else {
            // Only the account string goes in the body; any shared parameters come from
            // NetParamtProvider.
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.service.example/api/admin/common/checksend");
            params.addBodyParameter("mobile", mAccountStr);
            MyHttpManagerMiddle.postHttpCode(params, "获取验证码接口：", new MyHttpManagerMiddle.ResultProgressCallback<VeriCodeResponse>() {
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(String code, String msg, VeriCodeResponse bean) {
                    // Success is decided by string equality with the success_code resource, so a
                    // null code falls into the else branch and only shows msg.
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        // The gray background and the non-clickable state last until
                        // MyCoutTimer.onFinish restores them.
                        register_verification_code_tv.setBackgroundResource(R.drawable.ulib_register_verification_btn_bg_gray);
                        register_verification_code_tv.setClickable(false);
                        register_verification_code_tv.setText("等待" + bean.getInterval() + "秒");
                        // A second tap before the first reply would leave the first timer running.
                        if (mTimerCode != null)
                            mTimerCode.cancel();
                        // The server's interval is in seconds and is scaled to milliseconds with
                        // one tick per second; an interval of 60 gives a 60000 ms countdown.
                        mTimerCode = new MyCoutTimer(bean.getInterval() * 1000, 1000L);
                        mTimerCode.start();
                    } else {
                        MyToast.makeMyText(x.app(), msg);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Re-enables the button after a transport failure so the user can retry at
                    // once, because no countdown was started.
                    register_verification_code_tv.setClickable(true);
                    MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                }

                @Override
                public void onCancelled(String ex) {

                }

                @Override
                public Type getType() {
                    // The anonymous TypeToken subclass keeps the generic
                    // ResponseMessage<VeriCodeResponse> type, which the callback hands to the HTTP
                    // layer to parse the reply.
                    return new TypeToken<ResponseMessage<VeriCodeResponse>>() {
                    }.getType();
                }
            });
        }
    }

    /**
     * 验证验证码
     */
    private void checkvericode() {
        // A code that fails the local format check never reaches the server, and the button is
        // re-enabled right away.
        mVericodeStr = register_edit_code.getText().toString();
        if (!CheckoutUtil.checkVeriCode(mVericodeStr)) {
            regester_tv.setClickable(true);
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_verification_warn));
        } else {
            // Re-reads the account so the check uses the field's current text, even if it was
            // edited after the code was requested.
            mAccountStr = register_edit_name.getText().toString();
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.service.example/api/admin/common/checkverify");
            params.addBodyParameter("mobile", mAccountStr);
            params.addBodyParameter("vcode", mVericodeStr);
            MyHttpManagerMiddle.postHttpCode(params, "校验验证码接口：", new MyHttpManagerMiddle.ResultProgressCallback<VeriCodeResponse>() {
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(String code, String msg, VeriCodeResponse bean) {
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        // The password is only validated after the server accepts the code, so a
                        // bad password costs a code-check round trip.
                        register();
                    } else {
                        regester_tv.setClickable(true);
                        MyToast.makeMyText(x.app(), msg);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    regester_tv.setClickable(true);
                    MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                }

                @Override
                public void onCancelled(String ex) {

                }

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<VeriCodeResponse>>() {
                    }.getType();
                }
            });
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Checks the password's format, then that it equals the confirmation field, before any
        // request is sent.
        mPasswordStr = register_edit_pass.getText().toString();
        if (!CheckoutUtil.checkPassWord(mPasswordStr)) {
            regester_tv.setClickable(true);
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_password_warn));
        } else if (!mPasswordStr.equals(register_edit_pass_again.getText().toString())) {
            regester_tv.setClickable(true);
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_notsame_password_warn));
        } else {
            // The wait dialog is dismissed only on failure; on success the activity is finished
            // instead.
            showWaitProgressDialog(false);
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.service.example/api/admin/user/register");
            params.addBodyParameter("mobile", mAccountStr);
            // The server receives the MD5 of key followed by the password, never the plain text;
            // changing key or the order of concatenation changes every stored hash.
            params.addBodyParameter("password",MD5.md5(key+mPasswordStr));
            MyHttpManagerMiddle.postHttpCode(params, "用户注册接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(String code, String msg, LoginBean bean) {
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        MyToast.makeMyText(getActivity(), getResources().getString(R.string.uilib_register_success));
                        // Ends the whole host activity, not just this fragment, so the user leaves
                        // the register screen.
                        getActivity().finish();
                    } else {
                        regester_tv.setClickable(true);
                        // Paired with showWaitProgressDialog above; it runs only on the rejection
                        // and error paths.
                        dismissWaitDialog();
                        MyToast.makeMyText(x.app(), msg);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    regester_tv.setClickable(true);
                    dismissWaitDialog();
                    MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                }

                @Override
                public void onCancelled(String ex) {

                }

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<LoginBean>>() {
                    }.getType();
                }
            });
        }
    }

    /**
     * TextView设置部分文字可以点击
     *
     * @return 带有可点击协议文字的SpannableString
     */
    private SpannableString getClickableSpan() {
        // The two listeners differ only in their toast text; each opens the URL it puts under
        // "url" in WebNewActivity.
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                MyToast.makeMyText(getActivity(), "《好样用户注册服务协议》");
                Map<String, String> params = new HashMap<>();
                params.put("url","http://oms.service.example/api/common/p?v=make_money&vappid="+getResources().getString(R.string.app_id));
                WebNewActivity.launch(getActivity(),params);
            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                MyToast.makeMyText(getActivity(), "《隐私政策》");
                Map<String, String> params = new HashMap<>();
                params.put("url","http://oms.service.example/api/common/p?v=make_money&vappid="+getResources().getString(R.string.app_id));
                WebNewActivity.launch(getActivity(),params);
            }
        };
        // The span offsets below are fixed character indices into this resource text, so rewording
        // or translating it means updating them.
        SpannableString spanableInfo = new SpannableString(getString(R.string.uilib_login_xieyi));
        // Ends are exclusive: the first link covers characters 8 to 19 (12 characters) and the
        // second covers 21 to 26 (6 characters). Character 20 is left plain. A text shorter than
        // 27 characters makes setSpan throw.
        spanableInfo.setSpan(new Clickable(listener1), 8, 20,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(listener2), 21, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color spans cover the same ranges as the clickable spans, so the tappable text is
        // also the colored text.
        spanableInfo.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.color_fb6f97)), 8, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.color_fb6f97)), 21, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spanableInfo;
    }

    /* * TextView设置部分文字可以点击的点击时间
* 响应点击
* */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * Receives the tap through onClick below.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * One method fulfils both ClickableSpan.onClick and View.OnClickListener.onClick, since
         * they share a signature; it passes the tapped widget to mListener.
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is turned off; ClickableSpan's default link color is not set
            // here, so the ForegroundColorSpan color shows.
            ds.setUnderlineText(false);//去除下划线
        }
    }

    /**
     * 当获得验证码之后在一定时间内不能再获取
     */
    class MyCoutTimer extends CountDownTimer {


        /**
         * getVeriCode passes the total in milliseconds and 1000 ms as the tick.
         */
        public MyCoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The label shows whole seconds by integer division; 59400 ms left shows as 59.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //获取倒计时中：
            register_verification_code_tv.setText("等待" + millisUntilFinished / 1000L + "秒");
        }

        /**
         * Undoes the locked state set in getVeriCode's success branch so a new code can be
         * requested.
         */
        @Override
        public void onFinish() {
            //获取验证码可用：
            register_verification_code_tv.setTextColor(getResources().getColor(R.color.white));
            // Restores the normal background that getVeriCode swapped for the gray one.
            register_verification_code_tv.setBackgroundResource(R.drawable.uilib_vericode_nomal_bg);
            register_verification_code_tv.setClickable(true);
            register_verification_code_tv.setText(getResources().getString(R.string.uilib_register_getcode));
        }
    }
}
