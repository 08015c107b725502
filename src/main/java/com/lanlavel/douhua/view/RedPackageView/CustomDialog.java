/*
 * A Dialog whose content is the given view, themed by the given style id; the content is set in
 * the constructor, so it is ready before show.
 */
package com.lanlavel.douhua.view.RedPackageView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以传入的View为内容的Dialog（红包弹窗）
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
