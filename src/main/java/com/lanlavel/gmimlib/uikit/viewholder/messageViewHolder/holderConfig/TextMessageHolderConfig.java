/*
 * Pairs the text message view holder class with the item_text_message row layout, fixing both
 * values for the base config.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.TextMessageViewHolder;

/**
 * 文本的owner
 */
public class TextMessageHolderConfig extends HolderConfig {

    public TextMessageHolderConfig() {
        super(TextMessageViewHolder.class, R.layout.item_text_message);
    }
}
