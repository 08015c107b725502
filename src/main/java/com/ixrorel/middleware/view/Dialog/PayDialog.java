/*
 * A DialogFragment pinned to the bottom of the screen at full width, offering two payment options
 * and a cancel item. The caller's listener is attached to both options, so one handler serves both
 * and tells them apart by the clicked view's id; cancel only dismisses.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorel.middleware.R;

/**
 * 底部弹出的支付方式选择：支付宝 / 微信，点击回调给调用方的 OnClickListener（按 view id 区分）
 */
public class PayDialog extends DialogFragment {

    private View.OnClickListener mOnClickListener;

    public static PayDialog newInstance() {
        return new PayDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gravity and size are applied in onStart, once the dialog's window exists; width is the
        // screen width in pixels and height wraps the content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.middle_pay_dialog_layout, null);
        // The listener is read when the view is inflated, so one set afterwards is never attached;
        // a null listener leaves both options doing nothing.
        view.findViewById(R.id.tv_alipay).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_wxpay).setOnClickListener(mOnClickListener);
        // 取消只关闭对话框
        view.findViewById(R.id.tv_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 须在显示前设置
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
