/*
 * Centered dialog fragment with a message, an editable text field and confirm and cancel buttons.
 * initView copies values from the setters into the views, and setInputContent and setWarn_content
 * also push directly into existing views. Confirm passes the field's current text to OnSure
 * without dismissing, so the caller decides when to close. Cancel dismisses and then calls
 * OnCancle, and a tap that reaches the root view dismisses with no callback.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * 中间显示的dialog，有 一个输入框
 */

public class OneInputDialog extends DialogFragment implements View.OnClickListener {

    private TextView sureBtn;
    private TextView cancleBtn;
    private ImageView close_icon;
    private TextView content_tv;
    private EditText input_et;

    private OnClickBtListner mOnClickBtListner;
    private int sureId = -1;
    private int cancleId = -1;
    private String warn_content;
    private String cancleTxt;
    /**
     * Color resource id resolved in initView; -1 means the layout color is kept.
     */
    private int sureTxColor = -1;
    private String sureTxt;
    /**
     * Initial text for the input field, applied when the view is created or immediately if it
     * already exists.
     */
    private String mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog的样式为Dialog的全屏，需要注意的是，该样式需要在代码设置Dialog主体内容之前设置才有效果
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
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
        View view = inflater.inflate(R.layout.middle_oneinput_dialog_notice, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView) view.findViewById(R.id.sure_btn);
        cancleBtn = (TextView) view.findViewById(R.id.cancle_btn);
        close_icon = (ImageView) view.findViewById(R.id.close_icon);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        input_et = (EditText) view.findViewById(R.id.input_et);
        // -1 ids keep the layout's backgrounds.
        if (sureId != -1) {
            sureBtn.setBackgroundResource(sureId);
        }
        if (cancleId != -1) {
            cancleBtn.setBackgroundResource(cancleId);
        }
        if (sureTxColor != -1) {
            sureBtn.setTextColor(getResources().getColor(sureTxColor));
        }
        // Null or empty labels keep the layout's text.
        if (!TextUtils.isEmpty(cancleTxt)) {
            cancleBtn.setText(cancleTxt);
        }
        if (!TextUtils.isEmpty(sureTxt)) {
            sureBtn.setText(sureTxt);
        }
        if (!TextUtils.isEmpty(warn_content)) {
            content_tv.setText(warn_content);
        }

        if (!TextUtils.isEmpty(mContent)) {
            input_et.setText(mContent);
        }

        // A tap that no clickable child consumes reaches the root view and dismisses the dialog
        // without any callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Both buttons route to this class's onClick, which tells them apart by id.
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

    /**
     * Stores the text and, when the view already exists, replaces the field's live contents.
     */
    public void setInputContent(String mContent) {
        this.mContent = mContent;
        if (input_et != null) {
            input_et.setText(mContent);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure_btn) {
            if (mOnClickBtListner != null) {
                // The typed text is read at click time, and the dialog stays open after confirm.
                mOnClickBtListner.OnSure(input_et.getText().toString());
            }
        } else if (v.getId() == R.id.cancle_btn) {
            // Cancel closes the dialog before notifying the listener.
            dismiss();
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnCancle();
            }
        }
    }

    public void setWarn_content(String content) {
        this.warn_content = content;
        if (content_tv != null) {
            content_tv.setText(content);
        }
    }


    /**
     * Takes a color resource id and must be set before the view is created.
     */
    public void setSureTxColor(int sureTxColor) {
        this.sureTxColor = sureTxColor;
    }

    public void setCancleTxt(String cancleTxt) {
        this.cancleTxt = cancleTxt;
    }

    public void setSureTxt(String sureTxt) {
        this.sureTxt = sureTxt;
    }

    public interface OnClickBtListner {
        /**
         * Receives the field's text as a String, which may be empty.
         */
        void OnSure(String sturInpit);

        void OnCancle();
    }
}
