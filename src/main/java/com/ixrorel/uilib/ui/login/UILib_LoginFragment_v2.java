/*
 * Shows a username and password login form, plus buttons for three platform logins, a
 * forgotten-password link, a register button, a rule page and a consent line whose two parts open
 * web pages. The host configures the fragment through setLayoutId, setResIds and setIntent before
 * its view is built, because the layout id is read only once, in onGetLayoutView. findViews must
 * fill the view fields before setListeners and init use them. A login tap validates both fields,
 * shows a progress dialog, hashes the salted password with MD5 and passes the request to
 * LoginHelperUtil.login; platform taps go to LoginHelperUtil.loginPlatform.
 */
package com.ixrorel.uilib.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.uilib.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.ixrorel.uilib.widget.ClearEditText.ClearEditTextView;
import com.ixrorel.uilib.widget.dialog.AgreeDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener for all seven buttons; onClick tells them apart by view id.
 */
public class UILib_LoginFragment_v2 extends BaseMiddleSupportFragment implements View.OnClickListener {
    private ClearEditTextView login_edit_name, login_edit_pass;
    private TextView forget_password_tv, procelce, register_bt, login_bt, qq, weixin, douyin;
    private Intent mIntentRegister, mIntentFind;
    /**
     * Created on first use by showAgreeDialog and reused after that.
     */
    private AgreeDialog mAgreeDialog;
    private Map<String, Integer> mResids;
    // salt prepended to the password before hashing
    private final String key = "YOUR_PASSWORD_SALT";
    /**
     * -1 means no layout has been chosen yet, and onGetLayoutView then falls back to the default
     * login layout.
     */
    private int mLayoutId = -1;
    private ImageView make_money_rule;

