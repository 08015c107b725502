/*
 * Builds a horizontal search bar in code from a back icon, a single-line field that takes the
 * leftover width, and a search label. Tapping the label and pressing the keyboard's search key
 * both run doSearch. That requires non-empty trimmed text, hides the keyboard, then hands the
 * keyword to the search callback. The back icon only forwards to the back callback, and a callback
 * that is not set is skipped.
 */
package com.lanlavel.douhua.view.searchview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;

/**
 * 搜索栏：返回按钮 + 输入框 + 搜索按钮，点搜索或键盘上的搜索键回调输入的关键字（空的不回调）
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

    private ImageView mBackView;
    private EditText mEditText;
    private TextView mSearchView;
    private ICallBack mCallBack;
    private BackCallBack mBackCallBack;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(10);

        mBackView = new ImageView(context);
        mBackView.setImageResource(R.mipmap.return_arrow);
        mBackView.setPadding(padding, padding, padding, padding);
        addView(mBackView, new LayoutParams(dip(40), dip(40)));

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setHint("请输入搜索内容");
        // Makes the keyboard show a search key, which the editor listener below turns into
        // doSearch.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setBackgroundColor(Color.parseColor("#f1f1f1"));
        mEditText.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 lets the field take whatever space the back icon and the label
        // leave.
        addView(mEditText, new LayoutParams(0, dip(34), 1));

        mSearchView = new TextView(context);
        mSearchView.setText("搜索");
        mSearchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSearchView.setGravity(Gravity.CENTER);
        mSearchView.setPadding(padding, 0, padding, 0);
        addView(mSearchView, new LayoutParams(LayoutParams.WRAP_CONTENT, dip(40)));

        mBackView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Children are told apart by identity, because this view listens for clicks on both the
        // back icon and the label.
        if (v == mBackView) {
            if (mBackCallBack != null) {
                mBackCallBack.BackAciton();
            }
        } else if (v == mSearchView) {
            doSearch();
        }
    }

    private void doSearch() {
        String keyword = mEditText.getText().toString().trim();
        // Input made only of whitespace trims to empty, so the keyboard stays open and no callback
        // fires.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        //收起键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        if (mCallBack != null) {
            mCallBack.SearchAciton(keyword);
        }
    }

    /**
     * 搜索回调
     */
    public void setOnClickSearch(ICallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 返回回调
     */
    public void setOnClickBack(BackCallBack backCallBack) {
        mBackCallBack = backCallBack;
    }

    public void setSearchHint(String hint) {
        mEditText.setHint(hint);
    }

    private int dip(float dp) {
        // Converts dp to pixels rounded to nearest; 10dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
