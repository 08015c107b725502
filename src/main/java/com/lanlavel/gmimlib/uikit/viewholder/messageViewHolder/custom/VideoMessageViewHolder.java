/*
 * Binds a video chat message into a row that holds both an incoming (left) and an outgoing (right)
 * bubble. onBind picks the side from the message direction and loads a preview into that side's
 * rounded image through the inherited imageLoader. It then switches the play button, mask, spinner
 * and percentage text from the received or sent status and the progress fraction. init runs in the
 * constructor, before any bind: it looks up every view, rounds the images and sets the bubble
 * width to half the screen. The imageLoaderBean created with the holder is reused for every load
 * and carries the error and placeholder drawables.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.common.ImageLoaderBean;
import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.imviews.RoundedImageView;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseInOrOutcomingMessageViewHolder;
import com.lanlavel.gmimlib.utils.ScreenUtil;

import java.io.File;

import org.xutils.common.util.MD5;

/**
 * 视频消息的ViewHolder，继承于{@link BaseInOrOutcomingMessageViewHolder}
 */
public class VideoMessageViewHolder extends BaseInOrOutcomingMessageViewHolder {

    /**
     * Views of the incoming bubble, all found in init; the status switch uses them without null
     * checks.
     */
    protected RoundedImageView left_image;
    private FrameLayout left_video_fl;
    private ImageView left_play_bt;

    private View left_mask;
    private View left_loading;
    private TextView left_progress_tv;


    /**
     * Views of the outgoing bubble; right_send_status is shown only when sending has failed.
     */
    protected RoundedImageView right_image;
    private FrameLayout right_video_fl;
    private ImageView right_play_bt;

    private View right_mask;
    private View right_loading;
    private TextView right_progress_tv;
    private View right_send_status;



    /**
     * Style passed to applyStyle on every bind; it is stored after init, which does not use it.
     */
    private MessagesListStyle mMessagesListStyle;
    /**
     * A single bean per holder, reused for every image load, so the resources set in init apply to
     * both sides.
     */
    private ImageLoaderBean imageLoaderBean = new ImageLoaderBean();

    /**
     * super runs first, then init looks up the views, so the holder is complete before any onBind
     * call.
     */
    @Deprecated
    public VideoMessageViewHolder(View itemView, MessagesListStyle imessagesListStyle) {
        super(itemView);
        init(itemView);
        this.mMessagesListStyle = imessagesListStyle;
    }

