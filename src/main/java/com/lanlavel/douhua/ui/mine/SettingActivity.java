/*
 * Shows the settings screen: rows for changing the password, binding a mobile number, sending
 * feedback and logging out, plus a line of two tappable agreement titles that open web pages. Taps
 * on the rows all go through the activity's single onClick. For the password and mobile rows, a
 * user who is not logged in is sent to the login screen. Logging out goes through a confirmation
 * dialog that is built once and then reused. Its confirm handler clears the IM and app login
 * state, hides the logout row and posts an event so other subscribers can react.
 */
package com.lanlavel.douhua.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.ui.login.BindMobileActivity;
import com.lanlavel.douhua.ui.login.ChangePassWdActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends TempFragmentActivity implements View.OnClickListener{
    @ViewInject(R.id.loginout_tv)
    private TextView loginout_tv;
    @ViewInject(R.id.call_tv)
    private TextView call_tv;
    @ViewInject(R.id.feedback_tv)
    private TextView feedback_tv;
    @ViewInject(R.id.modify_pw_tv)
    private TextView modify_pw_tv;
    @ViewInject(R.id.return_back)
    private View return_back;

    /**
     * Holds the two agreement links. It gets no click listener of its own; taps reach its
     * ClickableSpans through the movement method set in init.
     */
    @ViewInject(R.id.procelce)
    private TextView procelce;
    private TwoBtWarnDialog mLoginOutWarnDialog;

    @Override
    protected void init() {
        // Visibility is set once here. Logging out on this screen hides the row again.
        if (LoginHelperUtil.isLogined()){
            loginout_tv.setVisibility(View.VISIBLE);
        }else {
            loginout_tv.setVisibility(View.GONE);
        }

        // Without LinkMovementMethod the TextView does not route touches to its ClickableSpans, so
        // neither title would respond to a tap.
        procelce.setText(getClickableSpan());
        procelce.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // Every view registered here shares the onClick switch below, so each id needs a case
        // there; an id with no case is silently ignored.
        modify_pw_tv.setOnClickListener(this);
        call_tv.setOnClickListener(this);
        loginout_tv.setOnClickListener(this);
        feedback_tv.setOnClickListener(this);
        return_back.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // The && short-circuits, so the first light-mode helper is only tried on KITKAT and later.
        // When it returns false, the bar is made transparent and the generic light-mode call is
        // applied. When it returns true, or on older versions, the bar is filled with theme_color
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            StatusBarUtil.setColor(this, this.getResources().getColor(R.color.transparent), 0);
            StatusBarUtil.StatusBarLightMode(this,StatusBarUtil.StatusBarLightMode(this),true);
        }else{
            StatusBarUtil.setColor(this, this.getResources().getColor(R.color.theme_color), 0);
        }
    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modify_pw_tv:
                // The password and mobile rows both check login first and send a logged-out user
                // to LoginActivity instead.
                if (LoginHelperUtil.isLogined()) {
                    startActivity(new Intent(this, ChangePassWdActivity.class));
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.call_tv:
                if(LoginHelperUtil.isLogined()) {
                    // A logged-in user whose stored login data is null gets no screen at all, so
                    // the tap does nothing.
                    LoginBean LoginBean = LoginHelperUtil.getLoginData();
                    if (LoginBean != null) {
                        startActivity(new Intent(this, BindMobileActivity.class));
                    }
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.feedback_tv:
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            case R.id.loginout_tv:
                showLoginOutDailog();
                break;
            case R.id.return_back:
                finish();
                break;
        }
    }

    private void showLoginOutDailog() {
        // The dialog, its texts and its listener are created only on the first tap; later taps
        // reuse the same instance.
        if(mLoginOutWarnDialog==null) {
            mLoginOutWarnDialog = new TwoBtWarnDialog();
            mLoginOutWarnDialog.setWarn_content("是否注销登录？");
            mLoginOutWarnDialog.setSureTxt("确定");
            mLoginOutWarnDialog.setCancleTxt("取消");
            mLoginOutWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    // Confirming clears the IM session, then the stored login, and hides the
                    // logout row to match. It then posts a BaseEvent tagged LOGINOUT_SUCCESS on
                    // the default EventBus so any registered subscriber can refresh.
                    GMIMClient.loginOutClient();
                    LoginHelperUtil.loginOut(SettingActivity.this);
                    loginout_tv.setVisibility(View.GONE);
                    MyToast.makeMyText(SettingActivity.this,"您已注销成功");
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.setOpertype(LoginHelperUtil.LOGINOUT_SUCCESS);
                    EventBus.getDefault().post(baseEvent);
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        // A DialogFragment that is still added cannot be shown again, so it is first removed in
        // its own transaction and then shown again under the same tag.
        if (mLoginOutWarnDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mLoginOutWarnDialog).commit();
            mLoginOutWarnDialog.show(getSupportFragmentManager(), "mLoginOutWarnDialog");
        }else {
            mLoginOutWarnDialog.show(getSupportFragmentManager(), "mLoginOutWarnDialog");
        }
    }
    private void go2Comment() {
        try {
            Uri uri = Uri.parse("market://details?id=" + DeviceUtil.getPackageInfo().packageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            MyToast.makeMyText(this, "请先安装相关应用市场");
            e.printStackTrace();
        }
    }
    /**
     * Builds the 19-character agreement line and attaches one ClickableSpan and one colour span to
     * each bracketed title. Offsets count characters: 0 to 12 covers the first title with both
     * brackets (positions 0 to 11) and stops before the joining character at 12. 13 to 19 covers
     * the second title through its closing bracket at 18. Any change to agreementText means
     * recounting these offsets.
     */
    private SpannableString getClickableSpan(){
        //设置部分文字点击事件
        View.OnClickListener listener1=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params1 = new HashMap<>();
                // Each link opens WebNewActivity with its address under the "url" key, with the
                // app_id string resource appended as the vappid query value.
                params1.put("url", "http://portal.example/api/common/p?v=regprotocol&vappid="+getResources().getString(R.string.app_id));
                WebNewActivity.launch(SettingActivity.this, params1);
            }
        };
        //设置部分文字点击事件
        View.OnClickListener listener2=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params2 = new HashMap<>();
                params2.put("url", "http://portal.example/api/common/p?v=privacy&vappid="+getResources().getString(R.string.app_id));
                WebNewActivity.launch(SettingActivity.this, params2);
            }
        };
        String agreementText="《抖画用户注册服务协议》和《隐私政策》";
        SpannableString spanableInfo = new SpannableString(agreementText);
        //设置可点击文字
        spanableInfo.setSpan(new Clickable(listener1), 0, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(listener2), 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文字的前景色
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fb6f97)), 0, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fb6f97)), 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanableInfo;
    }

    /**
     * Adapts a plain click listener to a ClickableSpan. updateDrawState does not call the
     * superclass, so neither the default underline nor the default link colour is applied; the
     * colour comes only from the ForegroundColorSpan set in getClickableSpan.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener{
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener listener){
            mListener=listener;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        @Override
        public void updateDrawState(TextPaint ds){
            ds.setUnderlineText(false);
        }
    }
}
