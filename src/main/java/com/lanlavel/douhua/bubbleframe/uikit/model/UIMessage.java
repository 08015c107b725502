/*
 * Extends the IM library's UIMessage with one more field, the comment being replied to, so comment
 * input can carry its reply target along with the message.
 */
package com.lanlavel.douhua.bubbleframe.uikit.model;

import com.lanlavel.douhua.net.bean.douhuaquan.BbsCommentBean;

/**
 * 评论输入用的消息：在IM库的UIMessage上加上被回复的评论（回复别人时不为空）
 */
public class UIMessage extends com.lanlavel.gmimlib.uikit.model.UIMessage {

    private BbsCommentBean bbsCommentBean;

    public BbsCommentBean getBbsCommentBean() {
        return bbsCommentBean;
    }

    public void setBbsCommentBean(BbsCommentBean bbsCommentBean) {
        this.bbsCommentBean = bbsCommentBean;
    }
}
