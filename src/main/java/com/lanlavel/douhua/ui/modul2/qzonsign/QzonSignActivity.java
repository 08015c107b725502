/*
 * Shows a paged list of signature entries fetched from the server, with pull-down refresh and
 * pull-up load-more. init sets up the adapter and registers this activity as both refresh and load
 * listener, and operationUI makes the first request. onRefresh and onLoad change mPageNum and then
 * call loadData. Its callback either replaces the list (page 0) or appends to it, and puts the
 * page number back when a request fails or returns nothing. mPageNum and lastTageNum are shared
 * between the listeners and that callback. Tapping a row opens QzonSignDetailActivity with the
 * row's bean attached.
 */
package com.lanlavel.douhua.ui.modul2.qzonsign;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.QzonSignBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * QQ空间签名
 */
@ContentView(value=R.layout.uilib_fresh_recyclerview_module)
public class QzonSignActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener{


    @ViewInject(value = R.id.id_recycler)
    private XRecyclerView id_recycler;

    @ViewInject(value = R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    //列表数据适配器
    private AdapterRecyclerViewContent<QzonSignBean> mAdapterViewContent;

    //单页数据条目,10条
    private final int PAGESIZE = 10;
    //起始页
    private final int START_PAGE_NUM = 0;
    //页码
    private int mPageNum = START_PAGE_NUM;
    //刷新时保存前一次的pagenum，请求失败时恢复
    private int lastTageNum = START_PAGE_NUM;


    /**
     * Builds the adapter holder for QzonSignBean rows and plugs the row binder from getAdapterImp
     * into the RecyclerView. loadData's callback writes into mAdapterViewContent, so it must exist
     * before any response arrives.
     */
    @Override
    protected void init() {

        mAdapterViewContent = new AdapterRecyclerViewContent<>(QzonSignActivity.this, QzonSignBean.class);

        id_recycler.setLayoutManager(new LinearLayoutManager(QzonSignActivity.this));

        // The activity itself is passed as the load-more view owner, and is also registered below
        // as the listener for both gestures.
        refresh_layout.setLoadMoreView(QzonSignActivity.this);

        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

        refresh_layout.setOnLoadListener(QzonSignActivity.this);

        refresh_layout.setOnRefreshListener(QzonSignActivity.this);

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

        // The wait dialog opens only when a request is actually sent. It is closed in onError or
        // onSuccess; without a network only a toast appears.
        if (checkNetwork()) {
            showWaitProgressDialog(true);
            loadData();
        } else MyToast.makeMyText(QzonSignActivity.this, getResources().getString(R.string.netstate_warn));

    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void clearMemory() {
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(QzonSignActivity.this)
                .title("空间签名")
                .menuDrawable(null)
                .backButton("返回",getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Remembers the current page so a failed refresh can go back to it. For example, after
            // three load-mores mPageNum is 3, so lastTageNum becomes 3 and mPageNum becomes 0;
            // onError then sets it back to 3.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // No request was sent, so the spinner is cleared here and mPageNum is left as it was.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(QzonSignActivity.this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request. It is stepped back in onError, or when the
            // page comes back empty or refused.
            mPageNum++;
            loadData();
        } else {
            // The page was not advanced on this path, so only the loading indicator needs
            // clearing.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(QzonSignActivity.this, getString(R.string.netstate_warn));
        }
    }

    private void moniData(){

        List<QzonSignBean> data = new ArrayList<>();

        for (int i = 0;i<5;i++){
            QzonSignBean qzonSignBean =new QzonSignBean();
            if (i == 0){
                qzonSignBean.setBackgroundurl("http://a3.topitme.com/d/7d/59/112439430751a597ddo.jpg");
            }else if (i == 1){
                qzonSignBean.setBackgroundurl("http://img.ph.126.net/6jN2XJqDZGeueHGfaT5Syg==/2868230012698498073.jpg");
            }else {
                qzonSignBean.setBackgroundurl("http://img3.imgtn.bdimg.com/it/u=705548418,1356486441&fm=27&gp=0.jpg");
            }
            qzonSignBean.setNickname("命里缺你");
            qzonSignBean.setSignname("如果你是3的话那么我就是9，因为我除了你还是你");
            qzonSignBean.setThumburl("http://img3.duitang.com/uploads/item/201501/29/20150129144530_CiJ5Z.jpeg");
            data.add(qzonSignBean);
        }

        mAdapterViewContent.updateDataFromServer(data);

    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/sfacecp/faceimg/spacelist");
        // pageIndex is zero-based, starting at START_PAGE_NUM. Both values go as strings in the
        // POST body.
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取空间签名列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<QzonSignBean>>() {

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // A failed refresh restores the page saved in onRefresh, so the next load-more
                    // continues from the old position.
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    // A failed load-more undoes onLoad's increment, for example from 3 back to 2,
                    // so retrying asks for the same page.
                    if (refresh_layout.isLoading()) {
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // Gives the parser the full generic response envelope so the list element type is
                // kept despite erasure.
                return new TypeToken<ResponseMessage<List<QzonSignBean>>>() {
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

            @Override
            public void onSuccess(String code, String msg, List<QzonSignBean> listbean) {
                dismissWaitDialog();
                // This is read before the flags are cleared below, because the non-success branch
                // needs to know whether this response answered a load-more.
                boolean wasLoading = refresh_layout != null && refresh_layout.isLoading();
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // Any other code shows the server message, and a load-more steps mPageNum back
                // one.
                if (getResources().getString(R.string.success_code).equals(code)) {

                    // An empty page means there is no more data. On a later page the increment is
                    // undone: load-more from 2 asks for 3, gets nothing, and mPageNum returns to
                    // 2.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else {
                            // An empty first page shows the no-data image, unless it is already
                            // showing or the adapter's cache is enabled.
                            if (mPageNum == 0 && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(1, 2, -1, getResources().getString(R.string.nodata_warn));
                            }
                        }
                    } else {
                        // Page 0 (first load or refresh) replaces the whole list; later pages are
                        // appended to what is already shown.
                        if (mPageNum == 0) {
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    if (wasLoading) mPageNum--;
                    MyToast.makeMyText(QzonSignActivity.this, msg);
                }

            }
        });
    }


    /**
     * 列表条目适配器
     */

    private MultiRecyclerViewQuickAdapterImp<QzonSignBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<QzonSignBean>() {

            @Override
            public int[] getBaseItemResource() {
                // Only one row layout is supplied, so every row is bound by the single case below.
                int res[] = new int[]{R.layout.qzon_sign_item_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final QzonSignBean item, int position, int viewtype) {
                try {
                    switch (viewtype) {
                        // Fills the background, avatar, nickname and signature, with colour or
                        // default-head placeholders for the images.
                        case 0: {
                            holder.setImageUrl(R.id.qzon_bg, item.getBackgroundurl(), R.color.background_color_f1f1f1);
                            holder.setImageUrl(R.id.head, item.getThumburl(), R.mipmap.middle_default_head_image);
                            holder.setText(R.id.nickname, item.getNickname());
                            holder.setText(R.id.sign, item.getSignname());
                            holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The item is final so the listener captures this row's bean;
                                    // it is sent as the serializable extra "data", which
                                    // QzonSignDetailActivity reads in findExtras.
                                    Intent intent = new Intent(QzonSignActivity.this,QzonSignDetailActivity.class);
                                    intent.putExtra("data",item);
                                    startActivity(intent);
                                }
                            });

                        }
                        break;

                    }
                } catch (Exception e) {}

            }
        };
    }


}
