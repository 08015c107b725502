/*
 * Caller-supplied row binding and layout ids, indexed by view type.
 */
package com.lanlavel.gmimlib.uikit.adapter;

public interface GMIMMultiQuickAdapterImp<T> {
	public void convert(GMIMMultiViewHolder helper, final T item, int position, int viewtype);
	
	public int[] getBaseItemResource();
}
