// Stand-in for Android-PickerView's (com.bigkoo.pickerview, not served by any registry) options
// picker: a dialog with a title, cancel and confirm buttons and one to three linked wheels
// (platform NumberPickers). The second and third wheels list the entries that belong to the
// choice in the wheel before them. Confirm calls OnOptionsSelectListener with the chosen indexes
// (0 for columns that are not used). An item's label is its getPickerViewText() when it has a
// public one, otherwise its toString().
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Shows the linked wheels in a bottom-anchored Dialog built from platform NumberPickers and
 * reports the chosen indexes when confirm is tapped; Android-PickerView draws its own WheelView
 * instead, so wheel settings that exist only there have no effect here.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<T> mOptions1 = Collections.emptyList();
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mDialog = new Dialog(builder.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView cancel = button("取消", builder.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = button("确定", builder.submitColor);
        submit.setOnClickListener(v -> {
            dismiss();
            if (mBuilder.listener != null && !mOptions1.isEmpty()) {
                mBuilder.listener.onOptionsSelect(mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue(), v);
            }
        });
        TextView title = new TextView(builder.context);
        title.setText(builder.titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);

        LinearLayout top = new LinearLayout(builder.context);
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);

        LinearLayout wheels = new LinearLayout(builder.context);
        for (int i = 0; i < mWheels.length; i++) {
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // The centre colour and content text size reach the wheels only on Android 10 (API 29)
            // and later, where NumberPicker gained these setters. Earlier devices keep the
            // platform look, unlike Android-PickerView, which applies both settings on every
            // version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(builder.textColorCenter);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentTextSize, builder.context.getResources().getDisplayMetrics()));
            }
            final int column = i;
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> refresh(column + 1));
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.addView(top);
        root.addView(wheels);
        mDialog.setContentView(root);
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(mBuilder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.subCalSize);
        int padding = (int) (16 * mBuilder.context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** One column. */
    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /** Linked columns: options2.get(i) belongs to options1.get(i), options3.get(i).get(j) to options2.get(i).get(j). */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1 == null ? Collections.<T>emptyList() : options1;
        mOptions2 = options2;
        mOptions3 = options3;
        refresh(0);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    /** Fills the wheels from column {@code from} on with the entries the wheels before them select. */
    private void refresh(int from) {
        for (int column = from; column < mWheels.length; column++) {
            fill(mWheels[column], itemsOf(column));
        }
    }

    private List<?> itemsOf(int column) {
        if (column == 0) {
            return mOptions1;
        }
        int i = mWheels[0].getValue();
        if (column == 1) {
            return mOptions2 != null && i < mOptions2.size() ? mOptions2.get(i) : null;
        }
        int j = mWheels[1].getValue();
        if (mOptions3 == null || i >= mOptions3.size() || mOptions3.get(i) == null || j >= mOptions3.get(i).size()) {
            return null;
        }
        return mOptions3.get(i).get(j);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        if (items == null || items.isEmpty()) {
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int k = 0; k < labels.length; k++) {
            labels[k] = label(items.get(k));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.min(wheel.getValue(), labels.length - 1));
        wheel.setVisibility(View.VISIBLE);
    }

    private static String label(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // Any item with a public no-argument getPickerViewText() is labelled by it, found
            // through reflection. Android-PickerView calls that method only for items that
            // implement its IPickerViewData interface and uses toString() for all others.
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }
}
