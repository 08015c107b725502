/*
 * Pairs the video message view holder class with the item_video_message row layout through the
 * HolderConfig constructor.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.VideoMessageViewHolder;

public class VideoMessageHolderConfig extends HolderConfig{

    public VideoMessageHolderConfig(){
        super(VideoMessageViewHolder.class, R.layout.item_video_message);
    }
}
