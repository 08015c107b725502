/*
 * Pairs the unknown message view holder class with the item_unknown_message row layout, fixing
 * both values for the base config.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.UnknownMessageViewHolder;

/**
 * 未定义的消息的ViewHolder
 */
public class UnknownMessageHolderConfig extends HolderConfig {

    public UnknownMessageHolderConfig() {
        super(UnknownMessageViewHolder.class, R.layout.item_unknown_message);
    }
}
