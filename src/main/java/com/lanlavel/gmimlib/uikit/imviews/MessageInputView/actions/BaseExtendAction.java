package com.lanlavel.gmimlib.uikit.imviews.MessageInputView.actions;

import android.content.Intent;

import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.Container;
import com.lanlavel.gmimlib.uikit.model.UIMessage;

import java.io.Serializable;

/**
 * Base extension Action, Used to produce a on-screen page of the panel.
 * <p/>
 */
public abstract class BaseExtendAction implements Serializable {
    /**
     * Transient, so a deserialized action has a null container and index 0 until setContainer and
     * setIndex run again.
     */
    private transient Container container;
    private transient int index;
    private String title;
    private int titleId;
    private int iconResId;
    private String money;

    protected BaseExtendAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    protected BaseExtendAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    /**
     * get targetId
     *
     * @return targetId
     */
    public String getTargetId() {
        // Needs setContainer first, or this throws a NullPointerException.
        return container.targetId;
    }

    /**
     * get ConversationType
     *
     * @return conversation type
     */
    public Conversation.ConversationType getSessionType() {
        return container.conversationType;
    }

    /**
     * get Icon ResId
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * get Title ResId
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


    public Container getContainer() {
        return container;
    }

    /**
     * 点击某一个 Action 响应的处理
     */
    public abstract void onClick();

    /**
     * Like getTargetId, this needs a container set first.
     */
    protected void sendMessage(UIMessage message) {
        container.proxy.sendMessage(message);
    }

    /**
     * 设置容器
     *
     * @param container 容器
     */
    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * 为该 ExtendAction 设置一个与此次 EXTEND 关联的唯一索引值。
     *
     * @param index
     */
    public void setIndex(int index) {
        // This value is what makeRequestCode places above the low 8 bits.
        this.index = index;
    }

    /**
     * 创建 requestCode
     *
     * @return 返回一个 int 值，封装了当前实际的 requestCode 与 Action 索引值。
     */
    protected int makeRequestCode(int requestCode) {
        // requestCode must be 0 to 255. The action index plus one goes in bits 8 and up, so a
        // result below 256 never comes from an action. Example: index 2 with requestCode 5 gives
        // (3 << 8) + 5 = 773.
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // 将 Index 值放置在 requestCode 的高 8 位。
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /**
     * activity回调结果
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data         返回的intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
