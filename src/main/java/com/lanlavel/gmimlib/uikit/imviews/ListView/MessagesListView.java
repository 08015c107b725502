/*
 * Builds a MessagesListStyle from the XML attributes at construction. setAdapter then wires a
 * reversed vertical layout, an item animator, that style and a load-more scroll listener around
 * the given adapter. The adapter receives the same layout manager and style the view uses, and the
 * listener is tied to both.
 */
package com.lanlavel.gmimlib.uikit.imviews.ListView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanlavel.gmimlib.uikit.adapter.MessagesListAdapter;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.listener.RecyclerScrollMoreListener;

/**
 * 聊天消息列表。最新的消息在底部，向上滚动到顶时加载更早的消息。
 */
public class MessagesListView extends RecyclerView {

    private MessagesListStyle messagesListStyle;
    private RecyclerScrollMoreListener scrollMoreListener;

    public MessagesListView(Context context) {
        super(context);
        parseStyle(context, null);
    }

    public MessagesListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseStyle(context, attrs);
    }

    public MessagesListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        messagesListStyle = MessagesListStyle.parse(context, attrs);
    }

    /**
     * 设置消息适配器，同时配置倒序的布局、动画和加载更多
     */
    public void setAdapter(MessagesListAdapter adapter) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, an item change rebinds in place without a cross-fade between
        // the old and new item views.
        itemAnimator.setSupportsChangeAnimations(false);

        // With reverseLayout true, layout starts from the bottom, so adapter position 0 sits at
        // the bottom of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);

        setItemAnimator(itemAnimator);
        setLayoutManager(layoutManager);
        // The adapter and the scroll listener get this exact layout manager instance, which is
        // also the one set on the view.
        adapter.setLayoutManager(layoutManager);
        adapter.setStyle(messagesListStyle);

        // 重新设置适配器时换掉旧的加载更多监听，避免重复加载
        if (scrollMoreListener != null) {
            removeOnScrollListener(scrollMoreListener);
        }
        scrollMoreListener = new RecyclerScrollMoreListener(layoutManager, adapter);
        addOnScrollListener(scrollMoreListener);
        super.setAdapter(adapter);
    }
}
