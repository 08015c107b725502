/*
 * Base adapter for ListView and GridView lists with several row layouts. Each item's getViewtype()
 * is an index into layoutResIds, so it must lie between 0 and getViewTypeCount()-1. Subclasses
 * fill rows in convert, which getView calls with a reused or newly built holder.
 */
package com.lanlavel.gmimlib.uikit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 多布局通用适配器
 *
 * item的viewtype为layoutResIds的下标
 */
public abstract class GMIMMultiQuickBaseAdapter<T extends GMIMBaseMultiListViewItemBean> extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty and is replaced by the list passed to updateItems, not copied from it.
	 */
	private List<T> data;
	private final int[] layoutResIds;

	public GMIMMultiQuickBaseAdapter(Context context, int[] layoutResId) {
		this.data = new ArrayList<T>();
		this.context = context;
		this.layoutResIds = layoutResId;
	}

	protected abstract void convert(GMIMMultiViewHolder helper, T item, int position, int itemViewType);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an item when the data changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return layoutResIds.length;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getViewtype();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		GMIMMultiViewHolder viewHolder;
		// A recycled view is reused only when its tag holds a holder. Otherwise a new holder is
		// built from the layout list for this item's view type.
		if (convertView == null || !(convertView.getTag() instanceof GMIMMultiViewHolder)) {
			viewHolder = new GMIMMultiViewHolder(context, parent, layoutResIds, itemViewType);
		} else {
			viewHolder = (GMIMMultiViewHolder) convertView.getTag();
		}
		convert(viewHolder, getItem(position), position, itemViewType);
		return viewHolder.getView();
	}

	/**
	 * 替换列表数据并刷新显示，null时保留原数据
	 */
	public void updateItems(List<T> list) {
		if (list != null) {
			this.data = list;
			notifyDataSetChanged();
		}
	}
}
