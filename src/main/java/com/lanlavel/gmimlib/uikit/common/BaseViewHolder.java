/*
 * Generic recycler view holder; subclasses fill their views from one data item in onBind.
 */
package com.lanlavel.gmimlib.uikit.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
}
