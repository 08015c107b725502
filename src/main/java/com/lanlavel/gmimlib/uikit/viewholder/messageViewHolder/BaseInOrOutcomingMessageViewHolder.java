/*
 * Base for message view holders whose layout holds both a left (received) and a right (sent) part.
 * init finds both bubbles and avatars by id and prepares image options that use the default head
 * as placeholder and error image. onBind acts only on private conversations: it shows the side
 * that matches the message direction, hides the other, and loads the sender's portrait from the
 * local user-info store into that side's avatar. applyStyle sizes only the avatar on the matching
 * side, using the style's incoming or outgoing dimensions.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.common.ImageLoaderBean;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;

public abstract class BaseInOrOutcomingMessageViewHolder extends BaseMessageViewHolder {
    /**
     * Any of these may be null when a layout lacks that id, which is why every use is
     * null-checked.
     */
    protected RelativeLayout left_message,right_message;
    protected ImageView left_userAvatar,right_userAvatar;
    private ImageLoaderBean imageLoaderBean;

    public BaseInOrOutcomingMessageViewHolder(View itemView) {
        super(itemView);
        init(itemView);
    }

    public BaseInOrOutcomingMessageViewHolder(View itemView, Object tag) {
        super(itemView, tag);
        init(itemView);
    }

    @Override
    public void onBind(UIMessage message) {

        // Non-private conversations return here without touching visibility or avatars.
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE)
            return;

        // RECEIVE uses the left side; every other direction uses the right side.
        if (message.getMessage().getMessageDirection()== Message.MessageDirection.RECEIVE){
            if (this.left_message!=null){
                this.left_message.setVisibility(View.VISIBLE);
            }

            if (this.right_message!=null){
                this.right_message.setVisibility(View.GONE);
            }

            if (this.left_userAvatar!=null){
                // The portrait is looked up by sender id in the local store on each bind.
                UserInfo userInfo = GMIMClient.mMessageHandlerDb.getUserInfo(message.getSenderUserId());

                boolean isAvatarExists=true;
                if (imageLoader == null)
                    isAvatarExists = false;
                // Only the received side also requires a user-info provider. On the sent side a
                // stored portrait loads even without one.
                if (GMIMClient.getUserInfoProvider() == null)
                    isAvatarExists = false;
                if (userInfo == null)
                    isAvatarExists = false;
                else if (TextUtils.isEmpty(userInfo.getPortrait()))
                    isAvatarExists = false;

                if (isAvatarExists) {
                    // imageLoader is inherited. It is used only when it and a non-empty portrait
                    // are both present.
                    imageLoader.loadImage(left_userAvatar,userInfo.getPortrait(),imageLoaderBean);
                } else {
                    if (imageLoader!=null){
                        // With no portrait the loader is still called, with a null URL and the
                        // default-head options; if imageLoader is null nothing is loaded at all.
                        imageLoader.loadImage(left_userAvatar,null,imageLoaderBean);
                    }
                }
            }
        }else{
            if (this.left_message!=null){
                this.left_message.setVisibility(View.GONE);
            }

            if (this.right_message!=null){
                this.right_message.setVisibility(View.VISIBLE);
            }

            if (this.right_userAvatar!=null){
                UserInfo userInfo = GMIMClient.mMessageHandlerDb.getUserInfo(message.getSenderUserId());

                boolean isAvatarExists=true;
                if (imageLoader == null)
                    isAvatarExists = false;
                if (userInfo == null)
                    isAvatarExists = false;
                else if (TextUtils.isEmpty(userInfo.getPortrait()))
                    isAvatarExists = false;

                if (isAvatarExists) {
                    imageLoader.loadImage(this.right_userAvatar,userInfo.getPortrait(),imageLoaderBean);
                } else {
                    if (imageLoader!=null){
                        imageLoader.loadImage(this.right_userAvatar,null,imageLoaderBean);
                    }
                }
            }
        }
    }

    /**
     * Resizes only the avatar on the side that matches the direction, by writing into its existing
     * layout params; the other avatar keeps its size.
     */
    public void applyStyle(MessagesListStyle style, UIMessage message) {
        if (message.getMessage().getMessageDirection()== Message.MessageDirection.RECEIVE){
            if (this.left_userAvatar!=null){
                this.left_userAvatar.getLayoutParams().width=style.getIncomingAvatarWidth();
                this.left_userAvatar.getLayoutParams().height=style.getIncomingAvatarHeight();
            }
        }else{
            if (this.right_userAvatar!=null){
                this.right_userAvatar.getLayoutParams().width=style.getOutcomingAvatarWidth();
                this.right_userAvatar.getLayoutParams().height=style.getOutcomingAvatarHeight();
            }
        }
    }



    /**
     * Runs after the superclass constructor, so the view lookups and image options are ready
     * before the first onBind.
     */
    private void init(View itemView) {
        left_message = (RelativeLayout) itemView.findViewById(R.id.left_message);
        right_message = (RelativeLayout) itemView.findViewById(R.id.right_message);
        left_userAvatar = (ImageView) itemView.findViewById(R.id.left_messageUserAvatar);
        right_userAvatar = (ImageView) itemView.findViewById(R.id.right_messageUserAvatar);
        imageLoaderBean = new ImageLoaderBean();
        // The error and placeholder images are the same default head resource.
        imageLoaderBean.errerResid= R.drawable.gmim_default_head;
        imageLoaderBean.holderResid=R.drawable.gmim_default_head;
    }
}
