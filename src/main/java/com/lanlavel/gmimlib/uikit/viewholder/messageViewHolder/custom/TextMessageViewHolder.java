/*
 * Binds a text chat message row, incoming on the left or outgoing on the right. onBind first calls
 * applyStyle, which sets the bubble background, auto-link mask, link colour and link behaviour on
 * the side that matches the message direction. It then sets the text and hands it to
 * MoonUtil.identifyFaceExpression. Views missing from the layout are skipped through null checks.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.MoonUtil;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseInOrOutcomingMessageViewHolder;

/**
 * 文本消息类型的Holder
 */
public class TextMessageViewHolder extends BaseInOrOutcomingMessageViewHolder {

    protected TextView left_text;
    protected ViewGroup left_bubble;

    protected TextView right_text;
    protected ViewGroup right_bubble;


    private MessagesListStyle mMessagesListStyle;

    @Deprecated
    public TextMessageViewHolder(View itemView, MessagesListStyle style) {
        super(itemView);
        init(itemView);
        mMessagesListStyle = style;
    }

    @Override
    public void onBind(UIMessage message) {
        super.onBind(message);
        // Style must come before setText: the auto-link mask is applied when text is set, so links
        // in the new text are detected only if the mask is already in place.
        applyStyle(mMessagesListStyle, message);

        //判断发的消息还是收到的消息
        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            if (null != left_bubble) {
                // Selection comes from the inherited isSelected, so the bubble's selected drawable
                // state follows the holder's selection on each bind.
                left_bubble.setSelected(isSelected());
            }

            if (null != left_text && null != message.getContent()) {
                TextMessage textMessage = (TextMessage) message.getContent();
                left_text.setText(textMessage.getContent());
                // The string is read back from the view after setText and passed with that same
                // view, so the expression handling works on the text exactly as the view stores
                // it.
                MoonUtil.identifyFaceExpression(GMIMClient.mContext, left_text, left_text.getText().toString(),
                        0);
            }



        } else {
            if (null != right_bubble) {
                right_bubble.setSelected(isSelected());
            }

            if (null != right_text && null != message.getContent()) {
                TextMessage textMessage = (TextMessage) message.getContent();
                right_text.setText(textMessage.getContent());
                MoonUtil.identifyFaceExpression(GMIMClient.mContext, right_text, right_text.getText().toString(),
                        0);
            }

        }
    }

    @Override
    public void applyStyle(MessagesListStyle style, UIMessage message) {
        super.applyStyle(style, message);

        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            if (null != left_bubble) {
                ViewCompat.setBackground(left_bubble, style.getIncomingBubbleDrawable());
            }
            if (null != left_text) {
                // Incoming and outgoing links take their colours from separate style getters,
                // while both sides share one auto-link mask.
                left_text.setAutoLinkMask(style.getTextAutoLinkMask());
                left_text.setLinkTextColor(style.getIncomingTextLinkColor());
                configureLinksBehavior(left_text);
            }

        } else {
            if (null != right_bubble) {
                ViewCompat.setBackground(right_bubble, style.getOutcomingBubbleDrawable());
            }
            if (null != right_text) {
                right_text.setAutoLinkMask(style.getTextAutoLinkMask());
                right_text.setLinkTextColor(style.getOutcomingTextLinkColor());
                configureLinksBehavior(right_text);
            }

        }


    }

    private void init(View itemView) {
        left_bubble = (ViewGroup) itemView.findViewById(R.id.left_bubble);
        left_text = (TextView) itemView.findViewById(R.id.left_messageText);

        right_bubble = (ViewGroup) itemView.findViewById(R.id.right_bubble);
        right_text = (TextView) itemView.findViewById(R.id.right_messageText);
    }
}
