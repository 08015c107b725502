/*
 * Centered two-button prompt dialog fragment with a message and confirm and cancel buttons whose
 * backgrounds can be replaced. Setters store the message, backgrounds and listener, and initView
 * applies them once when the view is inflated. Only setWarn_content also updates an existing view.
 * Every click handled by onClick dismisses first. Confirm then calls OnSure, cancel calls
 * OnCancle, and a tap that reaches the root view only dismisses.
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
 * 中间显示的dialog，有 title告警，有两个按钮，可自定义按钮对应文字和ui
 */

public class PermisionWarnDialog extends DialogFragment implements View.OnClickListener {

    private TextView sureBtn;
    private TextView cancleBtn;
    private TextView content_tv;
    private OnClickBtListner mOnClickBtListner;
    /**
     * -1 means the layout's button background is kept.
     */
    private int sureId = -1;
    private int cancleId = -1;
    private String warn_content;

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
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置Dialog的宽高度，我这里是宽度和屏幕一致，高度按实际情况输入得了，
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the window size comes from onStart.
        View view = inflater.inflate(R.layout.middle_permision_dialog_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView) view.findViewById(R.id.sure_btn);
        cancleBtn = (TextView) view.findViewById(R.id.cancle_btn);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        if (sureId != -1) {
            sureBtn.setBackgroundResource(sureId);
        }
        if (cancleId != -1) {
            cancleBtn.setBackgroundResource(cancleId);
        }
        if (!TextUtils.isEmpty(warn_content)) {
            content_tv.setText(warn_content);
        }
        // A tap that no clickable child consumes dismisses the dialog with no callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Both buttons share onClick below, which tells them apart by view id.
        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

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

    @Override
    public void onClick(View v) {
        // dismiss runs before the id check, so every click routed here closes the dialog whichever
        // branch follows.
        dismiss();
        if (v.getId() == R.id.sure_btn) {
            dismiss();
            // The listener is optional; without it, confirm only closes the dialog.
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnSure();
            }
        } else if (v.getId() == R.id.cancle_btn) {
            dismiss();
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnCancle();
            }
        }else if(v.getId()==R.id.close_icon){
            dismiss();
        }
    }

    /**
     * Updates the live text view too when the dialog has already been created.
     */
    public void setWarn_content(String content) {
        this.warn_content = content;
        if(content_tv !=null){
            content_tv.setText(content);
        }
    }


    public interface OnClickBtListner {
        void OnSure();

        void OnCancle();

    }
}
