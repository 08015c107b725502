/*
 * Callback for a tap on a message sender's avatar view.
 */
package com.lanlavel.gmimlib.uikit.viewholder.listener;

import android.view.View;

import com.lanlavel.gmimlib.uikit.model.UIMessage;

public interface OnMessageAvatorClickListener {
    void onAvatorClick(View view, UIMessage message);
}
