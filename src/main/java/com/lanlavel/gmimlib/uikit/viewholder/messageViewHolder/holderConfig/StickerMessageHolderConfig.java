/*
 * Pairs the sticker message view holder class with the item_sticker_message row layout, fixing
 * both values for the base config.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.StickerMessageViewHolder;

/**
 * 表情消息的owner
 */
public class StickerMessageHolderConfig extends HolderConfig {

    public StickerMessageHolderConfig() {
        super(StickerMessageViewHolder.class, R.layout.item_sticker_message);
    }
}
