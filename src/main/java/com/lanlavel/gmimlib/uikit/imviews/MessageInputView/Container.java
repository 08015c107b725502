/*
 * Immutable bundle given to MessageInputView through setContainer: the conversation target id and
 * type stamped on every outgoing Message, and the ModuleProxy that receives sent messages and
 * input-panel-expand notices.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView;

import com.lanlavel.gmimlib.sdk.model.Conversation;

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
