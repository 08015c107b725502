/*
 * Abstract recycler adapter holding a list of items; each item's viewtype picks a layout from
 * layoutResIds by index. onCreateViewHolder inflates that layout and inits the holder, and
 * onBindViewHolder passes the item, its position and its view type to the subclass's convert. Each
 * mutating method below changes the list and then calls notifyDataSetChanged, which redraws every
 * row.
 */
package com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;

import java.util.ArrayList;
import java.util.List;

public abstract class GMIMRecyclerQuickBaseAdapter<T extends GMIMBaseMultiListViewItemBean> extends RecyclerView.Adapter<GMIMMultiRecyclerViewHolder> {
    private List<T> data;
    private final int[] layoutResIds;
    private final Context context;

    public GMIMRecyclerQuickBaseAdapter(Context context,int[] layoutResIds) {
        this(context,layoutResIds,null);
    }

    public GMIMRecyclerQuickBaseAdapter(Context context,int[] layoutResIds, List<T> dates) {
        // A list passed in here is copied, so later changes to the caller's list don't reach the
        // adapter.
        this.data = dates  == null ? new ArrayList<T>() : new ArrayList<T>(dates);
        this.context = context;
        this.layoutResIds = layoutResIds;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        // Returns null past the end instead of throwing.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item with viewtype 1 and layoutResIds {a, b} is inflated from b.
        return data.get(position).getViewtype();
    }

    @Override
    public GMIMMultiRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A view type from 0 up to layoutResIds.length minus 1 inflates the layout at that index.
        if(viewType<layoutResIds.length){
            View view = LayoutInflater.from(this.context).inflate(layoutResIds[viewType], viewGroup, false);
            GMIMMultiRecyclerViewHolder baseViewHolder = new GMIMMultiRecyclerViewHolder(view);
            baseViewHolder.init(context);
            return baseViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GMIMMultiRecyclerViewHolder viewHolder, final int position) {
        convert(viewHolder, getItem(position),position,getItemViewType(position));
    }

    protected abstract void convert(GMIMMultiRecyclerViewHolder viewHolder, T item, int position,int viewtype);

    public void add(T mydata){
        data.add(mydata);
        notifyDataSetChanged();
    }

    public void add(int postition,T mydata){
        data.add(postition,mydata);
        notifyDataSetChanged();
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList(){
        return  data;
    }

    public void setList(List<T> list) {
        // Keeps the caller's list itself, not a copy, so add, remove and clear then change that
        // list too; this method does not notify.
        data = list;
    }

    public void updateItems(List<T> items ) {
        // A null list is ignored and the current items stay.
        if (items != null ) {
            setList(items);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int index ) {
        // An index at or past the end is ignored, but the adapter still refreshes.
        if (null!=data&&data.size()>index) {
            data.remove(index);
        }
        notifyDataSetChanged();
    }

    public void updateItem(int index,T item) {
        if (null!=data&&data.size()>index) {
            data.set(index,item);
        }
        notifyDataSetChanged();
    }
}
