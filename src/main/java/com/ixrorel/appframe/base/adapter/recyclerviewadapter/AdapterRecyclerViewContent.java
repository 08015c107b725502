/*
 * Builds one RecyclerQuickBaseAdapter for a list and can mirror its rows into an ACache entry as
 * JSON. Call setCacheEnable before the first getBaseAdapter(msImp) call if cached rows should be
 * preloaded, because the cache is read only when the adapter is created. getBaseAdapter(msImp)
 * must also run before updateDataFromServer, which uses the adapter it creates.
 * updateDataFromServer then replaces the rows and, when caching is on, writes them back under the
 * same key.
 */
package com.ixrorel.appframe.base.adapter.recyclerviewadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据加载(包含缓存)
 */
public class AdapterRecyclerViewContent<T extends BaseMultiListViewItemBean> {
	private Context context;
	private Class<T> mClazz;
	private boolean mIsEnableCache = false;
	private String mMarkId;
	protected RecyclerQuickBaseAdapter<T> quickAdapter;

	public AdapterRecyclerViewContent(Context mContext, Class<T> clazz) {
		this.context = mContext;
		mClazz = clazz;

	}

	
	/**
	 * Creates the adapter only on the first call; later calls return the same instance and ignore
	 * msImp.
	 */
	public RecyclerQuickBaseAdapter<T> getBaseAdapter(
			final MultiRecyclerViewQuickAdapterImp<T> msImp) {
		if (null == quickAdapter) {

			quickAdapter = new RecyclerQuickBaseAdapter<T>(context,msImp.getBaseItemResource()){

				@Override
				protected void convert(MultiRecyclerViewHolder helper, T item,
						int position, int itemViewType) {
					msImp.convert(helper, item, position, itemViewType);
				}
			};
			// Seeds the rows from the cache when a key is set; updateItems skips a null result.
			quickAdapter.updateItems(getDataFromCache());
		}
		return quickAdapter;
	}

	public RecyclerQuickBaseAdapter<T> getBaseAdapter() {
		return quickAdapter;
	}


	@SuppressWarnings("unchecked")
	private List<T> getDataFromCache() {
		List<T> items = null;
		if (mMarkId != null && !TextUtils.isEmpty(mMarkId)) {
			String json = ACache.get(context).getAsString(mMarkId);
			items=JsonUtil.deserializeList(json, mClazz);
		} else {
			items = new ArrayList<T>();
		}
		return items;
	}

	public void updateDataFromServer(final List<T> object) {
		// With caching on, a null list is ignored, so the stored copy is not overwritten with it.
		if (isOpenCache()) {
			if (object != null) {
				quickAdapter.updateItems(object);
				saveToCache(object);
			}
		} else {
			quickAdapter.updateItems(object);
		}
	}


	private void saveToCache(List<T> objects) {
		
		String json = JsonUtil.serialize(objects);
		if (mMarkId != null && !TextUtils.isEmpty(mMarkId)) {
			ACache.get(context).put(mMarkId, json);
		} else {
			Log.i("","列表数据缓存标记不能为null或者空");
		}
	}

	public boolean isOpenCache() {
		return mIsEnableCache && !TextUtils.isEmpty(mMarkId);
	}

	public void setCacheEnable(boolean enable, String id) {
		this.mIsEnableCache = enable;
		this.mMarkId = id;
	}

	/**
	 * Returns true only when the cache key holds a non-empty list, whatever the enable flag says.
	 */
	public boolean getCacheEnable() {
		List<T> data = getDataFromCache();
		if (data != null && data.size() != 0) {
			return true;
		}
		return false;
	}

	public void clearCache() {
		saveToCache(new ArrayList<T>());
	}

}
