/*
 * Receives the total unread count after each stored incoming message.
 */
package com.lanlavel.gmimlib.uikit.uiobserver;

/**
 * 未读消息总数变化的监听
 */
public interface OnUnreadCountChangeListener {
    void onUnreadCountChanged(int count);
}
