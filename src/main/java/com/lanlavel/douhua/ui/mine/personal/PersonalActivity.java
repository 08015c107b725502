/*
 * Shows a user's profile page: the header and title bar are filled from a profile request, and a
 * view pager holds a posts page and a goods page under two tab strips that stay in sync.
 * findExtras must have set mUserid before init runs, because init compares it with the logged-in
 * id to set isMine. isMine decides what the chat button and the store entry open. operationUI
 * registers for events and starts loadData, and an edit event triggers loadData again. The scroll
 * listener fades in the title bar, pins a copy of the tab strip at the top, and asks the current
 * page to load more when the scroll reaches the bottom.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.mine.PersonalInfoBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.drawer.DesignerStoreActivity;
import com.lanlavel.douhua.ui.mine.drawer.DesignerStoreGoodListFragment;
import com.lanlavel.douhua.ui.mine.drawer.ManagerStoreActivity;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyScollView.MyScrollview;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的个人主页
 */

@ContentView(R.layout.activity_personal)
public class PersonalActivity extends TempFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.titlebar_foxed)
    private RelativeLayout titlebar_foxed;
    @ViewInject(R.id.title_bg)
    private View title_bg;
    @ViewInject(R.id.return_back_foxed)
    private ImageView return_back_foxed;
    @ViewInject(R.id.title_foxed)
    private TextView title_foxed;
    @ViewInject(R.id.myscollview)
    private MyScrollview myscollview;
    @ViewInject(R.id.head_icon)
    private CircleImageView head_icon;
    @ViewInject(R.id.nick_tv)
    private TextView nick_tv;
    @ViewInject(R.id.sign_tv)
    private TextView sign_tv;
    /**
     * Tab strip inside the scrolling content; its top edge is the threshold that shows the fixed
     * copy.
     */
    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    /**
     * Copy of the tab strip that stays above the content; it is shown only while the inline strip
     * is scrolled past.
     */
    @ViewInject(R.id.myHorisonScollview_fixed)
    private MyHorizontalScrollView myHorisonScollview_fixed;
    @ViewInject(R.id.content_vp)
    private MyViewPager myviewpager;
    @ViewInject(R.id.chat_bt)
    private TextView chat_bt;
    @ViewInject(R.id.designer_store_tv)
    private TextView designer_store_tv;
    /**
     * True only when the userid extra equals the logged-in user id; it switches the chat button
     * into an edit button and the store entry into the manage-store screen.
     */
    private boolean isMine = false;
    private String mUserid;
    /**
     * Stays null until loadData succeeds, so every click path that reads it checks for null first.
     */
    private PersonalInfoBean mPersonalInfoBean;
    MyBbsFragment mMyBbsFragment;
    MyVideoFragment mMyVideoFragment;
    DesignerStoreGoodListFragment mDesignerStoreGoodListFragment;
    /**
     * 0 is the posts page and 1 is the goods page, matching the indexes given to the fragments;
     * mPageListener updates it and the bottom-of-scroll check reads it.
     */
    private int mCurrentIndex=0;

    @Override
    protected void init() {
        myviewpager.setImplantScollview(true);
        // If the userid extra is missing, mUserid is null and the page is treated as someone
        // else's.
        if(mUserid!=null&&mUserid.equals(LoginHelperUtil.getUserId())) {
            isMine=true;
            chat_bt.setText("编辑");
            LoginBean loginBean = LoginHelperUtil.getLoginData();
            // On the user's own page, the store entry is shown only when the login data has
            // designer flag 1 and a non-empty store id; otherwise its layout visibility is kept.
            if(loginBean != null && loginBean.getIsDesigner() == 1 && !TextUtils.isEmpty(loginBean.getStoreId())){
                designer_store_tv.setVisibility(View.VISIBLE);
            }
        }else {
            // For other users the store entry's visibility is decided later, when the designer
            // request returns.
            getDesignerInfo();//请求店铺
        }
        // Both tab strips and the pager use the same order, posts at 0 and goods at 1, so a tab
        // position maps straight to a page.
        initTitle();
        initViewPager();
    }

    @Override
    protected void setLayoutView() {
        // The first branch runs only on KitKat or later and only when the Flyme call returns
        // false; because of &&, the Flyme call is skipped before KitKat, where the else branch
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            // Transparent status bar so the header can draw under it, with dark status-bar icons.
            StatusBarUtil.setColor(PersonalActivity.this, getResources().getColor(R.color.transparent), 0);
            StatusBarUtil.StatusBarLightMode(PersonalActivity.this, StatusBarUtil.StatusBarLightMode(PersonalActivity.this), true);
        }else {
            StatusBarUtil.setColor(PersonalActivity.this, getResources().getColor(R.color.theme_color), 0);
            // The else branch gives the title background a fixed 48 dp height and removes the
            // title bar's top offset, since there the status bar is a solid theme color; both
            // casts require a FrameLayout parent.
            FrameLayout.LayoutParams frameLayout= (FrameLayout.LayoutParams) title_bg.getLayoutParams();
            frameLayout.height= DeviceUtil.dipToPX(PersonalActivity.this,48);
            title_bg.setLayoutParams(frameLayout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titlebar_foxed.getLayoutParams();
            params.setMargins(0,0,0,0);
            titlebar_foxed.setLayoutParams(params);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        return_back_foxed.setOnClickListener(this);
        chat_bt.setOnClickListener(this);
        designer_store_tv.setOnClickListener(this);
        // Each scroll event updates the title fade, the pinned tab strip and the load-more
        // trigger.
        myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                changeTitle(y);
                // Example: if the inline strip's top is 600 px, then y = 620 shows the fixed strip
                // and y = 580 hides it again.
                if(y>=myHorisonScollview.getTop()){
                    myHorisonScollview_fixed.setVisibility(View.VISIBLE);
                }else {
                    myHorisonScollview_fixed.setVisibility(View.GONE);
                }

                // Load-more fires only when y exactly equals the content height minus the viewport
                // height; for content 3000 px tall in a 1800 px view, that is y = 1200. Only index
                // 0 or 1 calls a fragment.
                if(y == (myscollview.getChildAt(0).getMeasuredHeight()-myscollview.getMeasuredHeight())){
                    if(mCurrentIndex==0){
                        mMyBbsFragment.loadMore();
                    }else if(mCurrentIndex==1){
                        mDesignerStoreGoodListFragment.loadMore();
                    }
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        // Registration is paired with the unregister in clearMemory; registering before the first
        // load means an edit event arriving after that point is not missed.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void findExtras() {
        Intent mIntent = getIntent();
        // Callers must pass the profile owner's id under the "userid" extra; it drives isMine and
        // every request on this page.
        mUserid=mIntent.getStringExtra("userid");
    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据滚动变化头部的透明度
     *
     * @param scrollY
     */
    public void changeTitle(int scrollY) {
        // Alpha grows by 0.005 per pixel: y = 100 gives 0.5 and y = 200 gives 1.0. At y = 0 it is
        // set to 0.001 so that the check below fails and the bar hides.
        float a;
        if (scrollY == 0) {
            a = 0.001f;
        } else {
            a = scrollY * 0.005f;
        }
        Log.i("y方向滑动距离：" ,""+ scrollY);
        Log.i("当前透明度：" ,""+ a);
        // Any positive scroll passes this check (y = 1 gives 0.005), so the bar and title fade in
        // and the back arrow switches to the icon for the opaque bar. Zero or negative y hides
        // them and restores the other back icon.
        if (a > 0.001f) {
            title_bg.setAlpha(a);
            title_bg.setVisibility(View.VISIBLE);
            title_foxed.setAlpha(a);
            title_foxed.setVisibility(View.VISIBLE);
            return_back_foxed.setImageBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.return_arrow)));
        } else {
            title_bg.setVisibility(View.GONE);
            title_foxed.setVisibility(View.GONE);
            return_back_foxed.setImageBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.product_detail_back)));
        }
    }
    /**
     * 顶部滑动bar
     */
    private void initTitle() {
        // Both strips are set up with the same colors, line size, text size, padding and titles,
        // so they look the same when the fixed one replaces the inline one.
        myHorisonScollview.setLineColor(R.drawable.per_focus_bg);
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_757575);
        myHorisonScollview.setLineWidthCom(68);
        myHorisonScollview.setLineHeight(6);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Clicking a tab jumps without animation; the pager's page listener then moves the
                // highlight on both strips.
                myviewpager.setCurrentItem(pos,false);
            }
        });
        myHorisonScollview.setTextSize(15);
        myHorisonScollview.setMenuPadding(12);
        List<String> menu = new ArrayList<>();
        menu.add("动态");
        menu.add("Ta的风格");
        for (int i = 0; i < menu.size(); i++) {
            myHorisonScollview.addTextViewTitle(menu.get(i),this);
        }
        // initLine runs after the titles are added, on each strip.
        myHorisonScollview.initLine();

        myHorisonScollview_fixed.setLineColor(R.drawable.per_focus_bg);
        myHorisonScollview_fixed.setSelectColor(R.color.theme_text_color);
        myHorisonScollview_fixed.setUnselectColor(R.color.color_757575);
        myHorisonScollview_fixed.setLineWidthCom(68);
        myHorisonScollview_fixed.setLineHeight(6);
        myHorisonScollview_fixed.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                myviewpager.setCurrentItem(pos,false);
            }
        });
        myHorisonScollview_fixed.setTextSize(15);
        myHorisonScollview_fixed.setMenuPadding(12);
        for (int i = 0; i < menu.size(); i++) {
            myHorisonScollview_fixed.addTextViewTitle(menu.get(i),this);
        }
        myHorisonScollview_fixed.initLine();
    }

    /**
     * 加载子视图
     */
    private void initViewPager() {
        List<Fragment> fragments=new ArrayList<>();
        // Each fragment gets the pager, its own index and the profile id; the index must match its
        // position in the list, since the scroll listener and resetHeight use the same numbers.
        mMyBbsFragment=new MyBbsFragment();
        mMyBbsFragment.setMyViewPager(myviewpager);
        mMyBbsFragment.setIndex(0);
        mMyBbsFragment.setUserid(mUserid);
        fragments.add(mMyBbsFragment);
        mDesignerStoreGoodListFragment=new DesignerStoreGoodListFragment();
        mDesignerStoreGoodListFragment.setMyViewPager(myviewpager);
        mDesignerStoreGoodListFragment.setIndex(1);
        mDesignerStoreGoodListFragment.setUserid(mUserid);
        fragments.add(mDesignerStoreGoodListFragment);
        // setFragments must be called before setAdapter, because getCount reads the list as soon
        // as the pager asks for it.
        PersonalActivity.MyViewPagerAdapter myViewPagerAdapter=new PersonalActivity.MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_back_foxed:
                onBackPressed();
                break;
            case R.id.chat_bt:
                // On the user's own page the button opens the editor with the loaded profile, or
                // shows a toast if loading has not succeeded yet.
                if(isMine){
                    if(mPersonalInfoBean!=null){
                        Intent mIntent=new Intent(this, EditPersonalInfoActivity.class);
                        mIntent.putExtra("infobean",mPersonalInfoBean);
                        startActivity(mIntent);
                    }else {
                        MyToast.makeMyText(this,"个人信息数据获取失败");
                    }
                }else {
                    // On another user's page, a logged-in user sends a greeting message; anyone
                    // else is sent to login.
                    if(LoginHelperUtil.isLogined()) {
                        sentChatMessage(mUserid);
                    }else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.designer_store_tv:
                // Owners open the store manager; visitors open the designer's store, and get the
                // avatar and nickname only if the profile has loaded.
                if(isMine){
                    Intent mIntent=new Intent(this, ManagerStoreActivity.class);
                    mIntent.putExtra("userid",mUserid);
                    startActivity(mIntent);
                }else {
                    Intent mIntent=new Intent(this, DesignerStoreActivity.class);
                    mIntent.putExtra("userid",mUserid);
                    if(mPersonalInfoBean!=null&&mPersonalInfoBean.getDetail()!=null) {
                        mIntent.putExtra("avator", mPersonalInfoBean.getDetail().getPhoto());
                        mIntent.putExtra("nickname", mPersonalInfoBean.getDetail().getNick());
                    }
                    startActivity(mIntent);
                }
                break;
        }
    }
    /*****************发送聊天信息****************************/
    private void sentChatMessage(String userid){
        // The greeting embeds the sender's own nickname from the login data.
        LoginBean loginBean=LoginHelperUtil.getLoginData();
        String messageTxt="您好，我是 "+loginBean.getNick()+" ,很高兴在‘抖画’上认识您";
        // The IM send's callbacks do nothing, so the toast below is shown straight away whatever
        // the send result is.
        GMIMClient.sendMessageClient(getTextMessage(messageTxt,userid), new GMIMClient.UploadMessageListener() {
            @Override
            public void onAddNewMessage(UIMessage uiMessage) {

            }

            @Override
            public void onSuccessfull(String messageId, UIMessage uiMessage) {

            }

            @Override
            public void onFail(UIMessage uiMessage) {

            }

            @Override
            public void onProgress(UIMessage uiMessage, double progress) {

            }
        });
        MyToast.makeMyText(this,"你已成功跟‘画友’打招呼，赶紧去消息里看吧");
        // The same text is also posted to the server's chat log for the receiver.
        sentMessage(messageTxt,userid);
    }

    /**
     * 生成文本消息
     * @param inputContent 消息内容
     * @param receiverId 接收者ID
     * @return
     */
    public UIMessage getTextMessage(String inputContent,String receiverId){
        // Builds a private-conversation message marked as sent by the current IM user and stamped
        // with the current time. The object name is read from TextMessage's @MessageTag, so that
        // annotation must be present or getAnnotation returns null and this call throws.
        TextMessage textMessage = TextMessage.obtain(inputContent);
        Message iMessage = Message.obtain(receiverId, Conversation.ConversationType.PRIVATE, textMessage);
        iMessage.setMessageDirection(Message.MessageDirection.SEND);
        iMessage.setSenderUserId(GMIMClient.getImUserid());//发送者id(自己)
        iMessage.setSentTime(System.currentTimeMillis());
        iMessage.setObjectName(TextMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage=new UIMessage();
        uiMessage.setMessage(iMessage);
        return uiMessage;
    }

    /**
     * 发送聊天记录
     * @param text
     */
    private void sentMessage(String text,String userid) {
        // Posts the receiver id and text; a success code has no effect here, and errors and
        // cancellations are ignored.
        RequestParams mRequestParams = NetParamtProvider.getRequestParams("https://uc.app.example/api/send/chat/logtalk");
        mRequestParams.addBodyParameter("toid",userid);
        mRequestParams.addBodyParameter("talktext",text);
        MyHttpManagerMiddle.postHttpCode(mRequestParams,"发送私密信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, String dataBean) {
                if(getResources().getString(R.string.success_code).equals(code)){

                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The Gson TypeToken tells the HTTP middleware to parse the reply as a
                // ResponseMessage with a String payload.
                return new TypeToken<ResponseMessage<String>>(){}.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /*****************加载页面信息**************************/
    private void loadData() {
        // Asks for the "detail" and "back" field groups of the given user's profile; this runs at
        // start and again after an edit-refresh event.
        RequestParams mRequestParams = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/space/lookinfo");
        mRequestParams.addBodyParameter("userid", mUserid);
        mRequestParams.addBodyParameter("fieldscope", "detail,back");
        MyHttpManagerMiddle.postHttpCode(mRequestParams, "获取用户信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<PersonalInfoBean>() {
            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(PersonalActivity.this,getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, PersonalInfoBean dataBean) {
                // Success is a match against the success_code string resource. Only then is the
                // bean stored and shown; any other code shows the server's message.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mPersonalInfoBean=dataBean;
                    initUi();
                }else {
                    MyToast.makeMyText(PersonalActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The TypeToken makes the middleware parse the reply into a PersonalInfoBean.
                return new TypeToken<ResponseMessage<PersonalInfoBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    private void initUi(){
        // Nothing is shown unless both the bean and its detail section are present.
        if(mPersonalInfoBean!=null&&mPersonalInfoBean.getDetail()!=null) {
            // If the photo fails to load, the default head image is shown.
            GlideApp.with(this).load(mPersonalInfoBean.getDetail().getPhoto())
                    .error(R.mipmap.middle_default_head_image)
                    .into(head_icon);
            nick_tv.setText(mPersonalInfoBean.getDetail().getNick());
            // The nickname also becomes the title-bar text that fades in on scroll.
            title_foxed.setText(mPersonalInfoBean.getDetail().getNick());
            // An empty signature leaves sign_tv's layout text unchanged.
            if(!TextUtils.isEmpty(mPersonalInfoBean.getDetail().getSign())){
                sign_tv.setText(mPersonalInfoBean.getDetail().getSign());
            }
        }
    }

    /**
     * Returns the fragments passed to setFragments in list order, so the page count is the list
     * size (2 here).
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> views){
            this.mViews=views;
        }

        @Override
        public Fragment getItem(int postion) {
            return mViews.get(postion);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }

    /**
     * Keeps the current index, both tab strips and the pager height in step with the selected
     * page; tab clicks also arrive here through setCurrentItem.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int arg0) {
            mCurrentIndex = arg0;
            myHorisonScollview.setPagerChangeListenerToTextView(arg0);
            myHorisonScollview_fixed.setPagerChangeListenerToTextView(arg0);
            // Resizes the pager for the newly selected page, using the same index the fragments
            // were given.
            myviewpager.resetHeight(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Called on the main thread with priority 1; null events and types other than the edit-refresh
     * event are ignored.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent baseEvent) {
        if (baseEvent == null) {
            return;
        }
        switch (baseEvent.getOpertype()){
            case EventBean.EDIT_FRESH_USERINFO_EVENT:
                // Reloads the profile so that edits made in EditPersonalInfoActivity show up here.
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether the viewed user is a designer; the store entry is shown only on a success code
     * with a non-empty point id.
     */
    private void getDesignerInfo(){
        RequestParams mRequestParams = NetParamtProvider.getRequestParams("https://uc.app.example/api/smarket/point/designerinfo");
        mRequestParams.addBodyParameter("userid",mUserid);
        MyHttpManagerMiddle.postHttpCode(mRequestParams, "获取设计师基本信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<DesignerBean>() {
            // Failures are ignored here, so the store entry keeps its current visibility.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, DesignerBean designerBean) {
                if(getResources().getString(R.string.success_code).equals(code)){
                    if(designerBean != null && !TextUtils.isEmpty(designerBean.getPointid())){
                        designer_store_tv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The TypeToken makes the middleware parse the reply into a DesignerBean.
                return new TypeToken<ResponseMessage<DesignerBean>>(){}.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }
}
