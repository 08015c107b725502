/*
 * Wraps a MultiQuickBaseAdapter and optionally keeps its list as JSON in ACache under a mark id.
 * The adapter is built on the first getBaseAdapter(imp) call from the layouts and convert callback
 * of the MultiQuickAdapterImp. It is then filled from the cache, so setCacheEnable must come first
 * for stored rows to appear. updateDataFromServer dereferences quickAdapter, so it needs that
 * first call. When caching is on, it also writes the new list back.
 */
package com.ixrorel.appframe.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配Content类
 *
 * 约束mAdapter的变化 并通过向外提供接口 来通知mAdapter改变对UI的显示<br>
 */
public class AdapterViewContent<T extends BaseMultiListViewItemBean> {

	/**
	 * 适配mAdapter对象
	 */
	protected MultiQuickBaseAdapter<T> quickAdapter;
	
	private Context context;
	private Class<T> mClazz;
	
	public AdapterViewContent(Context mContext, Class<T> clazz) {
		this.context = mContext;
		this.mClazz = clazz;
	}

	private boolean mIsEnableCache = false;
	private String mMarkId;

	/**
	 * 获取适配器，首次调用时创建并加载缓存数据
	 */
	public MultiQuickBaseAdapter<T> getBaseAdapter(MultiQuickAdapterImp<T> adapterImp) {
		if (quickAdapter == null) {
			quickAdapter = new MultiQuickBaseAdapter<T>(context,adapterImp.getBaseItemResource()){
				@Override
				protected void convert(MultiViewHolder helper, T item, int position, int itemViewType) {
					adapterImp.convert(helper, item, position, itemViewType);
				}
			};
			// Cache reads depend only on mMarkId, not on mIsEnableCache, so a set mark id loads
			// stored data even with caching disabled.
			quickAdapter.updateItems(getDataFromCache());
		}
		return quickAdapter;
	}

	/**
	 * Returns null until the overload taking an adapter implementation has run.
	 */
	public MultiQuickBaseAdapter<T> getBaseAdapter() {
		return quickAdapter;
	}

	/**
	 * 从缓存中数据
	 */
	private List<T> getDataFromCache() {
		List<T> beans = null;
		if (mMarkId != null && !TextUtils.isEmpty(mMarkId)) {
			String jsonString = ACache.get(context).getAsString(mMarkId);
			beans = JsonUtil.deserializeList(jsonString, mClazz);
		} else {
			beans = new ArrayList<T>();
		}
		return beans;
	}

	public void updateDataFromServer(List<T> object) {
		if (isOpenCache()) {
			// With caching on, a null list is ignored and the old rows stay. Without caching, null
			// is passed straight to updateItems.
			if (object != null) {
				quickAdapter.updateItems(object);
				saveToCache(object);
			}
		} else {
			quickAdapter.updateItems(object);
		}
	}

	private void saveToCache(List<T> object) {
		String jsonStr = JsonUtil.serialize(object);
		if (mMarkId != null && !TextUtils.isEmpty(mMarkId)) {
			ACache.get(context).put(mMarkId, jsonStr);
		} else {
			Log.i("", "列表数据缓存标记不能为null或者空");
		}
	}

	
	public boolean isOpenCache() {
		return mIsEnableCache && !TextUtils.isEmpty(mMarkId);
	}

	/**
	 * 是否启用缓存功能
	 */
	public void setCacheEnable(boolean IsEnableCache, String MarkId) {
		this.mIsEnableCache = IsEnableCache;
		this.mMarkId = MarkId;
	}

	/**
	 * 返回是否有缓存数据
	 */
	public boolean getCacheEnable() {
		// Reports whether the cache holds a non-empty list for mMarkId, not whether caching is
		// enabled.
		List<T> list = getDataFromCache();
		if (list == null || list.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// Overwrites the entry with the serialized empty list, so later reads return no rows.
		saveToCache(new ArrayList<T>());
	}
}
