package com.lanlavel.gmimlib.uikit.viewholder.listener;

import com.lanlavel.gmimlib.uikit.model.UIMessage;

public interface OnMessageClickListener {
    /**
     * Message item view点击的回调.
     *
     * @param message  被点击的消息
     */
    void onMessageClick(UIMessage message);
}
