/*
 * Requests further pages as a list driven by a LinearLayoutManager is scrolled toward its end.
 * State kept between scroll callbacks allows only one request to be outstanding at a time: a page
 * counter, the last known item count and a loading flag. A request sets loading, and only a later
 * rise in the item count clears it.
 */
package com.lanlavel.gmimlib.uikit.viewholder.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 消息列表滚动到最早的消息附近时通知加载更多历史消息
 */
public class RecyclerScrollMoreListener extends RecyclerView.OnScrollListener {

    /**
     * 离最后一条还剩几条时开始加载
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private OnLoadMoreListener loadMoreListener;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first callback that sees items records their count and can then request
     * a page in that same call.
     */
    private boolean loading = true;

    private LinearLayoutManager mLayoutManager;

    public RecyclerScrollMoreListener(LinearLayoutManager layoutManager, OnLoadMoreListener loadMoreListener) {
        this.mLayoutManager = layoutManager;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (loadMoreListener == null) {
            return;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // 列表被清空后重新开始计数
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = 0;
            this.previousTotalItemCount = totalItemCount;
            // An emptied list waits for items to arrive again instead of requesting at once.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // 条数变多说明上一次加载已完成
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With 20 items, last visible position 15 gives 15+5=20, which is not above 20, so nothing
        // happens; position 16 gives 21, which requests a page with total 20.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loadMoreListener.onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public interface OnLoadMoreListener {
        /**
         * @param page  第几次加载
         * @param total 当前列表条数
         */
        void onLoadMore(int page, int total);

        /**
         * 当前已有的消息条数
         */
        int getMessagesCount();
    }
}
