/*
 * Shows a paged list of recommended designers with pull-to-refresh and pull-up load more.
 * onRefresh and onLoad change the page counter and call loadData. loadData's callback then
 * replaces the list on page 0 or appends later pages, and rolls the counter back when a request
 * fails or returns nothing. Each row shows the user's profile, tints its background from the
 * avatar's colours, and opens the user's personal page on click. The row's chat button, for a
 * logged-in user, sends a greeting over the IM client and logs the same text to the server.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.michaelevans.colorart.library.ColorArt;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class MoreDesignerActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener
{
    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Each request asks for 8 designers; pages are counted from 0.
     */
    private final int PAGESIZE = 8;
    private final int START_PAGE_NUM = 0;
    /**
     * Page currently requested; onLoad advances it before the request, and the callbacks move it
     * back if that page brings nothing.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page number saved at the start of a refresh, so a refresh that fails with an error can
     * restore the earlier position.
     */
    private int lastTageNum = START_PAGE_NUM;

    @Override
    protected void init()
    {
        // The list adapter itself is built from getAdapterImp, which binds each row.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void setLayoutView()
    {

    }

    @Override
    protected void findViews()
    {

    }

    @Override
    protected void setListeners()
    {

    }

    @Override
    protected void operationUI()
    {
        // First load, with the counter still at page 0.
        loadData();
    }

    @Override
    protected void findExtras()
    {

    }

    @Override
    protected void clearMemory()
    {

    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        getTitlebar().setTitle("推荐设计师");
    }

    @Override
    public void onRefresh()
    {
        if (checkNetwork())
        {
            // Example: on page 3, a refresh saves 3 here and then requests page 0.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else
        {
            // With no network only the spinner is stopped; the page counter is left as it was.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(MoreDesignerActivity.this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad()
    {
        if (checkNetwork())
        {
            // Example: going from page 1 to page 2; if page 2 comes back empty or with an error
            // code, the callback sets the counter back to 1.
            mPageNum++;
            loadData();
        } else
        {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(MoreDesignerActivity.this, getString(R.string.netstate_warn));
        }
    }

    private MultiRecyclerViewQuickAdapterImp<DesignerBean> getAdapterImp()
    {
        return new MultiRecyclerViewQuickAdapterImp<DesignerBean>()
        {
            @Override
            public int[] getBaseItemResource()
            {
                // A single row layout, so only view type 0 is ever bound.
                int[] res =
                        {R.layout.moredesigner_item_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DesignerBean item, int position, int viewtype)
            {
                switch (viewtype)
                {
                    case 0:
                    {
                        try
                        {
                            final LinearLayout ll = (LinearLayout) holder.getView(R.id.item_container);
                            // Tags the recycled container with the item it now shows, so the later
                            // image callback can tell whether the row still belongs to that item.
                            ll.setTag(R.id.item_container, item);
                            Glide.with(MoreDesignerActivity.this).asBitmap().load(item.getUserdata().getPhoto()).into(new SimpleTarget<Bitmap>()
                            {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                                {
                                    // The bitmap loads asynchronously; if the row has since been
                                    // rebound to another designer, the tag no longer matches and
                                    // the tint is skipped.
                                    if (ll.getTag(R.id.item_container) != item)
                                    {
                                        return;
                                    }
                                    // ColorArt works out colours from the avatar bitmap; its
                                    // secondary colour fills the row background.
                                    ColorArt colorArt = new ColorArt(resource);
                                    // mutate gives this row its own drawable state, so the colour
                                    // and alpha set here do not carry over to other rows loaded
                                    // from the same resource.
                                    GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.designer_item_list_bg).mutate();
                                    gradientDrawable.setColor(colorArt.getSecondaryColor());
                                    // Alpha 80 out of 255, about 31 percent opacity.
                                    gradientDrawable.setAlpha(80);
                                    ll.setBackgroundDrawable(gradientDrawable);
                                }
                            });
                            // The avatar view uses the default head image while loading and on
                            // failure.
                            holder.setImageUrl(R.id.head, item.getUserdata().getPhoto(), R.mipmap.middle_default_head_image);
                            holder.setText(R.id.name, item.getUserdata().getNick());
                            holder.setText(R.id.left_age_iv, item.getUserdata().getAge() + "岁");
                            // Written as "m".equals so a null gender does not throw; any value
                            // other than "m", null included, gets the female icon.
                            if ("m".equals(item.getUserdata().getGender()))
                            {
                                holder.setImageResource(R.id.left_sex_iv, R.mipmap.male);
                            } else
                            {
                                holder.setImageResource(R.id.left_sex_iv, R.mipmap.female);
                            }
                            // A null or empty signature both fall to the placeholder text.
                            if (!TextUtils.isEmpty(item.getUserdata().getSign()))
                            {
                                holder.setText(R.id.sign_tv, item.getUserdata().getSign());
                            } else
                            {
                                holder.setText(R.id.sign_tv, "这位‘画友’还未写签名");
                            }

                            holder.getView(R.id.item_container).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    Intent intent = new Intent(MoreDesignerActivity.this, PersonalActivity.class);
                                    // PersonalActivity receives the designer's user id under the
                                    // userid key.
                                    intent.putExtra("userid", item.getUserid());
                                    startActivity(intent);
                                }
                            });
                            holder.getView(R.id.cp_chat_bt).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    // The greeting is only sent for a logged-in user, which also
                                    // guarantees sentChatMessage finds login data.
                                    if (LoginHelperUtil.isLogined())
                                    {
                                        sentChatMessage(item.getUserid());
                                    }else{
                                        startActivity(new Intent(MoreDesignerActivity.this,LoginActivity.class));
                                    }
                                }
                            });

                        } catch (Exception e)
                        {

                        }
                    }
                    break;
                }
            }
        };
    }

    /**
     * 分页请求推荐设计师列表
     */
    private void loadData()
    {
        // Page index and page size go into the POST body as strings.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/designerlist");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取推荐设计师接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerBean>>()
        {
            @Override
            public void onSuccess(String code, String msg, List<DesignerBean> mlist)
            {
                // Both pull indicators are cleared before the code is checked, so they stop on
                // success and on an error code alike.
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // A request counts as successful only when the returned code equals the
                // success_code string resource.
                if (MoreDesignerActivity.this.getResources().getString(R.string.success_code).equals(code))
                {
                    if (null != mlist && mlist.size() == 0)
                    {
                        // An empty later page means there is nothing more; e.g. on page 2 the
                        // counter drops back to 1, so the next pull-up asks for page 2 again.
                        if (mPageNum > START_PAGE_NUM)
                        {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable())
                        {
                            // On page 0 the empty placeholder is shown only if it is not already
                            // visible and the adapter has no cache enabled.
                            showEmptyImage(1, 2, -1, "暂无推荐设计师");
                        }
                    } else
                    {
                        // Page 0 replaces the whole list, after hiding any empty placeholder;
                        // later pages are appended to the rows already shown.
                        if (mPageNum == START_PAGE_NUM)
                        {
                            if (isShowingEmpty())
                            {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(mlist);
                        } else
                        {
                            mAdapterViewContent.getBaseAdapter().addAll(mlist);
                        }
                    }
                } else
                {
                    // An error code undoes a load-more increment, then the server's message is
                    // shown.
                    if (mPageNum > START_PAGE_NUM)
                    {
                        mPageNum--;
                    }
                    MyToast.makeMyText(MoreDesignerActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex)
            {
                dismissWaitDialog();
                // roll back the page index according to the pending refresh/load state
                if (refresh_layout.isRefreshing())
                {
                    // Example: a refresh started on page 3 that fails returns the counter to 3.
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);

                }
                if (refresh_layout.isLoading())
                {
                    // Undoes the increment made in onLoad.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String code)
            {

            }

            @Override
            public Type getType()
            {
                // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can
                // parse the response as a list of DesignerBean.
                return new TypeToken<ResponseMessage<List<DesignerBean>>>()
                {
                }.getType();
            }

            @Override
            public void onWaiting()
            {

            }

            @Override
            public void onStarted()
            {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading)
            {

            }
        });
    }

    private void sentChatMessage(String userid)
    {
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        // The greeting carries the current user's nickname from the stored login data.
        String messageTxt = "您好，我是 " + loginBean.getNick() + " ,很高兴在‘抖画’上认识您";
        // The listener callbacks are all empty, so the send result does not change the screen.
        GMIMClient.sendMessageClient(getTextMessage(messageTxt, userid), new GMIMClient.UploadMessageListener()
        {
            @Override
            public void onAddNewMessage(UIMessage uiMessage)
            {

            }

            @Override
            public void onSuccessfull(String objectname, UIMessage uimessage)
            {

            }

            @Override
            public void onFail(UIMessage uimessage)
            {

            }

            @Override
            public void onProgress(UIMessage uimessage, double i)
            {

            }
        });
        // The toast appears right after the message is handed to the IM client, without waiting
        // for any listener callback.
        MyToast.makeMyText(this, "你已成功跟‘画友’打招呼，赶紧去消息里看吧");
        // The same text is also posted to the server's chat log endpoint.
        sentMessage(messageTxt, userid);
    }

    /**
     * Wraps text in a private-conversation message addressed to userid, marked as sent by the
     * current IM user at the current time.
     */
    public UIMessage getTextMessage(String content, String userid)
    {
        TextMessage textMessage = TextMessage.obtain(content);
        Message message = Message.obtain(userid, Conversation.ConversationType.PRIVATE, textMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(GMIMClient.getImUserid());
        message.setSentTime(System.currentTimeMillis());
        // The object name is read from the @MessageTag annotation on the TextMessage class.
        message.setObjectName(TextMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    private void sentMessage(String messageTxt, String userid)
    {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/send/chat/logtalk");
        // toid is the receiving user and talktext is the greeting text.
        params.addBodyParameter("toid", userid);
        params.addBodyParameter("talktext", messageTxt);
        MyHttpManagerMiddle.postHttpCode(params, "发送私密信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>()
        {
            @Override
            public void onSuccess(String code, String msg, String mlist)
            {
                // The success branch is empty, so the response has no effect on this screen.
                if (MoreDesignerActivity.this.getResources().getString(R.string.success_code).equals(code))
                {

                }
            }

            @Override
            public void onError(Throwable ex)
            {

            }

            @Override
            public void onCancelled(String code)
            {

            }

            @Override
            public Type getType()
            {
                return new TypeToken<ResponseMessage<String>>()
                {
                }.getType();
            }

            @Override
            public void onWaiting()
            {

            }

            @Override
            public void onStarted()
            {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading)
            {

            }
        });
    }
}
