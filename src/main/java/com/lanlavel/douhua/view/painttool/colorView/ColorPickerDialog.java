/*
 * Shows a ColorPickerView in a dialog with no title and a black starting center, and passes the
 * caller's listener straight to it; the dialog never dismisses itself.
 */
package com.lanlavel.douhua.view.painttool.colorView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

/**
 * 取色对话框，内容为ColorPickerView，点色环中心选定颜色
 */
public class ColorPickerDialog extends Dialog {

    private ColorPickerView.OnColorChangedListener mListener;

    public ColorPickerDialog(Context context, ColorPickerView.OnColorChangedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ColorPickerView(getContext(), mListener, Color.BLACK));
    }
}
