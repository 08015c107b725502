package com.ixrorel.appframe.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 多布局通用适配器
 *
 * item的viewtype为layoutResIds的下标
 */
public abstract class MultiQuickBaseAdapter<T extends BaseMultiListViewItemBean> extends BaseAdapter {
	private final Context context;
	private List<T> data;
	private final int[] layoutResIds;

	public MultiQuickBaseAdapter(Context context, int[] layoutResId) {
		this.data = new ArrayList<T>();
		this.context = context;
		this.layoutResIds = layoutResId;
	}

	protected abstract void convert(MultiViewHolder helper, T item, int position, int itemViewType);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		if (position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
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

	/**
	 * item上的每一个界面显示，复用convertView上保存的MultiViewHolder
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		MultiViewHolder viewHolder;
		if (convertView == null || !(convertView.getTag() instanceof MultiViewHolder)) {
			viewHolder = new MultiViewHolder(context, parent, layoutResIds, itemViewType);
		} else {
			viewHolder = (MultiViewHolder) convertView.getTag();
		}
		convert(viewHolder, getItem(position), position, itemViewType);
		return viewHolder.getView();
	}

	public void add(int location, T elem) {
		data.add(location, elem);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> elem) {
		data.addAll(elem);
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return this.data;
	}

	/**
	 * 替换列表数据并刷新显示，null时保留原数据
	 */
	public void updateItems(List<T> tasklist) {
		if (tasklist != null) {
			this.data = tasklist;
			notifyDataSetChanged();
		}
	}
}
