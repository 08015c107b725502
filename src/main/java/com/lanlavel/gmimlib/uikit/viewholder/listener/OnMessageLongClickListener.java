package com.lanlavel.gmimlib.uikit.viewholder.listener;

import com.lanlavel.gmimlib.uikit.model.UIMessage;

public interface OnMessageLongClickListener {

    /**
     * Message item view长按的回调.
     *
     * @param message  被长按的消息对象
     */
     void onMessageLongClick(UIMessage message);
}
