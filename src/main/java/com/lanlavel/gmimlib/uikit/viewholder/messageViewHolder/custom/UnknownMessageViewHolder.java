/*
 * Fallback message holder whose binding does nothing, so the row keeps whatever its inflated
 * layout shows, whatever the message holds.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.view.View;

import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseMessageViewHolder;

/**
 * 未知消息类型的Holder，布局为空，不显示内容
 */
public class UnknownMessageViewHolder extends BaseMessageViewHolder {

    public UnknownMessageViewHolder(View itemView, MessagesListStyle style) {
        super(itemView);
    }

    @Override
    public void onBind(UIMessage message) {
    }
}
