/*
 * Runs the forgot-password flow in two steps. The verification-code button validates the account
 * and asks the server to send a code. The done button validates the entered code and new password,
 * then posts account, code and salted MD5 password to the reset endpoint. A successful code
 * request starts MyCoutTimer from the server's interval, and the timer restores the code button
 * when it ends. mAccountStr carries the account from the code request into the reset request. Each
 * button is disabled while its request runs and re-enabled on its failure paths, and clearMemory
 * cancels the running timer.
 */
package com.ixrorel.uilib.ui.findpasswd;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.uilib.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.SoftInputUtil;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.netbean.common.VeriCodeResponse;
import com.ixrorel.uilib.widget.ClearEditText.ClearEditTextView;

import java.lang.reflect.Type;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 找回密码的fragment
 */
public class UILib_FindPassWdFragment_v1 extends BaseMiddleSupportFragment implements View.OnClickListener{

	private ClearEditTextView findpass_edit_name;
	private ClearEditTextView findpass_edit_pass;
    private ClearEditTextView findpass_edit_code;

	private TextView findpass_verification_code_tv;
	private TextView findpass_done_tv;
	/**
	 * Holds the countdown from the latest successful code request; each success replaces it with a
	 * new timer.
	 */
	private MyCoutTimer mTimerCode;
    
