/*
 * A horizontal bar with a single-line search field and a text button to its right. A text watcher
 * relabels the button "取消" while the trimmed input is empty and "搜索" once it has content. A click
 * on the button calls onCancle or onSearch on that same trimmed-empty test, so the label and the
 * callback always agree. The keyboard's search action is reported separately through
 * setOnEditorActionListener.
 */
package com.ixrorel.middleware.view.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索栏：输入框 + 右侧按钮；输入框为空时按钮是"取消"，有内容时是"搜索"
 */
public class SearchViewV1 extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int HINT_COLOR = 0xFF999999;
    private static final int INPUT_BG_COLOR = 0xFFF1F1F1;

    private EditText mSearchEdit;
    private TextView mSearchBt;
    private OnBtChangeListener mOnBtChangeListener;

    public SearchViewV1(Context context) {
        super(context);
        init(context);
    }

    public SearchViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(8);
        // 8dp of padding on every side of the whole bar.
        setPadding(padding, padding, padding, padding);

        mSearchEdit = new EditText(context);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setHint("搜索");
        mSearchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSearchEdit.setTextColor(TEXT_COLOR);
        mSearchEdit.setHintTextColor(HINT_COLOR);
        mSearchEdit.setBackgroundColor(INPUT_BG_COLOR);
        mSearchEdit.setPadding(dip(10), dip(6), dip(10), dip(6));
        // Zero width with weight 1 lets the field fill all width not taken by the button.
        addView(mSearchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSearchBt = new TextView(context);
        mSearchBt.setText("取消");
        mSearchBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSearchBt.setTextColor(TEXT_COLOR);
        mSearchBt.setGravity(Gravity.CENTER);
        // The button has smaller right padding (4dp) than left (12dp), so it sits close to the
        // bar's edge.
        mSearchBt.setPadding(dip(12), dip(6), dip(4), dip(6));
        addView(mSearchBt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is only spaces counts as empty and keeps the label at "取消".
                mSearchBt.setText(TextUtils.isEmpty(s.toString().trim()) ? "取消" : "搜索");
            }
        });
        mSearchBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if (mOnBtChangeListener == null) {
                    return;
                }
                // getText trims the input, so its test matches the label logic; input of only
                // spaces fires onCancle.
                if (TextUtils.isEmpty(getText())) {
                    mOnBtChangeListener.onCancle();
                } else {
                    mOnBtChangeListener.onSearch();
                }
            }
        });
    }

    /**
     * 输入的搜索内容
     */
    public String getText() {
        // Leading and trailing whitespace is removed, so callers never receive padded queries.
        return mSearchEdit.getText().toString().trim();
    }

    public void setOnBtChangeListener(OnBtChangeListener onBtChangeListener) {
        mOnBtChangeListener = onBtChangeListener;
    }

    /**
     * 键盘上的搜索键
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // Replaces any earlier editor-action listener on the field.
        mSearchEdit.setOnEditorActionListener(listener);
    }

    /**
     * Rounds dp to the nearest pixel. For example, 6dp at density 1.5 gives 9 + 0.5 = 9.5, which
     * truncates to 9.
     */
    private int dip(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 右侧按钮点击回调
     */
    public interface OnBtChangeListener {
        /**
         * Called when the button is clicked while the trimmed input is empty.
         */
        void onCancle();

        /**
         * Called when the button is clicked while the trimmed input has content.
         */
        void onSearch();
    }
}