    @Override
    public void onBind(UIMessage message) {
        super.onBind(message);
        applyStyle(mMessagesListStyle,message);
        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            if (left_image != null && imageLoader != null && message.getContent() != null) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                // A cached copy is used only when the message is downloaded and progress is 0. Its
                // path is the video cache directory, a slash, then the MD5 of the remote URL, so
                // one URL always maps to the same file. If that file is missing, or the message is
                // in any other state, the remote URL is loaded.
                if(message.getProgress() == 0 && message.getReceivedStatus() == Message.ReceivedStatus.DOWNLOADED){
                    String localurl = GMIMKitCostant.GMIMKIT_VIDEO_DOWNLOAD_CACHE_PATH + "/" + MD5.md5(videoMessage.getVideourl());
                    File file = new File(localurl);
                    if(file.exists()){
                        imageLoader.loadImage(left_image, localurl, imageLoaderBean);
                    }else{
                        imageLoader.loadImage(left_image,videoMessage.getVideourl(),imageLoaderBean);
                    }
                }else{
                    imageLoader.loadImage(left_image, videoMessage.getVideourl(), imageLoaderBean);
                }
            }
            // Runs even when the image load above was skipped because a view, the loader or the
            // content was null.
            recievedStatusSwitch(message.getReceivedStatus(), message.getProgress());
        }else {
            // The outgoing side always loads the remote URL; no cache lookup is made.
            if (right_image != null && imageLoader != null && message.getContent() != null) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                imageLoader.loadImage(right_image, videoMessage.getVideourl(), imageLoaderBean);
            }
            sendStatusSwitch(message.getSentStatus(), message.getProgress());
        }

    }
    /**
     * Returns null for every message unless a subclass overrides it.
     */
    protected Object getPayloadForImageLoader(UIMessage message) {
        return null;
    }

    @Override
    public void applyStyle(MessagesListStyle messagesListStyle,UIMessage message) {
        super.applyStyle(messagesListStyle,message);

    }


    /**
     * The casts assume the view types in the row layout; a different view type under one of these
     * ids throws ClassCastException.
     */
    private void init(View itemView){
        left_image = (RoundedImageView) itemView.findViewById(R.id.left_image);
        left_video_fl = (FrameLayout) itemView.findViewById(R.id.left_video_fl);
        left_play_bt = (ImageView) itemView.findViewById(R.id.left_play_bt);

        left_mask = itemView.findViewById(R.id.left_mask);
        left_loading = itemView.findViewById(R.id.left_loading);
        left_progress_tv = (TextView) itemView.findViewById(R.id.left_progress_tv);


        right_image = (RoundedImageView) itemView.findViewById(R.id.right_image);
        right_video_fl = (FrameLayout) itemView.findViewById(R.id.right_video_fl);
        right_play_bt = (ImageView) itemView.findViewById(R.id.right_play_bt);

        right_mask = itemView.findViewById(R.id.right_mask);
        right_loading = itemView.findViewById(R.id.right_loading);
        right_progress_tv = (TextView) itemView.findViewById(R.id.right_progress_tv);

        right_send_status = itemView.findViewById(R.id.right_send_status);

        // Passes 0 for the fourth corner on the left image and for the third corner on the right,
        // so each side gets one unrounded corner in a different position.
        left_image.setCorners(R.dimen.message_bubble_corners_radius,R.dimen.message_bubble_corners_radius,R.dimen.message_bubble_corners_radius, 0);
        right_image.setCorners(R.dimen.message_bubble_corners_radius,R.dimen.message_bubble_corners_radius,0, R.dimen.message_bubble_corners_radius);

        // Half the screen width, e.g. 1080 px gives 540. On the left it sizes the frame container;
        // on the right it sizes the image itself. The casts require the left frame's parent to be
        // a RelativeLayout and the right image's parent to be a FrameLayout.
        int sw = ScreenUtil.getScreenWidth(GMIMClient.mContext)/2;
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) left_video_fl.getLayoutParams();
        layoutParams1.width = sw;
        left_video_fl.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) right_image.getLayoutParams();
        layoutParams2.width = sw;
        right_image.setLayoutParams(layoutParams2);
        // Error and placeholder drawables used by every load through imageLoaderBean.
        imageLoaderBean.errerResid = R.drawable.fao;
        imageLoaderBean.holderResid = R.drawable.fap;
    }

    /**
     * SENDING shows the mask, spinner and percentage and hides play and the failure marker. SENT
     * shows only play, and FAILED shows play plus the failure marker. Any other status leaves the
     * views as the previous bind set them. progerss is a fraction: 0.456 × 100 = 45.6, cast to
     * int, gives "45%".
     */
    private void sendStatusSwitch(Message.SentStatus status,float progerss){
        if(status == Message.SentStatus.SENDING){
            right_play_bt.setVisibility(View.GONE);
            right_send_status.setVisibility(View.GONE);
            right_loading.setVisibility(View.VISIBLE);
            right_mask.setVisibility(View.VISIBLE);
            right_progress_tv.setVisibility(View.VISIBLE);
            right_progress_tv.setText((int)(progerss*100)+"%");
        }else if(status == Message.SentStatus.SENT){
            right_play_bt.setVisibility(View.VISIBLE);
            right_send_status.setVisibility(View.GONE);
            right_mask.setVisibility(View.GONE);
            right_loading.setVisibility(View.GONE);
            right_progress_tv.setVisibility(View.GONE);
        }else if(status == Message.SentStatus.FAILED){
            right_play_bt.setVisibility(View.VISIBLE);
            right_send_status.setVisibility(View.VISIBLE);
            right_mask.setVisibility(View.GONE);
            right_loading.setVisibility(View.GONE);
            right_progress_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors sendStatusSwitch for the incoming side, which has no failure marker. DOWNLOADED and
     * FAILED therefore give the same visibility, and other statuses change nothing. A progress of
     * 0.999 shows "99%" because the cast truncates.
     */
    private void recievedStatusSwitch(Message.ReceivedStatus status,float progerss){
       if(status == Message.ReceivedStatus.DOWNLOADING){
           left_play_bt.setVisibility(View.GONE);
           left_loading.setVisibility(View.VISIBLE);
           left_mask.setVisibility(View.VISIBLE);
           left_progress_tv.setVisibility(View.VISIBLE);
           left_progress_tv.setText((int)(progerss*100)+"%");
       }else if(status == Message.ReceivedStatus.DOWNLOADED){
           left_play_bt.setVisibility(View.VISIBLE);
           left_mask.setVisibility(View.GONE);
           left_loading.setVisibility(View.GONE);
           left_progress_tv.setVisibility(View.GONE);
       }else if(status == Message.ReceivedStatus.FAILED){
           left_play_bt.setVisibility(View.VISIBLE);
           left_mask.setVisibility(View.GONE);
           left_loading.setVisibility(View.GONE);
           left_progress_tv.setVisibility(View.GONE);
       }
    }
}