	/**
	 * mAccountStr is the account the last code request was made for, or what the name field held
	 * at submit time if no request was made. mVericodeStr is read from the code field on each
	 * submit.
	 */
	private String mAccountStr, mVericodeStr;
    // 密码MD5加盐
    private String key = "YOUR_PASSWORD_SALT";
    //布局id,因为布局要改
    private int mLayoutId = -1;


    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // -1 means setLayoutId was never called, so the default layout is inflated. A custom
        // layout must still contain every id looked up in findViews.
        if(mLayoutId==-1){
            mLayoutId = R.layout.ulib_findpassword_v1_fragment;
        }
        View view = inflater.inflate(mLayoutId, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        findpass_edit_name = (ClearEditTextView) view.findViewById(R.id.findpass_edit_name);
        findpass_edit_code = (ClearEditTextView) view.findViewById(R.id.findpass_edit_code);
        findpass_verification_code_tv = (TextView) view.findViewById(R.id.findpass_verification_code_tv);
        findpass_edit_pass = (ClearEditTextView) view.findViewById(R.id.findpass_edit_pass);
        findpass_done_tv = (TextView) view.findViewById(R.id.findpass_done_tv);
    }
    @Override
    protected void setListeners() {
        findpass_verification_code_tv.setOnClickListener(this);
        findpass_done_tv.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }
    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // The timer exists only after a successful code request, hence the null check. Cancelling
        // stops onTick and onFinish from touching views after teardown.
        if (mTimerCode != null) {
            mTimerCode.cancel();
        }
    }
    /**
     * Only has effect if called before onGetLayoutView runs, because the id is read just once, at
     * inflation.
     */
    public  void setLayoutId(int layoutid){
        mLayoutId  =layoutid ;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.findpass_verification_code_tv) {
            // Disabled at once to block repeat requests. It becomes clickable again on an invalid
            // account, a non-success code, an error, or when the countdown finishes.
            findpass_verification_code_tv.setClickable(false);
            // 获取验证码的接口
            getVeriCode();
        } else if (view.getId() == R.id.findpass_done_tv) {
            findpass_done_tv.setClickable(false);
            changePass();
        }
    }

    /**
     * 获取验证码的接口
     */
    private void getVeriCode() {
        mAccountStr = findpass_edit_name.getText().toString();
        // The account is stored in mAccountStr before validation, so even a rejected value is
        // kept. changePass reuses it when it is not empty.
        if (!CheckoutUtil.checkLoginName(mAccountStr)) {
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_mobileoremail_warn));
            findpass_verification_code_tv.setClickable(true);
        } else {
            String url = "https://uc.example/api/admin/common/checksend";
            RequestParams params = NetParamtProvider.getRequestParams(url);
            // Whatever passed checkLoginName is sent under the "mobile" key, whether it is a phone
            // number or an email.
            params.addBodyParameter("mobile", mAccountStr);

            MyHttpManagerMiddle.postHttpCode(params, "获取验证码接口：", new MyHttpManagerMiddle.ResultProgressCallback<VeriCodeResponse>() {
                @Override
                public Type getType() {
                    Type type = new TypeToken<ResponseMessage<VeriCodeResponse>>() {
                    }
                            .getType();
                    return type;
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isDownloading) {

                }

                @Override
                public void onSuccess(String code, String msg, VeriCodeResponse bean) {

                    if (getResources().getString(R.string.success_code).equals(code)) {

                        findpass_verification_code_tv.setBackgroundResource(R.drawable.ulib_register_verification_btn_bg_gray);
                        // The button stays unclickable for the whole countdown; only
                        // MyCoutTimer.onFinish re-enables it.
                        findpass_verification_code_tv.setClickable(false);

                        findpass_verification_code_tv.setText("等待" + bean.getInterval() + "秒");
                        // The interval is in seconds and converted to milliseconds with one-second
                        // ticks. For example, 60 gives a 60000 ms countdown and the label is
                        // updated about once a second.
                        mTimerCode = new MyCoutTimer(bean.getInterval() * 1000, 1000);
                        mTimerCode.start();

                    } else {
                        findpass_verification_code_tv.setClickable(true);
                        MyToast.makeMyText(x.app(), msg);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    findpass_verification_code_tv.setClickable(true);
                    MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                }

                @Override
                public void onCancelled(String ex) {

                }
            });
        }

    }

    private void changePass() {
        mVericodeStr = findpass_edit_code.getText().toString();
        String password = findpass_edit_pass.getText().toString();
        // The verification code is checked before the password, so only the first failing rule is
        // shown, and the done button is re-enabled each time.
        if (!CheckoutUtil.checkVeriCode(mVericodeStr)) {
            findpass_done_tv.setClickable(true);
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_verification_warn));
            return;
        } else if (!CheckoutUtil.checkPassWord(password)) {
            findpass_done_tv.setClickable(true);
            MyToast.makeMyText(x.app(), getResources().getString(R.string.uilib_register_password_warn));
            return;
        } else {
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/admin/user/forgetpwd");
            // A code requested for account A keeps A in mAccountStr even if the name field is
            // later edited. The field is read here only when no code request has stored an account
            // yet.
            if (TextUtils.isEmpty(mAccountStr)) {
                mAccountStr = findpass_edit_name.getText().toString();
            }
            params.addBodyParameter("account", mAccountStr);
            params.addBodyParameter("vcode", mVericodeStr);
            // The new password is hashed as MD5 of the salt key followed by the plain text, the
            // same formula the change-password screen uses.
            params.addBodyParameter("password", MD5.md5(key + password));
            MyHttpManagerMiddle.postHttpCode(params, "找回密码接口:", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
                @Override
                public Type getType() {
                    Type type = new TypeToken<ResponseMessage<String>>() {
                    }
                            .getType();
                    return type;
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(String code, String msg, String data) {
                    // On success the keyboard closes and a confirmation toast shows. The intent
                    // from setIntent is started and the activity finished only when one was
                    // provided.
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        SoftInputUtil.closeSoftInput(getActivity());
                        MyToast.makeMyText(getActivity(), getResources().getString(R.string.uilib_findpass_success));
                        if(mIntentback!=null){
                            startActivity(mIntentback);
                            getActivity().finish();
                        }
                    } else {
                        findpass_done_tv.setClickable(true);
                        MyToast.makeMyText(x.app(), msg);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    findpass_done_tv.setClickable(true);
                    MyToast.makeMyText(x.app(), getResources().getString(R.string.failture_server));
                }

                @Override
                public void onCancelled(String ex) {

                }
            });
        }
    }

    /**
     * Optional intent started after a successful reset, before the host activity is finished.
     */
    private Intent mIntentback;

    public void setIntent(Intent intentback) {
        mIntentback = intentback;
    }

    /**
     * 内部类 验证码按钮倒计时
     */
    class MyCoutTimer extends CountDownTimer {

        public MyCoutTimer(long millisInFuture, long countDownInterval) {
            // millisInFuture is the whole countdown and countDownInterval the spacing of onTick
            // calls, both in milliseconds.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so a tick at 59400 ms remaining shows 59.
            findpass_verification_code_tv.setText("等待" + millisUntilFinished / 1000 + "秒");


        }

        @Override
        public void onFinish() {
            // Restores the button's enabled look, clickability and original label so a new code
            // can be requested.
            findpass_verification_code_tv.setTextColor(getResources().getColor(R.color.white));
            findpass_verification_code_tv.setBackgroundResource(R.drawable.uilib_vericode_nomal_bg);
            findpass_verification_code_tv.setClickable(true);
            findpass_verification_code_tv.setText(getResources().getString(R.string.uilib_register_getcode));


        }
    }

}
