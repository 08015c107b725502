/*
 * Keeps the chat messages for a RecyclerView, newest first, and binds each one through a holder
 * that MsgViewHolderFactory creates for the message's view type. New messages enter at index 0
 * through addToStart, which may put a date divider before them. Older pages are appended by
 * addToEnd without duplicates. In update, delete and updatePlayingStatus, messages are matched by
 * object identity or message id. Click and long-click listeners registered by view id are attached
 * to matching child views on every bind, and load-more events are forwarded to the listener set
 * here.
 */
package com.lanlavel.gmimlib.uikit.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.DateMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.common.BaseViewHolder;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageViewClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageViewLongClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.RecyclerScrollMoreListener;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseMessageViewHolder;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.MsgViewHolderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息列表的适配器。列表倒序显示（MessagesListView用reverseLayout），
 * 下标0是最新的一条，显示在最底部；历史消息加到末尾。
 * 每条消息的ViewHolder由 {@link MsgViewHolderFactory} 按消息体类型创建。
 */
public class MessagesListAdapter<MESSAGE extends UIMessage> extends RecyclerView.Adapter<BaseViewHolder>
        implements RecyclerScrollMoreListener.OnLoadMoreListener {

    private List<MESSAGE> items;
    private ImageLoader imageLoader;
    private MessagesListStyle messagesListStyle;
    /**
     * Used only by addToStart to scroll to the newest message; while it is null no scrolling
     * happens.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerScrollMoreListener.OnLoadMoreListener loadMoreListener;
    /**
     * Keyed by child view id, so registering the same id again replaces the earlier listener.
     */
    private SparseArray<OnMessageViewClickListener> viewClickListenersArray = new SparseArray<>();
    private SparseArray<OnMessageViewLongClickListener> viewLongClickListenersArray = new SparseArray<>();

    public MessagesListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.items = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MsgViewHolderFactory.getHolder(parent, viewType, messagesListStyle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        if (holder instanceof BaseMessageViewHolder) {
            BaseMessageViewHolder messageViewHolder = (BaseMessageViewHolder) holder;
            messageViewHolder.setImageLoader(imageLoader);
            // Recycled holders are reset to unselected and given the image loader before each
            // bind.
            messageViewHolder.setSelected(false);
        }
        bindViewListeners(holder.itemView, message);
        holder.onBind(message);
    }

    @Override
    public int getItemViewType(int position) {
        return MsgViewHolderFactory.getViewTypeByMessage(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 给注册过的子控件设置点击和长按监听
     */
    private void bindViewListeners(View itemView, final MESSAGE message) {
        for (int i = 0; i < viewClickListenersArray.size(); i++) {
            final int key = viewClickListenersArray.keyAt(i);
            // Only rows whose layout contains the registered view get a listener, and that
            // listener is looked up by id at click time.
            final View view = itemView.findViewById(key);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewClickListenersArray.get(key).onMessageViewClick(v, message);
                    }
                });
            }
        }
        for (int i = 0; i < viewLongClickListenersArray.size(); i++) {
            final int key = viewLongClickListenersArray.keyAt(i);
            final View view = itemView.findViewById(key);
            if (view != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        viewLongClickListenersArray.get(key).onMessageViewLongClick(v, message);
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 加一条新消息到底部。与上一条消息间隔达到 {@link GMIMClient#mIntervalTime} 分钟时先插入时间分隔
     *
     * @param message 新消息
     * @param scroll  是否滚到底部
     */
    @SuppressWarnings("unchecked")
    public void addToStart(MESSAGE message, boolean scroll) {
        int inserted = 1;
        // No divider is considered when the list is empty or when the newest item is already a
        // divider.
        if (!items.isEmpty() && !(items.get(0).getContent() instanceof DateMessage)) {
            long interval = message.getSentTime() - items.get(0).getSentTime();
            // The interval is counted in whole minutes. For example, sent times 300000 ms apart
            // give 5, so with mIntervalTime at 5 a divider carrying the new message's time is
            // inserted.
            if (interval / 1000 / 60 >= GMIMClient.mIntervalTime) {
                items.add(0, (MESSAGE) getDateMessage(message.getSentTime()));
                inserted++;
            }
        }
        // The divider goes in first and is pushed to index 1 by the message. The range notified
        // from 0 therefore covers one or two new rows.
        items.add(0, message);
        notifyItemRangeInserted(0, inserted);
        if (layoutManager != null && scroll) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * 把较早的消息加到末尾（显示在顶部）。已在列表里的消息不再加：加载更多时传来的是整段历史
     *
     * @param messages 消息，按从新到旧排好序
     * @param reverse  为true时先把列表倒过来
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (reverse) {
            // Reverses the caller's list in place before appending.
            Collections.reverse(messages);
        }
        int oldSize = items.size();
        for (MESSAGE message : messages) {
            // Each incoming message is checked against the whole list, so a page that overlaps
            // what is shown adds only the new ones. If all are already present, a range of zero
            // items is notified.
            if (getMessagePosition(message) < 0) {
                items.add(message);
            }
        }
        notifyItemRangeInserted(oldSize, items.size() - oldSize);
    }

    /**
     * 按消息id更新一条消息并刷新
     */
    public void update(MESSAGE message) {
        // Messages not in the list are ignored rather than added.
        int position = getMessagePosition(message);
        if (position >= 0) {
            items.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void delete(MESSAGE message) {
        int position = getMessagePosition(message);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 切换这条语音的播放状态（播放中再点则停止），其他正在播放的语音都停止
     */
    public void updatePlayingStatus(MESSAGE message) {
        // If the message is not in the list, position is -1, so no item toggles and every playing
        // item is stopped.
        int position = getMessagePosition(message);
        for (int i = 0; i < items.size(); i++) {
            MESSAGE item = items.get(i);
            if (i == position) {
                // Tapping the item that is playing flips it back to stopped.
                item.isPlayingAudio = !item.isPlayingAudio;
                notifyItemChanged(i);
            } else if (item.isPlayingAudio) {
                item.isPlayingAudio = false;
                notifyItemChanged(i);
            }
        }
    }

    public void registerViewClickListener(int viewId, OnMessageViewClickListener onMessageViewClickListener) {
        viewClickListenersArray.append(viewId, onMessageViewClickListener);
    }

    public void registerViewLongClickListener(int viewId, OnMessageViewLongClickListener onMessageViewLongClickListener) {
        viewLongClickListenersArray.append(viewId, onMessageViewLongClickListener);
    }

    public void setLoadMoreListener(RecyclerScrollMoreListener.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setStyle(MessagesListStyle style) {
        this.messagesListStyle = style;
    }

    @Override
    public void onLoadMore(int page, int total) {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page, total);
        }
    }

    @Override
    public int getMessagesCount() {
        return items.size();
    }

    /**
     * 同一个对象，或消息id相同，视为同一条消息
     */
    private int getMessagePosition(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            MESSAGE item = items.get(i);
            if (item == message) {
                return i;
            }
            // Id matching needs a wrapped Message on both sides and a non-null id on the listed
            // item.
            if (item.getMessage() != null && message.getMessage() != null
                    && item.getMessageId() != null && item.getMessageId().equals(message.getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps a DateMessage with the given time in a UIMessage so it can sit in the list like any
     * other message.
     */
    private UIMessage getDateMessage(long time) {
        Message dateMessage = new Message();
        dateMessage.setContent(DateMessage.obtain(time));
        dateMessage.setObjectName(MessageTag.DateMessageValue);
        dateMessage.setSentTime(time);
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(dateMessage);
        return uiMessage;
    }
}
