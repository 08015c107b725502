package com.lanlavel.gmimlib.uikit.viewholder.listener;

import android.view.View;

import com.lanlavel.gmimlib.uikit.model.UIMessage;

public interface OnMessageViewClickListener {
    /**
     * Message item view点击的回调.
     *
     * @param message  被点击的消息
     */
    void onMessageViewClick(View view,UIMessage message);
}
