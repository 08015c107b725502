package com.lanlavel.douhua.bubbleframe.uikit.adapter;

/**
 * 多个布局Item需要实现的接口
 */
public interface GMIMMultiQuickAdapterImp<T> {
    /**
     * 按布局类型填充Item，t对应当前Item的数据，type对应getBaseItemResource中的布局下标
     *
     * @param helper
     * @param t
     * @param position
     * @param type
     */
    public void convert(GMIMMultiViewHolder helper, T t, int position, int type);

    /**
     * item资源文件
     *
     * @return
     */
    public int[] getBaseItemResource();
}
