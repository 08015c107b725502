/*
 * Generic RecyclerView adapter holding a list of beans whose viewtype field indexes the layout
 * array it is given. onCreateViewHolder inflates layoutResIds[viewType] and initialises the
 * holder. onBindViewHolder then hands the holder, item, position and view type to the abstract
 * convert. The mutators change the list and then call notifyDataSetChanged, which redraws every
 * row.
 */
package com.ixrorel.appframe.base.adapter.recyclerviewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerQuickBaseAdapter<T extends BaseMultiListViewItemBean> extends
		RecyclerView.Adapter<MultiRecyclerViewHolder> {
	private final Context context;
	private List<T> data;
	private final int[] layoutResIds;

	public RecyclerQuickBaseAdapter(final Context context, final int[] layoutResId) {
		this(context, layoutResId, null);
	}

	public RecyclerQuickBaseAdapter(Context context, int[] layoutResId, List<T> data) {
		// The given list is copied here, unlike setList, which keeps the caller's list itself.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		this.context = context;
		this.layoutResIds = layoutResId;
	}

	protected abstract void convert(MultiRecyclerViewHolder helper, T item, int position, int itemViewType);



	/**
	 * item上的每一个界面显示
	 */
	@Override
	public void onBindViewHolder(MultiRecyclerViewHolder viewHolder,final int position) {
		convert(viewHolder, getItem(position),position,getItemViewType(position));
	}

	@Override
	public MultiRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		MultiRecyclerViewHolder mViewHolder=null;
		// viewType must be below the array length; for example, layouts {a, b} with viewtype 1
		// inflates b, while viewtype 2 returns no holder.
		if (viewType <layoutResIds.length) {
			View itemView = LayoutInflater.from(context).inflate(layoutResIds[viewType], viewGroup, false);
			mViewHolder = new MultiRecyclerViewHolder(itemView);
			mViewHolder.init(context);
		}

		return mViewHolder;
	}

	public T getItem(int position) {
		// Positions past the end yield null instead of throwing.
		if (position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id belongs to a slot rather than to an item.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getViewtype();
	}

	public void add(T elem) {
		data.add(elem);
		notifyDataSetChanged();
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

	public void setList(List<T> list) {
		this.data = list;
	}



	/**
	 * 替换列表数据并刷新显示
	 */
	public void updateItems(List<T> tasklist) {
		// A null list is ignored and the current rows stay.
		if (tasklist != null) {
			setList(tasklist);
			notifyDataSetChanged();
		}
	}

	public void removeItem(int index) {
		// An index at or past the end leaves the list unchanged but still triggers a refresh.
		if (data != null && data.size() > index)
			data.remove(index);

		notifyDataSetChanged();
	}

	public void updateItem(int index, T t) {
		if (data != null && data.size() > index)
			data.set(index, t);

		notifyDataSetChanged();
	}



}
