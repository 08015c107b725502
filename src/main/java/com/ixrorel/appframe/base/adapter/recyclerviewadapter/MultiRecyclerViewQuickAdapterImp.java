/*
 * Callback that binds one row and supplies the layouts indexed by view type.
 */
package com.ixrorel.appframe.base.adapter.recyclerviewadapter;

public interface MultiRecyclerViewQuickAdapterImp<T> {

	void convert(MultiRecyclerViewHolder helper, T item, int position, int itemViewType);
	int[] getBaseItemResource();
}
