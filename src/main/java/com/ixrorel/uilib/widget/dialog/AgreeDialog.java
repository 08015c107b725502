/*
 * Shows the user agreement and privacy policy text in a dialog with agree and disagree buttons
 * that back and outside taps cannot dismiss. The two policy titles inside the body become
 * clickable spans that open WebNewActivity with a page address built from the app_id string
 * resource. Agreeing writes "logined" = "1" to SharedPreferences and to ACache, then dismisses and
 * calls OnSure. Disagreeing only dismisses and calls OnCancle.
 */
package com.ixrorel.uilib.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.lanlavel.uilib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述.用户协议与隐私政策Dialog
 *
 * 点击同意后记录"logined"，调用方据此判断是否还要弹出。
 */
public class AgreeDialog extends DialogFragment implements View.OnClickListener {
    private OnClickBtListner mOnClickBtListner;
    private TextView sureBtn;//同意按钮
    private TextView cancleBtn;//不同意按钮
    private TextView content_tv;//协议正文

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        // 必须点同意或不同意
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        //设置dialog的宽高为屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width in pixels and height fills the parent, so the window covers
        // the screen whatever the style sets.
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uilib_agree_dialog, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView) view.findViewById(R.id.sure_btn);
        cancleBtn = (TextView) view.findViewById(R.id.cancle_btn);
        content_tv = (TextView) view.findViewById(R.id.content_tv);

        content_tv.setText(getClickableSpan());
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps. Without it the
        // spans are only coloured.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());

        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    /**
     * 正文中的《用户协议》《隐私政策》可点击，打开对应网页
     */
    private SpannableString getClickableSpan() {
        String content = getString(R.string.uilib_agree_content);
        SpannableString spanableInfo = new SpannableString(content);
        setLinkSpan(spanableInfo, content, getString(R.string.uilib_agree_user_protocol),
                "http://oms.sample.example/api/common/p?v=regprotocol&vappid=" + getResources().getString(R.string.app_id));
        setLinkSpan(spanableInfo, content, getString(R.string.uilib_agree_privacy),
                "http://oms.sample.example/api/common/p?v=privacy&vappid=" + getResources().getString(R.string.app_id));
        return spanableInfo;
    }

    private void setLinkSpan(SpannableString spanableInfo, String content, String word, final String url) {
        // Only the first occurrence of the title gets a span. If the body text lacks the title, it
        // stays plain and no link is added.
        int start = content.indexOf(word);
        if (start < 0) {
            return;
        }
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Map<String, String> params = new HashMap<>();
                // The "url" key matches the extra that WebNewActivity.findExtras reads. No referer
                // is passed.
                params.put("url", url);
                WebNewActivity.launch(getActivity(), params);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_fb6f97));
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure_btn) {
            // 记录已同意协议
            SharedPreferencesUtil.getInstance(getActivity()).putString("logined", "1");
            ACache.get(getActivity()).put("logined", "1");
            // The dialog is dismissed before the callback runs. A null listener is allowed, in
            // which case the dialog just closes.
            dismiss();
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnSure();
            }
        } else if (v.getId() == R.id.cancle_btn) {
            dismiss();
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnCancle();
            }
        }
    }

    /**
     * 点击同意或不同意按钮回调函数
     */
    public interface OnClickBtListner {
        /**
         * Called after the agreement has been stored and the dialog dismissed.
         */
        void OnSure();

        /**
         * Called after dismissal. Nothing is stored when the user disagrees.
         */
        void OnCancle();
    }
}
