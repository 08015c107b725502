/*
 * Wraps a multi-type list adapter and can keep its items as JSON in an ACache entry named by a
 * mark id. The first getBaseAdapter(adapterImp) call builds the adapter, sends each row's binding
 * to the given implementation and loads it with any cached list. updateDataFromServer replaces the
 * items and, when caching is on, writes them back to the cache. Call setCacheEnable before that
 * first getBaseAdapter call if cached rows should appear at creation. Call
 * getBaseAdapter(adapterImp) before updateDataFromServer so that quickAdapter is not null.
 */
package com.lanlavel.gmimlib.uikit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;
import com.ixrorel.appframe.cache.ACache;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GMIMAdapterViewContent<T extends GMIMBaseMultiListViewItemBean> {
	protected GMIMMultiQuickBaseAdapter<T> quickAdapter;
	private Context context;
	private Class<T> mClazz;
	private boolean mIsEnableCache;
	private String mMarkId;
	
	public GMIMAdapterViewContent(Context mContext ,Class<T> clazz) {
		this.mIsEnableCache = false;
		this.context = mContext;
		this.mClazz = clazz;
	}
	
	public GMIMMultiQuickBaseAdapter<T> getBaseAdapter(final GMIMMultiQuickAdapterImp<T> adapterImp){
		// Later calls return the existing adapter and ignore the new adapterImp.
		if(quickAdapter == null){
			quickAdapter = new GMIMMultiQuickBaseAdapter<T>(context, adapterImp.getBaseItemResource()) {
				@Override
				protected void convert(GMIMMultiViewHolder holder, T item , int position, int viewtype) {
					adapterImp.convert(holder,item,position, viewtype);
				}
			};
			quickAdapter.updateItems(getDataFromCache());
		}
		
		return quickAdapter;
	}
	
	public GMIMMultiQuickBaseAdapter<T> getBaseAdapter(){
		return quickAdapter;
	}
	
	private List<T> getDataFromCache() {
		List<T> list;
		// The cache is read whenever a mark id is set, even when mIsEnableCache is false.
		if(mMarkId == null || TextUtils.isEmpty(mMarkId)){
			list = new ArrayList<T>();
		}else{
			String result = ACache.get(context).getAsString(mMarkId);
			list = GMIMJsonUtil.deserializeList(result, mClazz);
		}
		return list;
	}

	public void updateDataFromServer(final List<T> object){
		if(isOpenCache()){
			// With caching on, a null list is skipped, so the shown items and the cache stay as
			// they were; with caching off it goes straight to updateItems.
			if(object != null){
				quickAdapter.updateItems(object);
				saveToCache(object);
			}
		}else{
			quickAdapter.updateItems(object);
		}
	}

	private void saveToCache(List<T> object) {
		String data = GMIMJsonUtil.serialize(object);
		// Without a mark id nothing is written and only a log line is left.
		if(mMarkId == null || TextUtils.isEmpty(mMarkId)){
			Log.i("", "列表数据缓存标记不能为null或者空");
		}else{
			ACache.get(context).put(mMarkId, data);
		}
	}
	
	public boolean isOpenCache() {
		return (mIsEnableCache && !TextUtils.isEmpty(mMarkId));
	}

	public void setCacheEnable(boolean enableCache, String markid) {
		this.mIsEnableCache = enableCache;
		this.mMarkId = markid;
	}
	
	/**
	 * Returns true only when the cache holds a non-empty list for the current mark id, whatever
	 * the enable flag says.
	 */
	public boolean getCacheEnable() {
		List<T> list = getDataFromCache();
		return !(list == null || list.size() == 0);
	}
	
	public void clearCache(){
		// Clears the cache by storing a serialized empty list, not by removing the entry.
		saveToCache(new ArrayList<T>());
	}
}
