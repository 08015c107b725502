/*
 * Binds an image chat message row, loading the image URL through the inherited imageLoader into
 * the left view for incoming messages or the right view for outgoing ones. init finds the views,
 * rounds the image corners and widens both images to half the screen width. It also sets the error
 * and placeholder drawables on a per-holder ImageLoaderBean that every load reuses. For outgoing
 * messages, sendStatusSwitch then shows a mask, a spinner and a percentage while sending, or a
 * failure icon.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.common.ImageLoaderBean;
import com.lanlavel.gmimlib.uikit.imviews.RoundedImageView;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseInOrOutcomingMessageViewHolder;
import com.lanlavel.gmimlib.utils.ScreenUtil;

/**
 * 图片类型的Holder
 */
public class ImageMessageViewHolder extends BaseInOrOutcomingMessageViewHolder {

    protected RoundedImageView left_image;
    protected RoundedImageView right_image;
    private View right_mask;
    private View right_send_status;
    private View right_loading;
    private TextView right_progress_tv;

    /**
     * Load options shared by every loadImage call from this holder; init fills in the error and
     * placeholder resource ids.
     */
    ImageLoaderBean imageLoaderBean = new ImageLoaderBean();

    private MessagesListStyle mMessagesListStyle;

    @Deprecated
    public ImageMessageViewHolder(View itemView, MessagesListStyle style) {
        super(itemView);
        init(itemView);
        mMessagesListStyle = style;
    }

    @Override
    public void onBind(UIMessage message) {
        super.onBind(message);
        applyStyle(mMessagesListStyle, message);

        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // Loading is skipped when the view, the loader or the content is null, which leaves
            // the previous image in place.
            if (null != left_image && null != imageLoader && null != message.getContent()) {
                ImageMessage content = (ImageMessage) message.getContent();
                imageLoader.loadImage(left_image, content.getImgurl(), imageLoaderBean);
            }

        } else {
            if (null != right_image && null != imageLoader && null != message.getContent()) {
                ImageMessage content = (ImageMessage) message.getContent();
                imageLoader.loadImage(right_image, content.getImgurl(), imageLoaderBean);
            }

            // Only outgoing rows carry send state, so the overlay views are updated on the right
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
        left_image = (RoundedImageView) itemView.findViewById(R.id.left_image);
        right_image = (RoundedImageView) itemView.findViewById(R.id.right_image);
        right_mask = itemView.findViewById(R.id.right_mask);
        right_loading = itemView.findViewById(R.id.right_loading);
        right_progress_tv = (TextView) itemView.findViewById(R.id.right_progress_tv);
        right_send_status = itemView.findViewById(R.id.right_send_status);
        // Each side gets three corners rounded with the bubble radius and one set to zero, the
        // fourth argument for the left image and the third for the right, so the two sides mirror
        // each other.
        left_image.setCorners(R.dimen.message_bubble_corners_radius,R.dimen.message_bubble_corners_radius,R.dimen.message_bubble_corners_radius,0);
        right_image.setCorners(R.dimen.message_bubble_corners_radius,R.dimen.message_bubble_corners_radius,0,R.dimen.message_bubble_corners_radius);
        // The width is half the screen width taken from the client context, so 1080 pixels gives
        // 540. The casts require the left image to sit in a RelativeLayout and the right image in
        // a FrameLayout.
        int halfScreenWidth = ScreenUtil.getScreenWidth(GMIMClient.mContext) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) left_image.getLayoutParams();
        layoutParams.width = halfScreenWidth;
        left_image.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParamsRight = (FrameLayout.LayoutParams) right_image.getLayoutParams();
        layoutParamsRight.width = halfScreenWidth;
        right_image.setLayoutParams(layoutParamsRight);

        imageLoaderBean.errerResid = R.drawable.fao;
        imageLoaderBean.holderResid = R.drawable.fap;
    }

    /**
     * Any status other than SENDING, SENT or FAILED leaves the four overlay views as a previous
     * bind set them.
     */
    private void sendStatusSwitch(Message.SentStatus sentStatus, float progress) {
        if (sentStatus == Message.SentStatus.SENDING) {
            right_send_status.setVisibility(View.GONE);
            right_loading.setVisibility(View.VISIBLE);
            right_mask.setVisibility(View.VISIBLE);
            right_progress_tv.setVisibility(View.VISIBLE);
            // Progress is scaled by 100 and truncated, so 0.456 shows as "45%".
            right_progress_tv.setText(((int) (progress*100))+"%");
        } else if (sentStatus == Message.SentStatus.SENT) {
            right_send_status.setVisibility(View.GONE);
            right_mask.setVisibility(View.GONE);
            right_loading.setVisibility(View.GONE);
            right_progress_tv.setVisibility(View.GONE);
        } else if (sentStatus == Message.SentStatus.FAILED) {
            right_send_status.setVisibility(View.VISIBLE);
            right_mask.setVisibility(View.GONE);
            right_loading.setVisibility(View.GONE);
            right_progress_tv.setVisibility(View.GONE);
        }
    }

}
