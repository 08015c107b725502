/*
 * Supplies layouts indexed by view type and binds one item to its holder on each bind.
 */
package com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter;

public interface GMIMMultiRecyclerViewQuickAdapterImp<T> {

    int [] getBaseItemResource();

    void convert(GMIMMultiRecyclerViewHolder baseViewHolder, T item, int position, int viewtype);

}
