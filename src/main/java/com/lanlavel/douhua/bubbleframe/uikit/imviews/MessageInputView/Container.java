/*
 * Bundles a target id, a conversation type and a ModuleProxy so they reach the input view as one
 * argument. All fields are public and final, so a Container cannot be reassigned after
 * construction.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView;

import com.lanlavel.gmimlib.sdk.model.Conversation;

/**
 * desc 用于向InputView中传递参数
 */

public class Container {
    public final String targetId;
    public final Conversation.ConversationType conversationType;
    public final ModuleProxy proxy;

    public Container(String targetId, Conversation.ConversationType conversationType, ModuleProxy proxy) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.proxy = proxy;
    }
}
