/*
 * Shows a RecyclerView list of conversations, each row with title, avatar, last-message summary,
 * time and unread badge. The adapter keeps its own list: setItems swaps it, while updateItemById
 * and deleteById find a row by conversation id and refresh only that row. Title and avatar come
 * from the conversation, then from the user info cached in GMIMClient.mMessageHandlerDb, and the
 * title finally falls back to the target id. Row clicks and long clicks go to listeners that may
 * be set at any time.
 */
package com.lanlavel.gmimlib.uikit.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.MoonUtil;
import com.lanlavel.gmimlib.uikit.utils.DateFormatter;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnConversationClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnConversationLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器。会话没有保存标题或头像时，用本地缓存的对方用户信息显示。
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ConversationViewHolder> {

    /**
     * Never null, because both this initializer and setItems replace a null list with an empty
     * one.
     */
    private List<Conversation> items = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnConversationClickListener onConversationClickListener;
    private OnConversationLongClickListener onConversationLongClickListener;

    public ConversationListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Keeps the given list itself and does not notify the RecyclerView, so the caller must refresh
     * the view after calling it.
     */
    public void setItems(List<Conversation> items) {
        this.items = items != null ? items : new ArrayList<Conversation>();
    }

    public void setOnConversationClickListener(OnConversationClickListener onConversationClickListener) {
        this.onConversationClickListener = onConversationClickListener;
    }

    public void setOnConversationLongClickListener(OnConversationLongClickListener onConversationLongClickListener) {
        this.onConversationLongClickListener = onConversationLongClickListener;
    }

    /**
     * 按会话id替换一个会话并刷新该行
     */
    public void updateItemById(Conversation conversation) {
        // A conversation whose id is not in the list is ignored rather than added.
        int position = getPosition(conversation.getConversationId());
        if (position >= 0) {
            items.set(position, conversation);
            notifyItemChanged(position);
        }
    }

    public void deleteById(String conversationId) {
        int position = getPosition(conversationId);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Linear search that returns the first match or -1. TextUtils.equals also matches two null
     * ids.
     */
    private int getPosition(String conversationId) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getConversationId(), conversationId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gmim_item_conversation, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        final Conversation conversation = items.get(position);

        String title = conversation.getConversationTitle();
        String portrait = conversation.getPortraitUrl();
        // The cached user is looked up only when the title or the portrait is empty and the
        // database is present. It fills only the empty ones.
        if ((TextUtils.isEmpty(title) || TextUtils.isEmpty(portrait)) && GMIMClient.mMessageHandlerDb != null) {
            UserInfo userInfo = GMIMClient.mMessageHandlerDb.getUserInfo(conversation.getTargetId());
            if (userInfo != null) {
                if (TextUtils.isEmpty(title)) title = userInfo.getName();
                if (TextUtils.isEmpty(portrait)) portrait = userInfo.getPortrait();
            }
        }
        // Last fallback for the title: with no title from the conversation or the user cache, the
        // target id is shown.
        holder.title.setText(TextUtils.isEmpty(title) ? conversation.getTargetId() : title);
        if (imageLoader != null) {
            imageLoader.loadImage(holder.avatar, portrait, null);
        }

        holder.content.setText(getLatestMessageText(conversation));
        // Face codes are parsed only for text messages, using the text just set on the view.
        if (conversation.getLatestMessage() instanceof TextMessage) {
            MoonUtil.identifyFaceExpression(holder.itemView.getContext(), holder.content, holder.content.getText().toString(), 0);
        }
        // A time of 0 or less sets an empty string, so a recycled row doesn't keep the time of the
        // conversation it showed before.
        holder.time.setText(conversation.getReOrSentTime() > 0 ? DateFormatter.getFriendlyTime(conversation.getReOrSentTime()) : "");

        int unread = conversation.getUnreadMessageCount();
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            // Counts over 99 are capped: 150 shows "99+", while 7 shows "7".
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so a recycled row reports the conversation it now
        // shows. The listener field is read at click time, so a listener set later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConversationClickListener != null) {
                    onConversationClickListener.onDialogClick(conversation);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onConversationLongClickListener != null) {
                    onConversationLongClickListener.onDialogLongClick(conversation);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * 最后一条消息的摘要
     */
    private String getLatestMessageText(Conversation conversation) {
        // A text summary needs both the text object name and a TextMessage instance. Any object
        // name not matched below gives an empty summary.
        String objectName = conversation.getObjectName();
        if (MessageTag.TextMessageValue.equals(objectName) && conversation.getLatestMessage() instanceof TextMessage) {
            return ((TextMessage) conversation.getLatestMessage()).getContent();
        } else if (MessageTag.AudioMessageValue.equals(objectName)) {
            return "[语音]";
        } else if (MessageTag.VideoMessageValue.equals(objectName)) {
            return "[视频]";
        } else if (MessageTag.ImageMessageValue.equals(objectName)) {
            return "[图片]";
        } else if (MessageTag.StickerMessageValue.equals(objectName)) {
            return "[大表情]";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView title;
        TextView content;
        TextView time;
        TextView unread;

        /**
         * Child views are looked up once here and reused on every bind.
         */
        ConversationViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.conversation_avatar);
            title = (TextView) itemView.findViewById(R.id.conversation_title);
            content = (TextView) itemView.findViewById(R.id.conversation_content);
            time = (TextView) itemView.findViewById(R.id.conversation_time);
            unread = (TextView) itemView.findViewById(R.id.conversation_unread);
        }
    }
}
