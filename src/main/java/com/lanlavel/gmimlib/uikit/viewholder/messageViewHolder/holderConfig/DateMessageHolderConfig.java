/*
 * Pairs the date message view holder class with the item_date_message row layout, fixing both
 * values for the base config.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom.DateMessageViewHolder;

/**
 * 日期显示的ViewHolder
 */
public class DateMessageHolderConfig extends HolderConfig {

    public DateMessageHolderConfig(){
        super(DateMessageViewHolder.class, R.layout.item_date_message);
    }

}
