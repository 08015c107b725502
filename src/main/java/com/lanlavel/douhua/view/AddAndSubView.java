/*
 * A counter widget with a minus button, a number and a plus button, built from an inflated layout.
 * Each click reads the shown number and steps it by one, but only within mMin to mMax; a step that
 * would leave that range shows a toast naming the limit instead. After every click the listener,
 * if set, gets the shown text. setmMin also resets the display to the new minimum, while setmMax
 * only moves the upper bound.
 */
package com.lanlavel.douhua.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.ixrorel.middleware.view.MyToast;

public class AddAndSubView extends LinearLayout implements View.OnClickListener {

    private TextView add;
    private TextView subtraction;
    private TextView rank_et;

    /**
     * Default range is 1 to 4, and both ends can be reached, since the checks use <= and >=.
     */
    private int mMax = 4;
    private int mMin = 1;
    private Context mContext ;
    private OnChangeNumListener mOnChangeNumListener;

    public AddAndSubView(Context context) {
        this(context, null);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddAndSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.add_and_sub_layout, this);
        add = (TextView) findViewById(R.id.add);
        subtraction = (TextView) findViewById(R.id.subtraction);
        rank_et = (TextView) findViewById(R.id.rank_et);
        add.setOnClickListener(this);
        subtraction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                String rank1 = rank_et.getText().toString();
                // Empty text skips the step, but the listener below is still called, with the
                // empty string.
                if (!TextUtils.isEmpty(rank1)) {
                    int rank = Integer.parseInt(rank1);
                    rank++;
                    // Example: with mMax 4 and "4" shown, rank becomes 5 and fails this check, so
                    // "4" stays and the toast reports 4.
                    if (rank <= mMax) {
                        rank_et.setText("" + rank);
                    } else {
                        MyToast.makeMyText(mContext, "不能大于" + mMax);
                    }
                }
                // This runs on every plus click, so the listener hears about clicks that were
                // refused at the limit too.
                if (null != mOnChangeNumListener) {
                    mOnChangeNumListener.onChaneNum(rank_et.getText().toString());
                }
                break;
            case R.id.subtraction:
                String rank2 = rank_et.getText().toString();
                if (!TextUtils.isEmpty(rank2)) {
                    int rank = Integer.parseInt(rank2);
                    rank--;
                    // Example: with mMin 1 and "1" shown, rank becomes 0 and is refused, leaving
                    // "1" on screen.
                    if (rank >= mMin) {
                        rank_et.setText("" + rank);
                    } else {
                        MyToast.makeMyText(mContext, "不能小于" + mMin);
                    }
                }
                if (null != mOnChangeNumListener) {
                    mOnChangeNumListener.onChaneNum(rank_et.getText().toString());
                }
                break;
        }
    }

    public void setmMax(int mMax) {
        this.mMax = mMax;
    }

    public void setmMin(int mMin) {
        this.mMin = mMin;
        // Setting the minimum overwrites the displayed value, so call setText after this if
        // another starting value is wanted.
        rank_et.setText("" + mMin);
    }

    public String getText() {
        return rank_et.getText().toString();
    }

    public void setText(String text) {
        rank_et.setText(text);
    }

    public void setOnChangeNumListener(OnChangeNumListener onChangeNumListener) {
        this.mOnChangeNumListener = onChangeNumListener;
    }

    /**
     * Receives the displayed text after each plus or minus click, whether or not the value
     * changed.
     */
    public interface OnChangeNumListener {
        void onChaneNum(String num);
    }
}
