/*
 * Centered single-button warning dialog fragment with a title, message text and a confirm button
 * whose background, text color and label can be customised. Setters store values in fields, and
 * initView applies them once when the view is inflated. Only setWarn_content and setTitle_content
 * also update views that already exist. Tapping the button dismisses the dialog and then calls the
 * listener's OnSure.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * 中间显示的dialog，有 title告警，有一个按钮，可自定义按钮对应文字和ui
 */

public class OneBtWarnDialog extends DialogFragment {

    private TextView sureBtn;
    private TextView content_tv;
    private OnClickBtListner mOnClickBtListner;
    /**
     * -1 is the "not set" marker for the resource ids and for sureTxColor; when a value is -1,
     * initView keeps the layout default.
     */
    private int sureId = -1;
    private int cancleId = -1;
    private String warn_content;
    private TextView title;
    private String title_txt;
    /**
     * Holds a color resource id, not a color value; initView resolves it with
     * getResources().getColor.
     */
    private int sureTxColor=-1;
    private String sureTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog的样式为Dialog的全屏，需要注意的是，该样式需要在代码设置Dialog主体内容之前设置才有效果
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        // Lets the back key cancel the dialog.
        setCancelable(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // 获取Dialog所在的窗口对象
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //这里设置MATCH_PARENT可以看到整个Window窗口最大化了，没有边距了
        // 获取屏幕的宽高度
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the screen width in pixels so the window spans the full width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置Dialog的宽高度，我这里是宽度和屏幕一致，高度按实际情况输入得了，
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the window size comes from onStart, not from the layout root.
        View view = inflater.inflate(R.layout.middle_onebt_dialog_notice, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView) view.findViewById(R.id.sure_bt);
        title = (TextView) view.findViewById(R.id.title);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        // Each customisation is applied only if it was set before the view was created.
        if (sureId != -1) {
            sureBtn.setBackgroundResource(sureId);
        }
        if (sureTxColor != -1) {
            sureBtn.setTextColor(getResources().getColor(sureTxColor));
        }
        if (!TextUtils.isEmpty(sureTxt)) {
            sureBtn.setText(sureTxt);
        }
        if (!TextUtils.isEmpty(warn_content)) {
            content_tv.setText(warn_content);
        }
        if (!TextUtils.isEmpty(title_txt)) {
            title.setText(title_txt);
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener if one is set.
                dismiss();
                if (mOnClickBtListner != null) {
                    mOnClickBtListner.OnSure();
                }
            }
        });

    }


    public void setOnClickBtListner(OnClickBtListner mOnClickBtListner) {
        this.mOnClickBtListner = mOnClickBtListner;
    }

    public void setSurebtnRes(int resid) {
        this.sureId = resid;
    }

    public void setCanclebtnRes(int resid) {
        this.cancleId = resid;
    }

    public void setWarn_content(String content) {
        this.warn_content = content;
        if (content_tv != null) {
            content_tv.setText(content);
        }
    }

    /**
     * Also updates the live view if it exists. Here an empty string clears the title, whereas
     * initView keeps the layout text for empty values.
     */
    public void setTitle_content(String title_content) {
        this.title_txt = title_content;
        if (title != null) {
            title.setText(title_content);
        }
    }


    /**
     * Must be called before the view is created to take effect.
     */
    public void setSureTxColor(int sureTxColor){
       this.sureTxColor=sureTxColor;
    }

    public void setSureTxt(String sureTxt){
         this.sureTxt=sureTxt;
    }

    public interface OnClickBtListner {
        void OnSure();
    }
}
