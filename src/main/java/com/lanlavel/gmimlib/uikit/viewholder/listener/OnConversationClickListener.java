/*
 * Callbacks for a tap on a conversation item; one form passes just the conversation, the other
 * also passes the tapped view.
 */
package com.lanlavel.gmimlib.uikit.viewholder.listener;

import android.view.View;

import com.lanlavel.gmimlib.sdk.model.Conversation;

public interface OnConversationClickListener {
    /**
     * Dialog view点击的回调.
     *
     * @param dialog 被点击的会话对象.
     */
    void onDialogClick(Conversation dialog);

    void onDialogViewClick(View view,Conversation dialog);
}
