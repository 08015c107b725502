/*
 * Pairs the image message view holder class with the item_image_message row layout, fixing both
 * values for the base config.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.ImageMessageViewHolder;

/**
 * 图片消息的ViewHolder
 */
public class ImageMessageHolderConfig extends HolderConfig {

    public ImageMessageHolderConfig() {
        super(ImageMessageViewHolder.class, R.layout.item_image_message);
    }

}
