package com.lanlavel.gmimlib.uikit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.adapter.ConversationListAdapter;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.db.MessageHandlerDb;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitBaseEvent;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitEventBean;
import com.lanlavel.gmimlib.uikit.imviews.Dialog.GMIMTwoBtWarnDialog;
import com.lanlavel.gmimlib.uikit.imviews.ListView.ConversationListView;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnConversationClickListener;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnConversationLongClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists stored conversations. Tap opens a chat and clears its unread count; long press offers
 * deletion.
 */
public class GMIMConversationFragment extends GMIMUriFragment implements OnConversationClickListener, OnConversationLongClickListener {


    private ConversationListView conversationList;
    protected ConversationListAdapter conversationListAdapter;
    protected ImageLoader imageLoader;
    private MessageHandlerDb mMessageHandlerDb;
    private GMIMTwoBtWarnDialog mNoticeWarnDialog;
    private Conversation mOperConversation;
    private TextView nochat_tv;
    protected GMIMClient.OnJumpToListner mOnJumpToListner;

    /**
     * Runs after findViews, so conversationList is already bound. imageLoader must be set before
     * the view is created, or the adapter receives null.
     */
    @Override
    protected void init() {
        mMessageHandlerDb = new MessageHandlerDb(getActivity());
        initAdapter();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gmim_conversation_fragment, container, false);
        return view;
    }

    @Override
    protected void findViews(final View view) {
        conversationList = (ConversationListView) view.findViewById(R.id.conversationList);
        nochat_tv = (TextView) view.findViewById(R.id.nochat_tv);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Registration here is paired with the unregister call in clearMemory.
     */
    @Override
    protected void operationUI() {
        EventBus.getDefault().register(this);
        loadConversations();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initFragment(Uri uri) {

    }


    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        conversationListAdapter = new ConversationListAdapter(imageLoader);
        conversationListAdapter.setOnConversationClickListener(this);
        conversationListAdapter.setOnConversationLongClickListener(this);
        conversationList.setAdapter(conversationListAdapter);
    }

    /**
     * A null or empty list shows nochat_tv and hides the list.
     */
    protected void loadConversations() {
        List<Conversation> mConversations = mMessageHandlerDb.getHistoryConversation();
        conversationListAdapter.setItems(mConversations);
        conversationListAdapter.notifyDataSetChanged();
        if (mConversations != null && mConversations.size()!= 0){
            nochat_tv.setVisibility(View.GONE);
            conversationList.setVisibility(View.VISIBLE);
        } else {
            nochat_tv.setVisibility(View.VISIBLE);
            conversationList.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from the database, not from the adapter's current items.
     */
    public void refreshUi() {
        loadConversations();
    }

    /**
     * Takes effect only if called before the view is created, since initAdapter reads it once.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnJumpToListner(GMIMClient.OnJumpToListner onJumpToListner) {
        this.mOnJumpToListner = onJumpToListner;
    }

    /**
     * Priority 1 delivers the event here before default-priority main-thread subscribers. Only
     * opertype 9000001 triggers a reload; all others are ignored.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(GMIMKitBaseEvent event) {
        if (event != null) {
            switch (event.getOpertype()) {
                case GMIMKitEventBean.CONVERSATION_CHANGE_EVENT:
                    loadConversations();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 会话点的点击监听
     * @param conversation
     */
    @Override
    public void onDialogClick(Conversation conversation) {
        // Navigation is skipped when no listener is set, but the unread reset below still runs.
        if (mOnJumpToListner != null) {
            mOnJumpToListner.startToP2P(conversation.getSenderUserId(), conversation.getTargetId());
        }
        conversation.setUnreadMessageCount(0);
        conversationListAdapter.updateItemById(conversation);
        mMessageHandlerDb.updateConversation(conversation.getConversationId(), conversation);
        if (GMIMClient.getOnUnreadCountChangeListener() != null){
            // The total is read after the database update, so it already excludes this
            // conversation.
            GMIMClient.getOnUnreadCountChangeListener().onUnreadCountChanged(mMessageHandlerDb.getUnreadAll());
        }
    }

    @Override
    public void onDialogViewClick(View v, Conversation conversation) {

    }

    /**
     * 会话点的长按事件
     * @param conversation
     */
    @Override
    public void onDialogLongClick(Conversation conversation) {
        mOperConversation = conversation;
        showNoticeWarnDialog();
    }

    @Override
    public void onDialogViewLongClick(View v, Conversation conversation) {

    }


    /**
     * The dialog and its listener are created once and reused. OnSure reads mOperConversation when
     * tapped, so it deletes the most recently long-pressed conversation.
     */
    private void showNoticeWarnDialog(){
        if(mNoticeWarnDialog == null) {
            mNoticeWarnDialog = new GMIMTwoBtWarnDialog();
            mNoticeWarnDialog.setWarn_content("确定要删除该聊天会话么？");
            mNoticeWarnDialog.setSureTxt("确定");
            mNoticeWarnDialog.setCancleTxt("取消");
            mNoticeWarnDialog.setOnClickBtListner(new GMIMTwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    // Removes the row from the adapter first, then the stored conversation, then
                    // its messages by target and sender ids.
                    conversationListAdapter.deleteById(mOperConversation.getConversationId());
                    mMessageHandlerDb.deleteConversation(mOperConversation.getConversationId());
                    mMessageHandlerDb.deleteMessages(mOperConversation.getTargetId(), mOperConversation.getSenderUserId());
                    // The empty state is switched on only when the last row is gone; otherwise
                    // visibility is left as is.
                    if (conversationListAdapter.getItemCount() == 0) {
                        nochat_tv.setVisibility(View.VISIBLE);
                        conversationList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        if (!mNoticeWarnDialog.isAdded()) {
            mNoticeWarnDialog.show(getChildFragmentManager(), "mNoticeWarnDialog");
        } else {
            // An added DialogFragment cannot be shown again, so the existing instance is removed
            // before show().
            getChildFragmentManager().beginTransaction().remove(mNoticeWarnDialog).commit();
            mNoticeWarnDialog.show(getChildFragmentManager(), "mNoticeWarnDialog");
        }
    }
}
