/*
 * An abstract, serializable item for the input panel's extension bar. It holds an icon resource, a
 * title (a resource id or plain text) and an optional money string. The container and index are
 * transient and are set after construction through setContainer and setIndex. getTargetId,
 * getSessionType and sendMessage all read the container, so setContainer must be called before any
 * of them. makeRequestCode packs the index into the high bits of a request code so that activity
 * results can be traced back to the item that started them.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.actions;

import android.content.Intent;

import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.Container;
import com.lanlavel.douhua.bubbleframe.uikit.model.UIMessage;

import java.io.Serializable;

/**
 * 输入控件扩展栏的条目项，用于自定义
 */
public abstract class BaseExtendAction implements Serializable {
    private int iconResId;
    private int titleId;
    private String title;
    private String money;
    /**
     * Transient, so it is not kept through serialization and has to be set again with setContainer
     * afterwards.
     */
    private transient Container container;
    /**
     * Also transient; makeRequestCode reads it, so setIndex should be called first, otherwise
     * index 0 is used.
     */
    private transient int index;

    /**
     * Sets only the resource id, which leaves title null until setTitle is called.
     */
    protected BaseExtendAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    /**
     * Sets only the text title, which leaves titleId at 0.
     */
    protected BaseExtendAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }


    public String getTargetId() {
        return container.targetId;
    }

    /**
     * 获取会话类型
     */
    public Conversation.ConversationType getSessionType() {
        return container.conversationType;
    }

    /**
     * 获取Icon资源ID
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * 获取标题文字的资源ID
     */
    public int getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * 用于集成类库操作输入面板的容器
     */
    public Container getContainer() {
        return container;
    }


    /**
     * 条目项被点击时调用此法方法
     * {@link #getContainer}返回的集成界面对象有可能是一个Fragment，注意对引用所导致的内存泄露问题
     */
    public abstract void onClick();

    /**
     * 跳转Acitivity时返回的结果
     *
     * @param requestCode 用于确定返回数据来源
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void sendMessage(UIMessage message) {
        // Delegates to the container's proxy, so a container that has not been set causes a
        // NullPointerException.
        container.proxy.sendMessage(message);
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected int makeRequestCode(int requestCode) {

        // 高8位为ExtendAction索引，低8位请求码
        final int REQUEST_CODE_MAX = 0xff;
        // Rejects any code outside 0..255. For example, 256 & 0xff gives 0, which is not equal to
        // 256, so it throws.
        if ((requestCode & REQUEST_CODE_MAX) != requestCode) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }

        // For index 2 and requestCode 5: ((2+1)<<8)+5 = 768+5 = 773 (0x305). The +1 keeps the high
        // byte nonzero even for index 0, which gives 0x100 plus the code.
        return ((index + 1) << 8) + (requestCode & REQUEST_CODE_MAX);
    }
}
