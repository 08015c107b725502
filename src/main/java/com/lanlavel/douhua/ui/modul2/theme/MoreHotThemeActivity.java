/*
 * Shows a paged list of hot topic tags for one menu id, with pull-to-refresh, load-more and a
 * keyword search that changes which endpoint later pages come from. The current page number, the
 * search keyword and the page saved before a refresh are shared by the listeners and both request
 * methods. Each listener adjusts the page number before it sends a request. The callbacks then
 * either replace or append rows, or roll the page number back when the reply is empty or the
 * request fails. Tapping a row opens the topic's detail screen.
 */
package com.lanlavel.douhua.ui.modul2.theme;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.searchview.SearchViewV1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 热门推荐-全部
 */
@ContentView(R.layout.activity_more_hottheme)
public class MoreHotThemeActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Created in init with TagBean rows. Both request callbacks replace its data on the first page
     * and append through its base adapter on later pages.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent as pageSize in both requests. Page indexes start at 0, so after two load-mores the
     * request asks for pageIndex 2 with 20 rows.
     */
    private final int PAGESIZE = 20;
    private final int START_PAGE_NUM = 0;
    /**
     * Tracks the last page whose rows are shown. It is raised before a load-more request and
     * lowered again when that page comes back empty or fails.
     */
    private int mPageNum = START_PAGE_NUM;
    @ViewInject(R.id.searchview)
    private SearchViewV1 searchview;

    //搜索的主题
    private String mThemeKeyword = null;

    //备份当前页面
    private int lastTageNum = 0;
    //热门推荐标签，
    private String mPMenuid = "220";

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("更多热门话题");
    }

    @Override
    protected void setListeners() {

        // Cancel closes the screen instead of clearing the search.
        searchview.setOnBtChangeListener(new SearchViewV1.OnBtChangeListener() {
            @Override
            public void onCancle() {
                finish();
            }

            @Override
            public void onSearch() {
                search();
            }
        });

        searchview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search for any editor action, including key events.
                search();
                // Returning false leaves the action unconsumed, so the editor's own handling still
                // runs after the search.
                return false;
            }
        });
    }

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<TagBean>(this, TagBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));

        refresh_layout.setLoadMoreView(this);
        // Rows are bound through the adapter implementation built below.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpComment()));

        refresh_layout.setOnLoadListener(this);// 加载更多监听器
        refresh_layout.setOnRefreshListener(this);// 下拉刷新
    }

    @Override
    protected void operationUI() {
        // Always starts from the hot list, because no keyword has been entered yet.
        loadData();


    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // This keeps the page reached before refreshing, so onError can return to it if the
            // refresh fails. After a search, the search's results are refreshed.
            lastTageNum = this.mPageNum;
            setPageNum(START_PAGE_NUM);
            if (TextUtils.isEmpty(mThemeKeyword)) loadData(); else searchThemeData();
        } else {
            // No request is sent, so the spinner has to be stopped here or it would keep showing.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }


    /**
     * 加载更多数据
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request. An empty reply or an error rolls it back.
            // After a search, the search's next page is asked for.
            addPageNum();
            if (TextUtils.isEmpty(mThemeKeyword)) loadData(); else searchThemeData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }


    /**
     * 按当前页码加载热门话题数据
     */
    private void loadData() {

        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/taghotlist");
        params.addBodyParameter("menuid", this.mPMenuid);
        // The page number is sent as text, like the other body values.
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取热门推荐标签接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TagBean>>() {

            @Override
            public void onSuccess(String code, String msg, List<TagBean> listbean) {
                // Both spinners are stopped whichever one started the request, before the reply
                // code is looked at.
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);

                // Success means the reply code equals the success_code string resource. Any other
                // code only shows the server's message and leaves the page number as it was.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //空页时回退页码
                    if (listbean != null && listbean.size() == 0) {
                        // For example, an empty reply for page 3 sets the page back to 2, so the
                        // next load-more asks for page 3 again. An empty first page leaves the
                        // rows already shown in place.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        if (mPageNum == START_PAGE_NUM) {
                            // The first page replaces the whole list, so a refresh drops rows from
                            // earlier pages.
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(MoreHotThemeActivity.this, msg);
                }
            }


            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // 先按刷新/加载状态回退页码，再结束刷新/加载
                if (refresh_layout.isRefreshing()) {
                    // If a refresh from page 3 fails, the page goes back to 3 rather than 0, so
                    // the next load-more asks for page 4 and the rows already shown stay
                    // consistent.
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    // A failed load-more of page 4 sets the page back to 3.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }


            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse
                // the reply as a ResponseMessage holding a list of TagBean.
                return new TypeToken<ResponseMessage<List<TagBean>>>() {
                }.getType();
            }
        });
    }

    private void setPageNum(int PageNum) {
        this.mPageNum = PageNum;
    }

    private void addPageNum() {
        mPageNum++;
    }


    /**
     * Binds each row's name, weight and click action. Only item type 0 is filled in.
     */
    private MultiRecyclerViewQuickAdapterImp<TagBean> getAdapterImpComment() {
        return new MultiRecyclerViewQuickAdapterImp<TagBean>() {

            @Override
            public void convert(MultiRecyclerViewHolder holder, final TagBean item, int position, int itemType) {
                switch (itemType) {
                    case 0:
                        //主题名称
                        holder.setText(R.id.themename, "#" + item.getTagname());
                        // The weight is shown after the label text. A row added by the search
                        // keeps whatever weight a new TagBean has.
                        holder.setText(R.id.hotrct, "热度" + item.getWeight());

                        //点击查看详情
                        holder.setClickLisenter(R.id.menuitem_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen receives the tag name under the key themename.
                                Intent intent = new Intent(MoreHotThemeActivity.this, ThemeDetailActivity.class);
                                intent.putExtra("themename", item.getTagname());
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int[] getBaseItemResource() {
                // Only one layout is given, so every row uses theme_more_list_item.
                int[] res = {R.layout.theme_more_list_item};
                return res;
            }
        };
    }


    /**
     * 搜索
     */
    private void search() {
        // The keyword is stored even when it is blank. Clearing the box and searching leaves the
        // list unchanged, but the next refresh or load-more goes back to the hot list.
        mThemeKeyword = searchview.getText();
        if (!TextUtils.isEmpty(searchview.getText())) {
            // The page is reset so that the callback replaces the list instead of appending to it.
            setPageNum(START_PAGE_NUM);
            searchThemeData();
        }
    }


    private void searchThemeData() {

        // Uses the same menu id, page index and page size as the hot list, plus the stored
        // keyword.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/tagsearch");
        params.addBodyParameter("keyword", mThemeKeyword);
        params.addBodyParameter("menuid", mPMenuid);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "搜索主题列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TagBean>>() {

            @Override
            public void onSuccess(String code, String msg, List<TagBean> listbean) {
                // Both spinners are stopped before the reply code is checked, as in the hot-list
                // callback.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //搜索结果为空时清空列表
                    if (listbean == null || listbean.size() == 0) {
                        // An empty first page clears the list instead of keeping the previous rows.
                        // An empty later page steps the page back.
                        if (mPageNum > START_PAGE_NUM)
                            mPageNum--;
                        else
                            mAdapterViewContent.updateDataFromServer(new ArrayList<TagBean>());
                    } else {
                        // The hit must match the keyword exactly and is case-sensitive. With
                        // keyword "cat" and results "cats" and "catfood", a row holding only "cat"
                        // is put first, giving 3 rows. Only the first page gets that row.
                        if (mPageNum == START_PAGE_NUM && !TextUtils.isEmpty(mThemeKeyword)) {
                            //判断数据源是否有搜索的关键字
                            int matchIndex = -1;
                            // The scan stops at the first exact match. One match anywhere on the
                            // page is enough to skip adding the extra row.
                            for (int i = 0; i < listbean.size(); i++) {
                                if (mThemeKeyword.equals(listbean.get(i).getTagname())) {
                                    matchIndex = i;
                                    break;
                                }
                            }
                            if (matchIndex == -1) {
                                //添加一个默认搜索显示栏
                                TagBean themeBean = new TagBean();
                                themeBean.setTagname(mThemeKeyword);
                                // The added row holds only the tag name, so tapping it opens the
                                // detail screen for the typed keyword.
                                listbean.add(0, themeBean);
                            }

                        }
                        // The first page of results replaces the list, and later pages are appended.
                        if (mPageNum == START_PAGE_NUM)
                            mAdapterViewContent.updateDataFromServer(listbean);
                        else
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                    }
                } else {
                    MyToast.makeMyText(MoreHotThemeActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The rollback is the same as in the hot-list request: a failed refresh returns to
                // the saved page, and a failed load-more steps back one page.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
                // The network warning is shown for every failure, whatever the exception holds.
                MyToast.makeMyText(MoreHotThemeActivity.this, getString(R.string.netstate_warn));
            }


            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public Type getType() {
                // The same generic reply type as the hot list, since both endpoints return lists
                // of TagBean.
                return new TypeToken<ResponseMessage<List<TagBean>>>() {
                }.getType();
            }
        });
    }
}
