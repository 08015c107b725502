/*
 * Builds a loading Dialog from the WaitProgressDialog style and the middle_dialog_loading layout,
 * and hands it back unshown. The caller must call show() and later dismiss() on it. The optional
 * message decides whether the text view is visible.
 */
package com.ixrorel.middleware.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * 请求等待时的加载对话框
 */
public class LoadingDialogHelperUtil {

    /**
     * 得到自定义的加载对话框
     *
     * @param context
     * @param msg            提示文字，为空时只显示进度圈（warn_tv 隐藏）
     * @param isTouchOutside 点击对话框外是否消失
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean isTouchOutside) {
        Dialog loadingDialog = new Dialog(context, R.style.WaitProgressDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.middle_dialog_loading, null);
        TextView warn_tv = (TextView) v.findViewById(R.id.warn_tv);
        // A null or empty message hides the text view, so only the spinner part of the layout
        // shows.
        if (!TextUtils.isEmpty(msg)) {
            warn_tv.setText(msg);
            warn_tv.setVisibility(View.VISIBLE);
        } else {
            warn_tv.setVisibility(View.GONE);
        }
        // 返回键可取消，调用方随后会用 setCancelable 覆盖
        loadingDialog.setCancelable(true);
        // Whether a tap outside the dialog dismisses it depends only on the caller's flag.
        loadingDialog.setCanceledOnTouchOutside(isTouchOutside);
        // The layout is set to fill the window that the dialog style gives it.
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
