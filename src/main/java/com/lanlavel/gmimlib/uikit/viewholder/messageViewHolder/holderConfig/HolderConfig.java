/*
 * Pairs a row layout resource id with the view holder class that binds it; the package-private
 * constructor limits creation to this package.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseMessageViewHolder;

public class HolderConfig {

    public int layout;

    public Class<? extends BaseMessageViewHolder> holder;


    HolderConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        this.holder = holder;
        this.layout = layout;
    }
}
