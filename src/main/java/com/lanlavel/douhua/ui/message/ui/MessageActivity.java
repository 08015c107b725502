/*
 * Hosts a one-to-one chat screen whose target id and title come from the launching intent. When
 * the UI is built it adds a GMIM message fragment for a private conversation with that target. The
 * fragment gets a Glide-based image loader, the shared AppClientObserver and this activity as its
 * avatar click handler. Activity results and back presses are forwarded to the fragment.
 */
package com.lanlavel.douhua.ui.message.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.message.AppClientObserver;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.common.ImageLoaderBean;
import cn.jzvd.Jzvd;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.ui.GMIMMessageFragment;
import com.lanlavel.gmimlib.uikit.viewholder.listener.OnMessageAvatorClickListener;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import org.xutils.view.annotation.ContentView;

/**
 * 私聊界面（消息页）
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends TempTitleBarActivity implements OnMessageAvatorClickListener{

    private String targetId;//要发送消息的id
    private String mTitle;
    GMIMMessageFragment fragment;
    protected ImageLoader imageLoader;

    @Override
    protected void init() {
        // When the extra argument is an ImageLoaderBean, its errerResid is shown if loading fails;
        // when it is null, the image loads with no fallback drawable.
        imageLoader = new ImageLoader(){
            @Override
            public void loadImage(ImageView imageView, String uri, Object objecy) {
                ImageLoaderBean imageLoaderBean = (ImageLoaderBean) objecy;
                if (imageLoaderBean!=null){
                    GlideApp.with(MessageActivity.this)
                            .load(uri)
                            .error(imageLoaderBean.errerResid)
                            .into(imageView);
                }else {
                    GlideApp.with(MessageActivity.this)
                            .load(uri)
                            .into(imageView);
                }

            }
        };
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        initFragment();
    }

    @Override
    protected void findExtras() {
        // initFragment puts this value into the conversation URI, and onAvatorClick uses it for
        // the peer's profile.
        targetId = getIntent().getStringExtra("targetId");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // MessageFragment.startToP2P supplies this extra only when it found user info for the
        // target, so it can be absent.
        mTitle = getIntent().getStringExtra("title");
        getTitlebar().setTitle(mTitle);
    }

    private void initFragment() {
        fragment = new GMIMMessageFragment();
        Uri uri = Uri.parse("gmim://" + getApplicationInfo().packageName).buildUpon()
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("conversationType", Conversation.ConversationType.PRIVATE.getName())
                .build();
        fragment.setUri(uri);
        fragment.setImageLoader(imageLoader);
        // AppClientObserver.init must already have run, because this passes the static field as it
        // stands at this moment.
        fragment.registerGMIMClientObserver(AppClientObserver.mAppClientObserverInstance);
        // 设置头像点击事件监听
        fragment.setOnMessageAvatorClickListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.gmim_content, fragment);
        // commitAllowingStateLoss lets the add proceed even after the activity state was saved, at
        // the cost that the transaction may not survive a state restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; the superclass onActivityResult is not called.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The order matters. The video player gets the press first, for example to leave full
        // screen, then the fragment, and the activity closes only if neither consumes it.
        if(!Jzvd.backPress()){
            if(!fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 点击了用户头像回调
     */
    @Override
    public void onAvatorClick(View v, UIMessage data) {
        // A received message was sent by the peer, so its avatar opens the peer's profile via
        // targetId. Any other direction opens the logged-in user's own profile.
        if(data.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            Intent intent = new Intent(this,PersonalActivity.class);
            intent.putExtra("userid",targetId);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(this,PersonalActivity.class);
            intent.putExtra("userid", LoginHelperUtil.getUserId());
            startActivity(intent);
        }
    }
}
