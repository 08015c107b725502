/*
 * A RecyclerView whose adapter setter also installs a vertical, top-to-bottom linear layout and a
 * vertical divider decoration.
 */
package com.lanlavel.gmimlib.uikit.imviews.ListView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanlavel.gmimlib.uikit.adapter.ConversationListAdapter;

/**
 * 会话列表，纵向排列，行间带分隔线
 */
public class ConversationListView extends RecyclerView {

    private DividerItemDecoration dividerItemDecoration;

    public ConversationListView(Context context) {
        super(context);
    }

    public ConversationListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        // A new layout manager is installed on every call and replaces any earlier one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        // The decoration is kept in a field so that repeated setAdapter calls add the divider only
        // once instead of stacking extra dividers.
        if (dividerItemDecoration == null) {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            addItemDecoration(dividerItemDecoration);
        }
        super.setAdapter(adapter);
    }
}
