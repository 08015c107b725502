/*
 * Makes a ListView measure tall enough to lay out all of its rows, so an enclosing scrolling
 * container does the scrolling instead.
 */
package com.ixrorel.middleware.view.MyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部内容的ListView，用于嵌套在ScrollView、ListView中
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给到最大，让所有项都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced. The shift keeps the size within the bits a MeasureSpec
        // holds next to its mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
