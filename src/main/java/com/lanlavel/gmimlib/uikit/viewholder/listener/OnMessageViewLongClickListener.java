package com.lanlavel.gmimlib.uikit.viewholder.listener;

import android.view.View;

import com.lanlavel.gmimlib.uikit.model.UIMessage;

public interface OnMessageViewLongClickListener {

    /**
     * Message item view长按的回调.
     *
     * @param message  被长按的消息对象
     * @param view     被点击的View.
     */
     void onMessageViewLongClick(View view,UIMessage message);
}
