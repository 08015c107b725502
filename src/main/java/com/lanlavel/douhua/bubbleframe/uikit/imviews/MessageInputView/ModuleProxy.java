/*
 * Callbacks through which the input view hands over built messages and reports panel expansion to
 * its host.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView;

import com.lanlavel.douhua.bubbleframe.uikit.model.UIMessage;

public interface ModuleProxy {

    void shouldCollapseInputPanel();

    void sendMessage(UIMessage message);

    boolean isLongClickEnabled();

    void onInputPanelExpand();
}
