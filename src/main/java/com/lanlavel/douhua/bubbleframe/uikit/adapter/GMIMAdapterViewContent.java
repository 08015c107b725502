/*
 * Builds a multi-layout list adapter on demand and can back its items with a JSON snapshot in an
 * ACache store keyed by a mark id. getBaseAdapter(adapterImp) creates the adapter once and fills
 * it from the cache. Later server data goes through updateDataFromServer, which writes each
 * non-null list back to the cache whenever caching is on. Call setCacheEnable before
 * getBaseAdapter(adapterImp) so the first fill can find the cache key.
 */
package com.lanlavel.douhua.bubbleframe.uikit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanlavel.douhua.bubbleframe.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;
import com.ixrorel.appframe.cache.ACache;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GMIMAdapterViewContent<T extends GMIMBaseMultiListViewItemBean> {
    protected GMIMMultiQuickBaseAdapter<T> quickAdapter;
    private Context context;
    private Class<T> mClazz;
    /**
     * Caching is active only while this flag is true and mMarkId is non-empty; see isOpenCache.
     */
    private boolean mIsEnableCache = false;
    /**
     * Used as the ACache key under which the list JSON is stored.
     */
    private String mMarkId;

    public GMIMAdapterViewContent(Context mContext, Class<T> clazz) {
        super();
        context = mContext;
        mClazz = clazz;
    }

    /**
     * The adapter is created only on the first call; later calls return that same adapter and
     * ignore the adapterImp passed in.
     */
    public GMIMMultiQuickBaseAdapter<T> getBaseAdapter(final GMIMMultiQuickAdapterImp<T> adapterImp) {
        if (quickAdapter == null) {
            quickAdapter = new GMIMMultiQuickBaseAdapter<T>(context, adapterImp.getBaseItemResource()) {
                @Override
                protected void convert(GMIMMultiViewHolder helper, T item, int position, int itemViewType) {
                    adapterImp.convert(helper, item, position, itemViewType);
                }
            };
            // Seeds the new adapter from the cache using the mark id, whether or not the enable
            // flag is set; with no mark id it starts empty.
            quickAdapter.updateItems(getDataFromCache());
        }
        return quickAdapter;
    }

    public GMIMMultiQuickBaseAdapter<T> getBaseAdapter() {
        return quickAdapter;
    }

    /**
     * With a non-empty mark id this returns whatever deserializeList makes of the stored JSON;
     * otherwise it returns a new empty list.
     */
    private List<T> getDataFromCache() {
        List<T> list;
        if (mMarkId != null && (!TextUtils.isEmpty(mMarkId))) {
            String json = ACache.get(context).getAsString(mMarkId);
            list = GMIMJsonUtil.deserializeList(json, mClazz);
        } else {
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * Needs getBaseAdapter(adapterImp) to have run first, since quickAdapter is created there.
     */
    public void updateDataFromServer(List<T> object) {
        if (isOpenCache()) {
            // With caching on, a null list is ignored, so the current items and the cache stay as
            // they were.
            if (object != null) {
                quickAdapter.updateItems(object);
                saveToCache(object);
            }
        } else {
            quickAdapter.updateItems(object);
        }
    }

    private void saveToCache(List<T> object) {
        String json = GMIMJsonUtil.serialize(object);
        if (mMarkId != null && (!TextUtils.isEmpty(mMarkId))) {
            ACache.get(context).put(mMarkId, json);
        } else {
            Log.i("", "列表数据缓存标记不能为null或者空");
        }
    }

    public boolean isOpenCache() {
        return mIsEnableCache && !TextUtils.isEmpty(mMarkId);
    }


    /**
     * Sets the flag and the key together; changing the key later does not reload an adapter that
     * already exists.
     */
    public void setCacheEnable(boolean enable, String markid) {
        mIsEnableCache = enable;
        mMarkId = markid;
    }

    /**
     * Reports whether the cache holds a non-empty list, not whether caching is switched on.
     */
    public boolean getCacheEnable() {
        List<T> list = getDataFromCache();
        return list != null && (list.size() != 0);
    }

    /**
     * Writes an empty list's JSON under the key instead of removing the entry.
     */
    public void clearCache() {
        saveToCache(new ArrayList<T>());
    }
}
