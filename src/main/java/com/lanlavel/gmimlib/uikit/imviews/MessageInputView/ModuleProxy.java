/*
 * Host callbacks for input panel modules: send a built message, signal panel expansion, ask for a
 * collapse check, and query whether long-press is allowed.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView;

import com.lanlavel.gmimlib.uikit.model.UIMessage;

public interface ModuleProxy {
    /**
     * 发送消息
     *
     * @param uiMessage 发送的消息实体
     */
    void sendMessage(UIMessage uiMessage);

    /**
     * 输入面板展开。
     */
    void onInputPanelExpand();

    /**
     * 输入面板某一模块出现后，需要判断是否应该折叠整个输入面板
     */
    void shouldCollapseInputPanel();

    /**
     * 是否允许长按操作，正在语音输入时，消息列表不允许长按。
     */
    boolean isLongClickEnabled();
}
