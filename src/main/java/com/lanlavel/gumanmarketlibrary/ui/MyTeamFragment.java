/*
 * Shows the user's team members as a paged list that pull-to-refresh reloads from the first page
 * and load-more extends one page at a time. onRefresh and onLoad move mPageNum, and loadData posts
 * that page index with a fixed page size. The response callback then either replaces the adapter's
 * rows (page 0) or appends them (later pages). When a request fails, returns an empty page or
 * returns a non-success code, the callback moves mPageNum back so that it points at the last page
 * actually shown. A host can also register a listener for taps on the invite-friend view.
 */
package com.lanlavel.gumanmarketlibrary.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.R;
import com.lanlavel.gumanmarketlibrary.model.TeamBean;
import com.lanlavel.gumanmarketlibrary.net.MarketHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gumanmarketlibrary.tools.TimeUtil;
import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.base.fragment.BaseSupportFragment;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

public class MyTeamFragment extends BaseSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView id_recycler;
    private TextView invate_friend;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * Every request sends this page size, and START_PAGE_NUM is the index of the first page, so
     * the page with index 0 always replaces the list instead of appending to it.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;

    /**
     * This is the page index that the next or current request asks for. It is moved before the
     * request is sent and moved back by the callbacks when that page turns out to be unusable.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Holds mPageNum from just before a refresh (for example 3), so a failed refresh can put the
     * index back to 3 instead of leaving it at 0.
     */
    private int lastTageNum = 0;
    private OnInvateFriendListner mOnInvateFriendListner;

    @Override
    protected void init() {

        // init reads id_recycler and refresh_layout, so it needs findViews to have assigned them
        // first.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getContext(), TeamBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_myteam, container, false);
        return rootView;
    }

    @Override
    protected void findViews(View view) {
        this.id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        this.refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        this.invate_friend = (TextView) view.findViewById(R.id.invate_friend);
    }

    @Override
    protected void setListeners() {
        invate_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and a tap is ignored while none is set.
                if (mOnInvateFriendListner != null)
                    mOnInvateFriendListner.onClickInvateFriend();
            }
        });
    }

    @Override
    protected void operationUI() {
        // The first page loads only when the network check passes; otherwise the list stays empty
        // until the user refreshes.
        if (checkNetwork()) {
            loadData();
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    public void setOnInvateFriendListner(OnInvateFriendListner mOnInvateFriendListner) {
        this.mOnInvateFriendListner = mOnInvateFriendListner;
    }

    public interface OnInvateFriendListner {
        void onClickInvateFriend();
    }

    /**
     * There is one row layout, so convert only ever sees view type 0. Each row shows the nickname,
     * the time formatted by TimeUtil and the avatar, with a grey colour resource passed along with
     * the URL.
     */
    private MultiRecyclerViewQuickAdapterImp<TeamBean.TeamMember> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<TeamBean.TeamMember>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.team_item_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, TeamBean.TeamMember item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setText(R.id.nickname, item.getNickname());
                        holder.setText(R.id.time, TimeUtil.getFriendlyTime(item.getTime()));
                        holder.setImageUrl(R.id.head_icon, item.getOuserphoto(), R.color.color_999999);
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Example: after two load-mores mPageNum is 2, so lastTageNum becomes 2 and the
            // request asks for page 0.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The index moves first so that loadData requests the next page, for example 2 becomes
            // 3. The callbacks undo this step if that page fails or comes back empty.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
        }
    }

    private void loadData() {
        RequestParams params = MarketNetParamtProvider.getRequestParams("https://market.example/api/distribution/dmember/teamdata");
        // The page index and page size are sent as body parameters rather than in the URL.
        params.addBodyParameter("pageIndex", mPageNum + "", MarketNetParamtProvider.CONTENT_TYPE);
        params.addBodyParameter("pageSize", "" + PAGESIZE, MarketNetParamtProvider.CONTENT_TYPE);

        MarketHttpManagerMiddle.postHttpCode(params, "获取我的徒弟列表接口：", new MarketHttpManagerMiddle.ResultProgressCallback<TeamBean>() {
            @Override
            public void onError(Throwable ex) {
                // The callback can arrive after the views are gone, so every indicator access is
                // guarded by this null check.
                if (refresh_layout != null) {
                    // restore the page index of the failed request before resetting the indicators
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    // A failed load-more steps the index back, so a retry requests the same page
                    // again, for example 3 goes back to 2 and the next load asks for 3 again.
                    if (refresh_layout.isLoading()) {
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onSuccess(String code, String msg, TeamBean listbean) {
                // Indicators are cleared before the code is checked, so a non-success code also
                // stops them; a load-more it answers steps mPageNum back.
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // The indicators are reset first, but the data is dropped when the fragment is no
                // longer attached, because getResources and the adapter need it.
                if (!isAdded()) {
                    return;
                }
                if (getResources().getString(R.string.market_success_code).equals(code)) {

                    // An empty page on a load-more undoes that load's increment. An empty first
                    // page leaves both the adapter and mPageNum unchanged.
                    if (listbean != null && listbean.getTeamlist() != null && listbean.getTeamlist().size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            --mPageNum;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else if (listbean != null && listbean.getTeamlist() != null && listbean.getTeamlist().size() > 0) {
                        // Page 0 comes from a refresh or the first load and replaces the rows; any
                        // later page is appended after the rows already shown.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(listbean.getTeamlist());
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean.getTeamlist());
                        }
                    }
                } else if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass captures the generic ResponseMessage<TeamBean>
                // type, which a plain class literal cannot express, so the body can be parsed into
                // TeamBean.
                return new TypeToken<ResponseMessage<TeamBean>>() {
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
}
