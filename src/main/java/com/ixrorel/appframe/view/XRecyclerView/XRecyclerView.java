package com.ixrorel.appframe.view.XRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加底部View的RecyclerView
 *
 * setAdapter传入的适配器会被WrapAdapter包一层，getAdapter返回的是WrapAdapter。
 */
public class XRecyclerView extends RecyclerView {

    /** 头部、底部View的类型从这里开始编号，避开业务适配器的类型 */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFootViews = new ArrayList<View>();

    private WrapAdapter mWrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加底部View，每次调用都追加一个
     */
    public void addFooterView(View view) {
        mFootViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getFooterViewsCount() {
        return mFootViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.detach();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * 包装业务适配器，在前后加上头部、底部View
     */
    public class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // 移动多个时直接整体刷新
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        public WrapAdapter(Adapter adapter) {
            this.mAdapter = adapter;
            adapter.registerAdapterDataObserver(mDataObserver);
        }

        private void detach() {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }

        public int getHeadersCount() {
            return mHeaderViews.size();
        }

        public int getFootersCount() {
            return mFootViews.size();
        }

        public boolean isHeader(int position) {
            return position >= 0 && position < getHeadersCount();
        }

        public boolean isFooter(int position) {
            return position >= getHeadersCount() + mAdapter.getItemCount() && position < getItemCount();
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + mAdapter.getItemCount() + getFootersCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER_BASE + position;
            }
            int adjPosition = position - getHeadersCount();
            if (adjPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(adjPosition);
            }
            return TYPE_FOOTER_BASE + (adjPosition - mAdapter.getItemCount());
        }

        @Override
        public long getItemId(int position) {
            int adjPosition = position - getHeadersCount();
            if (adjPosition >= 0 && adjPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemId(adjPosition);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + getHeadersCount()) {
                return new SimpleViewHolder(detachFromParent(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + getFootersCount()) {
                return new SimpleViewHolder(detachFromParent(mFootViews.get(viewType - TYPE_FOOTER_BASE)));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adjPosition = position - getHeadersCount();
            if (adjPosition >= 0 && adjPosition < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // 瀑布流中头部、底部占满一行
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            int position = holder.getLayoutPosition();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && (isHeader(position) || isFooter(position))) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        /**
         * 同一个View重新创建ViewHolder前，先从旧的父布局中移除
         */
        private View detachFromParent(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
