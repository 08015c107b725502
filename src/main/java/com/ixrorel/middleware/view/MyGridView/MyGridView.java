/*
 * A GridView that measures to the full height of all its rows, so it shows every item when placed
 * inside a scrolling parent.
 */
package com.ixrorel.middleware.view.MyGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部内容的GridView，用于嵌套在ScrollView、ListView中
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给到最大，让所有项都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec; AT_MOST with this bound
        // makes the grid report its full content height instead of the single-row height it uses
        // when the parent gives no bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
