/*
 * Wraps one recycler adapter and keeps its items in an ACache entry keyed by a mark id, stored as
 * JSON through GMIMJsonUtil. getBaseAdapter(adapterImp) creates the adapter once, hands binding to
 * adapterImp and seeds it from the cache. Later, updateDataFromServer replaces the items and
 * writes them back when caching is on. Call setCacheEnable before the first
 * getBaseAdapter(adapterImp), because the cache is only read when the adapter is created.
 */
package com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;
import com.ixrorel.appframe.cache.ACache;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GMIMAdapterRecyclerViewContent<T extends GMIMBaseMultiListViewItemBean> {

    private Context context;
    private String mMarkId;
    private boolean mIsEnableCache = false;

    private Class<T> mClazz;

    public GMIMAdapterRecyclerViewContent(Context mContext, Class<T> cl) {
        this.context = mContext;
        this.mClazz = cl;
    }

    protected GMIMRecyclerQuickBaseAdapter<T> quickAdapter;

    public GMIMRecyclerQuickBaseAdapter<T> getBaseAdapter(final GMIMMultiRecyclerViewQuickAdapterImp<T> adapterImp){
        // Only the first call builds the adapter; later calls return that same adapter and ignore
        // whatever adapterImp they pass.
        if(quickAdapter==null){
            quickAdapter = new GMIMRecyclerQuickBaseAdapter<T>(context, adapterImp.getBaseItemResource()) {
                @Override
                protected void convert(GMIMMultiRecyclerViewHolder holder, T item, int position, int viewtype) {
                    adapterImp.convert(holder,item,position,viewtype);
                }
            };
            quickAdapter.updateItems(getDataFromCache());
        }
        return quickAdapter;
    }

    public GMIMRecyclerQuickBaseAdapter<T> getBaseAdapter(){
        return quickAdapter;
    }

    private List<T> getDataFromCache() {
        List<T> data = null;
        // Reads the cache whenever a mark id is set, even with caching disabled; with no id it
        // returns an empty list.
        if(mMarkId!=null&&!TextUtils.isEmpty(mMarkId)) {
            String cachedata = ACache.get(context).getAsString(mMarkId);
            data = GMIMJsonUtil.deserializeList(cachedata, mClazz);
        }else{
            data = new ArrayList<T>();
        }
        return data;
    }

    public void updateDataFromServer(List<T> object){
        // quickAdapter must already exist from getBaseAdapter(adapterImp). With caching on, a null
        // list is skipped entirely; otherwise updateItems ignores null itself.
        if(isOpenCache()){
            if(object!=null){
                quickAdapter.updateItems(object);
                saveToCache(object);
            }
        }else{
            quickAdapter.updateItems(object);
        }
    }

    private void saveToCache(List<T> object) {
        String serialize = GMIMJsonUtil.serialize(object);
        if(mMarkId!=null&&!TextUtils.isEmpty(mMarkId)) {
            ACache.get(context).put(mMarkId, serialize);
        }else{
            Log.i("","列表数据缓存标记不能为null或者空");
        }
    }



    public boolean isOpenCache(){
        // Caching counts as on only when the flag is set and the mark id is non-empty.
        return mIsEnableCache&&!TextUtils.isEmpty(mMarkId);
    }

    /**
     * 启用还是停用缓存标记
     * @param enable
     * @param marktag
     */
    public void setCacheEnable(boolean enable,String marktag){
        mIsEnableCache=enable;
        mMarkId = marktag;
    }

    /**
     * 是否有缓存
     * <pre>
     *     使用这个方法确定是否初始化的时候使用缓存数据显示,
     *     如果缓存为null,时候比较适合显示loading
     * </pre>
     * @return
     */
    public boolean getCacheEnable(){
        // Deserializes the whole cached list on every call.
        List<T> list = getDataFromCache();
        return !(list==null||list.size()==0);
    }

    public void clearCache(){
        // Writes the JSON of an empty list under the mark id instead of removing the entry,
        // whatever the enable flag says.
        List<T> list=new ArrayList<>();
        saveToCache(list);
    }
}
