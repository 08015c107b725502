/*
 * Callbacks for a long press on a conversation item, with or without the pressed view being passed
 * as well.
 */
package com.lanlavel.gmimlib.uikit.viewholder.listener;

import android.view.View;

import com.lanlavel.gmimlib.sdk.model.Conversation;

public interface OnConversationLongClickListener {
    /**
     * Dialog view长按的回调.
     *
     * @param dialog 被长按的会话对象.
     */
    void onDialogLongClick(Conversation dialog);
    void onDialogViewLongClick(View view,Conversation dialog);
}
