package com.ixrorel.appframe.base.adapter;

/**
 *       
 * <br>主要任务：MultiQuickBaseAdapter接口
 * 
 *
 */
public interface MultiQuickAdapterImp<T> {

	/**可重置ItemView资源文件*/
	int[] getBaseItemResource();
	
	/** convert回调函数*/
	void convert(MultiViewHolder helper, T item, int position,int itemViewType);
	
}
