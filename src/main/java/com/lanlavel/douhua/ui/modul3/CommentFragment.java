/*
 * Lists the logged-in user's comment entries in a paged list with pull-to-refresh and load-more,
 * asking the server for ten items per page. init builds the adapter and wires both listeners, and
 * operationUI either loads the first page or shows a not-logged-in prompt. onRefresh, onLoad and
 * the refresh-user event each move mPageNum before calling loadData. The response callback then
 * replaces or extends the list or shows an empty prompt, and on failure rolls mPageNum back so the
 * next request asks for the right page. Each row shows the stored user's avatar and nickname
 * beside the commented post, and taps open the post or the user's profile.
 */
package com.lanlavel.douhua.ui.modul3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.MoonUtil;
import com.lanlavel.douhua.net.bean.mine.MyCommentBean;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class CommentFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as pageSize with every request, so each page holds at most this many items.
     */
    private final int PAGESIZE = 10;
    /**
     * Pages are numbered from zero; a request for this page replaces the list, and any later page
     * is appended.
     */
    private final int START_PAGE_NUM = 0;//[0,1,2...]
    /**
     * Holds the page that was requested last. It is moved before each request and moved back when
     * a request fails or returns an empty page.
     */
    private int mPageNum = START_PAGE_NUM;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Set in init and again on FRESH_USERINFO_EVENT. Every row takes its avatar and nickname from
     * this object, not from the comment item.
     */
    LoginBean mLoginBean;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;
    /**
     * Saves mPageNum before a refresh resets it, so a failed refresh can restore it. Example:
     * after pages 0 to 2 are loaded, mPageNum is 2; a refresh stores 2 here and requests page 0;
     * if that fails mPageNum goes back to 2, so the next load-more asks for page 3.
     */
    private int lastTageNum = 0;//记住下拉刷新；增长余数

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), MyCommentBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        // getAdapterImp supplies the row layout and the binding logic for each MyCommentBean.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
        mLoginBean = LoginHelperUtil.getLoginData();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Registration here is paired with the unregister call in clearMemory.
        EventBus.getDefault().register(this);
        if (LoginHelperUtil.isLogined()) {
            //数据加载的代码
            loadData();

        } else {
            // The prompt is shown only when no empty view is already up and getCacheEnable is
            // false.
            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                showEmptyImage(0, 1, -1, "您还未登录哦");
            }
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Remember how far paging had got before jumping back to the first page.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // With no network loadData never runs, so the spinner must be stopped here; mPageNum
            // is left unchanged.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request; the callback steps it back if the request
            // fails or the page is empty.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
        }
    }

    private void loadData() {
        // pageIndex and pageSize go in the body, and getType below tells the callback how to parse
        // the response into a list.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/space/aboutmyreviewlist");
        params.addBodyParameter("pageIndex", mPageNum + "");//页码（每页10条  从0开始）
        params.addBodyParameter("pageSize", PAGESIZE + "");//每页记录数 默认10条
        MyHttpManagerMiddle.postHttpCode(params, "获取我的评论列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MyCommentBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<MyCommentBean> listbean) {
                // Both indicators are cleared, whichever one started this request.
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page past the first steps mPageNum back, so the next load-more asks
                    // for the same index again. Example: page 3 comes back empty, mPageNum drops
                    // to 2, and the next onLoad requests 3 again. An empty first page shows the
                    // empty prompt instead.
                    if (listbean != null && listbean.size() == 0) {//没数据了
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            if (!isShowingEmpty()) {
                                showEmptyImage(0, 1, -1, "还没有评论哦");
                            } else {
                                // Hiding first and then showing makes sure the prompt on screen
                                // shows this message.
                                hideEmptyImage();
                                showEmptyImage(0, 1, -1, "还没有评论哦");
                            }
                        }

                    } else {
                        // A first-page result replaces the adapter's contents, which also clears
                        // rows left over from before a refresh.
                        if (mPageNum == START_PAGE_NUM) {//刷新
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {//加载更多
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    // When the server's code does not match success_code, a refresh restores the
                    // saved page and a load-more steps back one; the server's message is then
                    // shown as a toast.
                    if (mPageNum == START_PAGE_NUM) {
                        mPageNum = lastTageNum;
                    } else {
                        mPageNum--;
                    }
                    MyToast.makeMyText(CommentFragment.this.getContext(), msg);
                }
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

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // restore the page number before clearing the refresh/load states
                if (refresh_layout.isRefreshing()) {
                    // A failed refresh restores the page saved by onRefresh or the user event.
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    // A failed load-more undoes the increment made in onLoad.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String cex) {
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, which erasure
                // would otherwise lose, so the parser can build a List of MyCommentBean inside the
                // response wrapper.
                return new TypeToken<ResponseMessage<List<MyCommentBean>>>() {
                }.getType();
            }
        });
    }

    private MultiRecyclerViewQuickAdapterImp<MyCommentBean> getAdapterImp() {
        MultiRecyclerViewQuickAdapterImp adapterImp = new MultiRecyclerViewQuickAdapterImp<MyCommentBean>() {


            @Override
            public int[] getBaseItemResource() {
                // There is only one row layout, so convert only ever receives view type 0.
                int[] res = {R.layout.mycomment_list_item_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MyCommentBean item, int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        //赋值
                        if(mLoginBean!=null) {
                            holder.setImageUrl(R.id.head, mLoginBean.getPhoto(),R.mipmap.middle_default_head_image);
                            holder.setText(R.id.name, mLoginBean.getNick());
                        }
                        holder.setText(R.id.createtime, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        // The rich text is parsed as HTML first, and then MoonUtil processes the
                        // resulting plain text. When the rich text is empty, comment_content is
                        // not touched.
                        if(!TextUtils.isEmpty(item.getRichtext())) {
                            TextView comment_content = (TextView) holder.getView(R.id.comment_content);
                            comment_content.setText(Html.fromHtml(item.getRichtext()));
                            MoonUtil.identifyFaceExpression(getContext(), comment_content, comment_content.getText().toString(), 0);
                        }
                        holder.setText(R.id.bbs_title, item.getTitle());
                        holder.setText(R.id.bbs_content,item.getIntroduction());
                        // Type 4 shows the right_audio_rl block and hides the preview frame. Every
                        // other type shows the poster in the preview frame, and the play button
                        // appears only for type 2.
                        if (item.getType()==4){
                            holder.setVisible(R.id.right_audio_rl,true);
                            holder.setVisible(R.id.pre_fl,false);
                        }else{
                            holder.setVisible(R.id.right_audio_rl,false);
                            holder.setVisible(R.id.pre_fl,true);
                            holder.setVisible(R.id.play_bt,item.getType()==2);//视频
                            holder.setImageUrl(R.id.pre_img,item.getPoster(), R.mipmap.default_image);
                        }
                        // The views are read back after setText so that MoonUtil works on the text
                        // they now show.
                        TextView bbs_title = (TextView) holder.getView(R.id.bbs_title);
                        TextView bbs_content = (TextView) holder.getView(R.id.bbs_content);
                        MoonUtil.identifyFaceExpression(getContext(), bbs_title, bbs_title.getText().toString(), 0);
                        MoonUtil.identifyFaceExpression(getContext(), bbs_content, bbs_content.getText().toString(), 0);
                        holder.setClickLisenter(R.id.bbs_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jumpToBubbleDetail(item);
                            }
                        });
                        holder.setClickLisenter(R.id.louzu_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens PersonalActivity for the logged-in user's id, not for any
                                // id taken from the item.
                                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                                intent.putExtra("userid",LoginHelperUtil.getUserId());
                                startActivity(intent);

                            }
                        });
                        break;
                }
            }
        };
        return adapterImp;
    }
    /***
     * 跳转到动态详情页面
     */
    private void jumpToBubbleDetail(MyCommentBean commentBean) {
        Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
        // The detail screen receives the item's article value under the key "articleid".
        intent.putExtra("articleid",commentBean.getArticle());
        startActivity(intent);
    }
    //订阅了消息之后，可以通过这个方法传递过来
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Null events are ignored, and so is any operation type that matches neither case below.
        if (event != null) {
            // LOGINOUT_SUCCESS switches to the not-logged-in prompt. FRESH_USERINFO_EVENT re-reads
            // the login data and reloads from the first page.
            switch (event.getOpertype()) {
                case LoginHelperUtil.LOGINOUT_SUCCESS:
                    if (!isShowingEmpty()) {
                        showEmptyImage(0, 1, -1, "您还未登录哦");
                    } else {
                        // Hiding first and then showing replaces whatever prompt was on screen
                        // with this one.
                        hideEmptyImage();
                        showEmptyImage(0, 1, -1, "您还未登录哦");
                    }
                    break;
                case EventBean.FRESH_USERINFO_EVENT:
                    mLoginBean = LoginHelperUtil.getLoginData();
                    // This repeats the refresh setup from onRefresh but skips the network check,
                    // so a failure here ends in onError.
                    lastTageNum = mPageNum;
                    mPageNum = START_PAGE_NUM;
                    loadData();
                    break;
            }
        }
    }

}
