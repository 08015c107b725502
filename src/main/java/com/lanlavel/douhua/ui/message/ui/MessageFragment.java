/*
 * Shows the conversation list by embedding a GMIM conversation fragment in a child container and
 * opening MessageActivity when a conversation is chosen. It registers with EventBus when the UI is
 * built and unregisters in clearMemory. While registered, it reloads the list on logout or
 * conversation-refresh events.
 */
package com.lanlavel.douhua.ui.message.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.ui.GMIMConversationFragment;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表界面
 */
public class MessageFragment extends TempSupportFragment implements GMIMClient.OnJumpToListner {

    GMIMConversationFragment conversationFragment;
    private ImageLoader imageLoader;

    @Override
    protected void init() {
        // Every image falls back to the default head drawable on error; the third argument is
        // ignored.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String uri, Object objecy) {
                GlideApp.with(getActivity())
                        .load(uri)
                        .error(R.drawable.gmim_default_head)
                        .into(imageView);
            }
        };
    }



    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_getfragment_module, container, false);
        return view;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void operationUI() {
        // Registered here and released in clearMemory. The refresh in onUserEvent relies on
        // conversationFragment, which initFragment sets right after this call.
        EventBus.getDefault().register(this);
        initFragment();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // 解绑 eventBus
        EventBus.getDefault().unregister(this);
    }

    private void initFragment() {
        conversationFragment = new GMIMConversationFragment();
        // This URI carries only the package name and no query, unlike the chat screen's URI, which
        // names a target and a conversation type.
        Uri uri = Uri.parse("gmim://" + getActivity().getApplicationInfo().packageName).buildUpon().build();
        conversationFragment.setUri(uri);
        // Makes this fragment the receiver of startToP2P when a conversation is opened.
        conversationFragment.setOnJumpToListner(this);
        conversationFragment.setImageLoader(imageLoader);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever the container already holds, so running initFragment again
        // still leaves a single list fragment.
        fragmentTransaction.replace(R.id.container_frameLayout, conversationFragment);
        // Unlike the chat screen's commitAllowingStateLoss, a plain commit requires that the
        // fragment's state has not yet been saved.
        fragmentTransaction.commit();
    }

    @Override
    public void startToP2P(String senderUid, String targetId) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        // When the provider is AppClientObserver, this returns null and only starts a background
        // fetch, so the title comes from the SDK's local database. If both lookups give null,
        // MessageActivity opens without a title extra.
        UserInfo userInfo = GMIMClient.getUserInfoProvider().getUserInfo(targetId);
        if(userInfo == null){
            userInfo = GMIMClient.mMessageHandlerDb.getUserInfo(targetId);
        }
        if(userInfo != null){
            intent.putExtra("title", userInfo.getName());
        }
        // targetId is always passed; MessageActivity uses it for the conversation URI and for the
        // peer's profile.
        intent.putExtra("targetId", targetId);
        startActivity(intent);
    }


    /**
     * 接受EventBus的信息
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Runs on the main thread, and priority 1 ranks it ahead of priority-0 subscribers.
        // LOGINOUT_SUCCESS and FRESH_CONVERSATION_IM_EVENT reload the list and all others are
        // ignored.
        if (event!=null) {
            switch (event.getOpertype()) {
                case LoginHelperUtil.LOGINOUT_SUCCESS:
                case EventBean.FRESH_CONVERSATION_IM_EVENT:
                    // 刷新会话列表
                    if(conversationFragment !=null){
                        // The null check covers events that arrive before initFragment has created
                        // the list.
                        conversationFragment.refreshUi();
                    }
                    break;
            }
        }
    }
}