    @Override
    protected void init() {
        // Depends on findViews having set procelce; each run of init builds a new consent text.
        procelce.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView ignores touches on ClickableSpan ranges, so the
        // two consent links would not respond.
        procelce.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // A layout set through setLayoutId before this call wins; setting it later does not change
        // the view that is already inflated.
        if (mLayoutId == -1) {
            mLayoutId = R.layout.uilib_login_v2_fragment;
        }
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(mLayoutId, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        qq = view.findViewById(R.id.qq);
        weixin = view.findViewById(R.id.weixin);
        douyin = view.findViewById(R.id.douyin);
        procelce = view.findViewById(R.id.procelce);
        forget_password_tv = view.findViewById(R.id.forget_password_tv);
        login_edit_name = view.findViewById(R.id.login_edit_name);
        login_edit_pass = view.findViewById(R.id.login_edit_pass);
        register_bt = view.findViewById(R.id.register_bt);
        login_bt = view.findViewById(R.id.login_bt);
        make_money_rule=view.findViewById(R.id.make_money_rule);
    }

    @Override
    protected void setListeners() {
        qq.setOnClickListener(this);
        weixin.setOnClickListener(this);
        douyin.setOnClickListener(this);
        forget_password_tv.setOnClickListener(this);
        register_bt.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        make_money_rule.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Takes effect only if called before the view is created; passing -1 restores the default
     * layout.
     */
    public void setLayoutId(int layoutid) {
        this.mLayoutId = layoutid;
    }

    public void setResIds(Map<String, Integer> ids) {
        this.mResids = ids;
    }

    /**
     * Either intent may be null, and the matching button then does nothing when tapped.
     */
    public void setIntent(Intent mIntentRegister, Intent mIntentFind) {
        this.mIntentRegister = mIntentRegister;
        this.mIntentFind = mIntentFind;
    }

    @Override
    public void onClick(View view) {
        // Taps on a view whose id is not listed in these branches do nothing.
        if (view.getId() == R.id.register_bt) {
            if (mIntentRegister != null) {
                startActivity(mIntentRegister);
            }
        } else if (view.getId() == R.id.forget_password_tv) {
            if (mIntentFind != null) {
                startActivity(mIntentFind);
            }
        } else if (view.getId() == R.id.login_bt) {
            // The text is read without trimming, so leading or trailing spaces reach the
            // validators and the request exactly as typed.
            String name = login_edit_name.getText().toString();
            String psd = login_edit_pass.getText().toString();
            // The name is checked before the password, so when both are invalid only the name
            // warning is shown and no request is sent.
            if (!CheckoutUtil.checkLoginName(name)) {
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.uilib_login_loginname_warn));
                return;
            }
            if (!CheckoutUtil.checkPassWord(psd)) {
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.uilib_login_passwd_warn));
                return;
            }
            showWaitProgressDialog(true);
            // NetParamtProvider supplies the parameters for the login endpoint, and the form
            // fields are then added as body parameters.
            RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample.example/api/auth/token/applogin");
            params.addBodyParameter("username", name);
            // The typed password is sent only as a hash of key followed by the typed text; for
            // example, typed "abc" is sent as MD5 of key + "abc".
            params.addBodyParameter("password", MD5.md5(key + psd));
            // Both callback arguments are passed as null, so nothing in this fragment is called
            // back directly with the result.
            LoginHelperUtil.login(params, null, null);
        } else if (view.getId() == R.id.qq) {
            // Each platform button passes its own LoginHelperUtil constant along with the host
            // activity.
            LoginHelperUtil.loginPlatform(getActivity(), LoginHelperUtil.QQ);
        } else if (view.getId() == R.id.weixin) {
            LoginHelperUtil.loginPlatform(getActivity(), LoginHelperUtil.WEIXIN);
        } else if (view.getId() == R.id.douyin) {
            LoginHelperUtil.loginPlatform(getActivity(), LoginHelperUtil.DOUYIN);
        }else if(view.getId()==R.id.make_money_rule){
            Map<String, String> params = new HashMap<>();
            // The app_id string resource is appended as the vappid query value, and WebNewActivity
            // receives the full address under the key "url".
            params.put("url", "http://oms.sample.example/api/common/p?v=douhua_make_money&vappid=" + getResources().getString(R.string.app_id));
            WebNewActivity.launch(getActivity(), params);
        }
    }

    //注册协议的dialog
    private void showAgreeDialog() {
        // Lazy creation keeps one AgreeDialog instance for the fragment and reuses it on later
        // calls.
        if (mAgreeDialog == null) {
            mAgreeDialog = new AgreeDialog();
        }
        try {
            // If the dialog is already attached, it is removed first so that show does not add the
            // same fragment twice.
            if (!mAgreeDialog.isAdded()) {
                mAgreeDialog.show(getChildFragmentManager(), "mAgreeDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mAgreeDialog).commit();
                mAgreeDialog.show(getChildFragmentManager(), "mAgreeDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * 实现部分文字点击事件和部分颜色变红
     */
    private SpannableString getClickableSpan() {
        // Opens the page whose v parameter is regprotocol; the second listener opens the one whose
        // v parameter is privacy.
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("url", "http://oms.sample.example/api/common/p?v=regprotocol&vappid=" + getResources().getString(R.string.app_id));
                WebNewActivity.launch(getActivity(), params);
            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("url", "http://oms.sample.example/api/common/p?v=privacy&vappid=" + getResources().getString(R.string.app_id));
                WebNewActivity.launch(getActivity(), params);
            }
        };
        // The offsets 8, 20, 21 and 27 are fixed character positions in this string resource. If
        // the text or a translation is shorter than 27 characters, setSpan throws
        // IndexOutOfBoundsException, and if the text is reworded the links cover the wrong words.
        SpannableString spanableInfo = new SpannableString(getString(R.string.uilib_login_xieyi));
        // The first range covers characters 8 through 19 (12 characters) and the second covers 21
        // through 26 (6 characters), so character 20 is outside both links.
        spanableInfo.setSpan(new Clickable(listener1), 8, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置部分文字点击事件
        spanableInfo.setSpan(new Clickable(listener2), 21, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置部分文字点击事件
        // The colour spans use different flags from the click spans, but the flags only matter
        // when text is inserted at a range edge, and a SpannableString's text cannot change.
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fb6f97)), 8, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置部分文字颜色
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fb6f97)), 21, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置部分文字颜色
        return spanableInfo;
    }

    /**
     * 可点击的文字
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            // LinkMovementMethod calls this with the TextView as v.
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour is not applied either; the
            // ForegroundColorSpan on the same range supplies the colour.
            ds.setUnderlineText(false); //去除超链接的下划线
        }
    }
}
