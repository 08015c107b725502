/*
 * Pairs the audio message view holder class with the item_audio_message row layout through the
 * HolderConfig constructor.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.AudioMessageViewHolder;

public class AudioMessageHolderConfig extends HolderConfig{
    public AudioMessageHolderConfig(){
        super(AudioMessageViewHolder.class, R.layout.item_audio_message);
    }
}
