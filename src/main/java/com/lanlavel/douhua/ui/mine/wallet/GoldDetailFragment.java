/*
 * A pull-to-refresh, load-more list of coin flow records for one direction (mTag) and one coin
 * code (mVcode), both set by the host before the fragment loads. loadData posts pageIndex,
 * pageSize and coincode to the income or expense endpoint. onRefresh resets the page to 0 and
 * remembers the previous page; onLoad advances it. The response callback restores the page counter
 * on error and steps it back on an empty page. Page 0 replaces the list, and later pages are
 * appended. convert formats each row, showing VCOIN amounts as hundredths with two decimals and
 * other codes as raw integers.
 */
package com.lanlavel.douhua.ui.mine.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.mine.wallet.GoldItemBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoldDetailFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private XRecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Every request asks for 10 rows, and page numbering starts at 0.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    private int mPageNum = START_PAGE_NUM;
    /**
     * Holds the page index from before a refresh, so onError can put it back if the refresh
     * request fails.
     */
    private int lastTageNum = 0;
    /**
     * 0 means income and 1 means expense; any other value falls back to the income URL and leaves
     * the amount text unset in convert.
     */
    private int mTag = 0;
    private String mVcode;

    @Override
    protected void init() {
        // The adapter content is typed to GoldItemBean, and its base adapter is built from
        // getAdapterImp; the load and refresh listeners are attached only after the adapter is
        // set.
        mAdapterViewContent = new AdapterRecyclerViewContent<GoldItemBean>(getActivity(), GoldItemBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
        return view;
    }

    @Override
    protected void findViews(View rootView) {
        id_recycler = (XRecyclerView) rootView.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // The first fetch runs here, at START_PAGE_NUM, with whatever mTag and mVcode were set
        // before.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Read at request and bind time, so it must be set before the fragment loads to pick the right
     * endpoint and sign.
     */
    public void setTag(int tag) {
        this.mTag = tag;
    }

    public void setVcode(String vcode) {
        this.mVcode = vcode;

    }

    private MultiRecyclerViewQuickAdapterImp<GoldItemBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<GoldItemBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Only one layout is given, so convert binds viewType 0, and the default branch
                // leaves the holder untouched.
                int[] res = new int[]{R.layout.gold_listitem};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, GoldItemBean data, int postion, int viewType) {
                switch (viewType) {
                    case 0:
                        try {
                        holder.setText(R.id.title, data.getRemark());
                        holder.setText(R.id.withdraw_time, TimeUtil.getFriendlyTime(data.getCreatetime()));
                        TextView withdraw_money = ((TextView) holder.getView(R.id.withdraw_money));
                        if(mTag ==0){
                            if("VCOIN".equals(mVcode)){
                                // For example, a coinamount of 1234 with VCOIN gives 12.34 and
                                // shows "+12.34", while other codes show "+1234". String.format
                                // uses the default locale, so the decimal separator can differ.
                                holder.setText(R.id.withdraw_money, "+" + String.format("%.2f",(float)(data.getCoinamount())/100.0f));
                            }else{
                                holder.setText(R.id.withdraw_money, "+" + data.getCoinamount());
                            }
                            withdraw_money.setTextColor(getResources().getColor(R.color.color_ff818c));
                        }else if (mTag == 1){
                            if("VCOIN".equals(mVcode)){
                                holder.setText(R.id.withdraw_money, "-" + String.format("%.2f",(float)(data.getCoinamount())/100.0f));
                            }else{
                                holder.setText(R.id.withdraw_money, "-" + data.getCoinamount());
                            }

                            withdraw_money.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                            }catch (Exception e){
                            // Any exception while binding blanks the time and amount; the title
                            // may already have been set.
                            holder.setText(R.id.withdraw_time, "");
                            holder.setText(R.id.withdraw_money, "");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once, so the indicator does not hang with no
        // request sent.
        if (checkNetwork()) {
            // Saves the current page before resetting to 0, so a failed refresh can restore the
            // earlier position.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            //网络错误
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // Advanced before the request; onError or an empty page moves it back one.
            mPageNum++;
            loadData();
        } else {
            //网络错误
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }
    private void loadData() {
        // The default is the income URL, so only mTag 1 selects the expense flow.
        String url = "https://uc.api.example/api/smarket/fund/coinflowin";
        if(mTag ==0){
            url  = "https://uc.api.example/api/smarket/fund/coinflowin";
        }else if (mTag == 1){
            url  = "https://uc.api.example/api/smarket/fund/coinflowout";
        }
        RequestParams params = NetParamtProvider.getRequestParams(url);
        // Page numbers are sent as strings in the POST body.
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        params.addBodyParameter("coincode", mVcode);

        MyHttpManagerMiddle.postHttpCode(params, "获取我的金币收支记录列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<GoldItemBean>>() {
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
            public void onCancelled(String message) {
            }

            @Override
            public void onError(Throwable e) {
                // A failed refresh restores the saved page, and a failed load-more steps the page
                // back; both indicators are then cleared either way.
                dismissWaitDialog();
                if (refresh_layout != null) {
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
            }

            // Gives the full wrapper type so the response is parsed into a list of GoldItemBean
            // before onSuccess.
            public Type getType() {
                return new TypeToken<ResponseMessage<List<GoldItemBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<GoldItemBean> listbean) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // The indicators are cleared before the code check, so they also stop when the
                    // server reports a failure.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // Success is a string code compared with a resource; any other code only toasts
                // the server message and leaves the page counter as it is.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //请求正常状态
                    if (listbean != null && listbean.size() == 0) {
                        // An empty later page steps back, so the next load-more asks for the same
                        // index again; an empty first page shows the placeholder, unless it is
                        // already shown or the adapter cache is enabled.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            if (!isShowingEmpty()) {
                                if (mAdapterViewContent.getCacheEnable()) {
                                } else {
                                    showEmptyImage(0, 1, -1,"没有收支记录哦");
                                }
                            }
                        }
                    } else {
                        // Page 0 replaces all rows, as after a refresh, and hides the placeholder;
                        // later pages are appended to the base adapter.
                        if (mPageNum == START_PAGE_NUM) {
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }
            }
        });
    }
}
