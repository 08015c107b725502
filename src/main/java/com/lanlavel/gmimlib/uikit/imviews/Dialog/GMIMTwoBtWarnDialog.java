/*
 * Shows a centered confirmation dialog with a message and two buttons, confirm and cancel. Their
 * backgrounds, the confirm text color, both labels and the message can be set through setters. The
 * setters only store values in fields, and initView applies whichever ones were set when
 * onCreateView inflates the layout. So most of them must be called before the dialog is shown.
 * Only setWarn_content also updates a view that already exists. Tapping either button dismisses
 * the dialog and then reports the choice to the registered OnClickBtListner; a tap on the root
 * view only dismisses.
 */
package com.lanlavel.gmimlib.uikit.imviews.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;

public class GMIMTwoBtWarnDialog extends DialogFragment implements View.OnClickListener {

    private TextView sureBtn;
    private TextView cancleBtn;
    private OnClickBtListner mOnClickBtListner;

    /**
     * The value -1 means "not set". While a field still holds it, initView keeps whatever the
     * layout defines.
     */
    private int sureId = -1;//背景资源ID
    private int cancleId = -1;//背景资源ID
    private int sureTxColor = -1;//文字颜色资源ID
    private String cancleTxt;//取消按钮文字
    private String sureTxt;//确定按钮文字

    private String warn_content;//警告内容
    private TextView content_tv;//警告内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a titleless style and lets back or outside touches cancel the dialog, which never
        // triggers the listener.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is centered, and its width is set to the display width in pixels read from
        // the host activity, for example 1080 on a screen 1080 pixels wide.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the window size comes from onStart rather than from a
        // container.
        View view = inflater.inflate(R.layout.gmim_towbt_dialog_notice, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView) view.findViewById(R.id.sure_btn);
        cancleBtn = (TextView) view.findViewById(R.id.cancle_btn);
        content_tv = (TextView) view.findViewById(R.id.content_tv);

        // Each override applies only if its setter stored a value. sureTxColor is a color resource
        // ID that is resolved through getResources() here.
        if (sureId != -1) sureBtn.setBackgroundResource(sureId);
        if (cancleId != -1) cancleBtn.setBackgroundResource(cancleId);
        if (sureTxColor != -1) sureBtn.setTextColor(getResources().getColor(sureTxColor));
        if (!TextUtils.isEmpty(cancleTxt)) cancleBtn.setText(cancleTxt);
        if (!TextUtils.isEmpty(sureTxt)) sureBtn.setText(sureTxt);
        if (!TextUtils.isEmpty(warn_content)) content_tv.setText(warn_content);

        // A tap on the root, outside the buttons and the text, closes the dialog without calling
        // the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    public void setOnClickBtListner(OnClickBtListner l) {
        mOnClickBtListner = l;
    }

    public void setSurebtnRes(int res) {
        sureId = res;
    }

    public void setCanclebtnRes(int res) {
        cancleId = res;
    }

    /**
     * Dismissal is requested first. The tapped view's ID then selects which callback runs, if a
     * listener is registered.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.sure_btn) {
            dismiss();
            if (mOnClickBtListner != null) mOnClickBtListner.OnSure();
        } else if (v.getId() == R.id.cancle_btn) {
            dismiss();
            if (mOnClickBtListner != null) mOnClickBtListner.OnCancle();
        }
    }

    /**
     * Stores the text for initView, and also writes it straight into the TextView when the view
     * already exists, so it works after the dialog is shown.
     */
    public void setWarn_content(String warn_content) {
        this.warn_content = warn_content;
        if (content_tv != null) content_tv.setText(warn_content);
    }

    /**
     * Receives the user's choice; one method runs per button tap, after the dismiss call.
     */
    public interface OnClickBtListner {
        void OnSure();

        void OnCancle();
    }

    /**
     * Takes a color resource ID, not a packed color value.
     */
    public void setSureTxColor(int res) {
        sureTxColor = res;
    }

    public void setCancleTxt(String str) {
        cancleTxt = str;
    }

    public void setSureTxt(String str) {
        sureTxt = str;
    }

}
