/*
 * Binds a sticker chat message row. onBind loads the StickerMessage's sticker through the
 * inherited imageLoader into the left view for incoming messages or the right view for outgoing
 * ones. It reuses one ImageLoaderBean whose error and placeholder drawables are set in init.
 * Outgoing rows also toggle a failure icon from the sent status.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.view.View;
import android.widget.ImageView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.uikit.common.ImageLoaderBean;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseInOrOutcomingMessageViewHolder;

/**
 * 表情消息类型的Holder
 */
public class StickerMessageViewHolder extends BaseInOrOutcomingMessageViewHolder {

    protected ImageView left_sticker;
    protected ImageView right_sticker;
    private View right_send_status;
    /**
     * Load options shared by every sticker load from this holder; init sets their error and
     * placeholder resource ids.
     */
    ImageLoaderBean imageLoaderBean = new ImageLoaderBean();

    private MessagesListStyle mMessagesListStyle;

    @Deprecated
    public StickerMessageViewHolder(View itemView, MessagesListStyle style) {
        super(itemView);
        init(itemView);
        mMessagesListStyle = style;
    }

    @Override
    public void onBind(UIMessage message) {
        super.onBind(message);
        applyStyle(mMessagesListStyle, message);

        //判断发的消息还是收到的消息
        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // Nothing is loaded when the view, the loader or the content is null, so a recycled
            // row keeps its previous sticker.
            if (null != left_sticker && null != imageLoader && null != message.getContent()) {
                StickerMessage content = (StickerMessage) message.getContent();
                imageLoader.loadImage(left_sticker, content.getSticker(), imageLoaderBean);
            }


        } else {
            if (null != right_sticker && null != imageLoader && null != message.getContent()) {
                StickerMessage content = (StickerMessage) message.getContent();
                imageLoader.loadImage(right_sticker, content.getSticker(), imageLoaderBean);
            }
            // Only outgoing rows carry send state, so the failure icon is updated on the right
            // side alone.
            sendStatusSwitch(message.getSentStatus(), message.getProgress());
        }

    }


    /**
     * Custom payload for the image loader; none by default.
     *
     * @param message for which payload should be taken
     * @return returns an payload object
     */
    @SuppressWarnings("WeakerAccess")
    protected Object getPayloadForImageLoader(UIMessage message) {
        return null;
    }


    @Override
    public void applyStyle(MessagesListStyle style, UIMessage message) {
        super.applyStyle(style, message);
    }

    private void init(View itemView) {
        left_sticker = (ImageView) itemView.findViewById(R.id.left_sticker);
        right_sticker = (ImageView) itemView.findViewById(R.id.right_sticker);
        right_send_status = itemView.findViewById(R.id.right_send_status);
        imageLoaderBean.errerResid = R.drawable.fao;
        imageLoaderBean.holderResid = R.drawable.fap;
    }

    /**
     * Only the failure icon is driven here: it is shown for FAILED and hidden for SENDING and
     * SENT. Any other status leaves the icon as a previous bind set it.
     */
    private void sendStatusSwitch(Message.SentStatus sentStatus, float progress) {
        if (sentStatus == Message.SentStatus.SENDING) {
            right_send_status.setVisibility(View.GONE);
        } else if (sentStatus == Message.SentStatus.SENT) {
            right_send_status.setVisibility(View.GONE);
        } else if (sentStatus == Message.SentStatus.FAILED) {
            right_send_status.setVisibility(View.VISIBLE);
        }
    }

}
