/*
 * Shows one ranking list fetched from the server in a pull-to-refresh list, either this week's or
 * last month's as chosen by setTag, with each entry's user and coin amount. operationUI starts the
 * first loadData call. onRefresh resets the page index to the start and onLoad advances it, and
 * both then call loadData, which posts keywords, pageIndex and pageSize and applies the reply. The
 * first page is reshaped by generate so that its top three entries sit in one header row, while
 * later pages are appended as they arrive. mPageNum is state shared by these paths: errors and
 * empty later pages move it back so the next request asks for the same page again.
 */
package com.lanlavel.douhua.ui.modul2.RankingList;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.lanlavel.douhua.net.bean.douhuaquan.rank.RankBean;
import com.lanlavel.douhua.net.bean.douhuaquan.rank.RankListBean;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BillRankListFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Number of entries requested per page, sent as pageSize.
     */
    private final int PAGESIZE = 10;
    /**
     * Index of the first page. When mPageNum equals this value, the reply replaces the whole list
     * instead of extending it.
     */
    private final int pageStartNum = 0;
    /**
     * Page index sent with the next request. onLoad raises it, onRefresh resets it, and onError or
     * an empty later page lowers it again.
     */
    private int mPageNum = 0;
    /**
     * Page index saved by onRefresh before it resets mPageNum, so that onError can restore it if
     * the refresh fails.
     */
    private int lastTageNum = 0;

    /**
     * Selects the list: 0 asks for this week's data and 1 for last month's. Both loadData and
     * onSuccess read it.
     */
    private int mTag=0;

    private AdapterRecyclerViewContent mAdapterViewContent;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;

    /**
     * Dereferences refresh_layout and id_recycler, so it must run after findViews has set them. It
     * registers this fragment both for pull-down refresh and for load-more.
     */
    @Override
    protected void init() {
        // The adapter content is typed to RankListBean, the same type that generate builds and the
        // adapter implementation binds.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), RankListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getContext());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_billlist_rank, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = (PulltoRecyclerViewRefreshLayout)view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView)view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Loads the first page. mPageNum is still pageStartNum here, so the reply replaces the
        // list and gets the top-three header.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Must be called before operationUI runs, because the first request uses the value set here.
     */
    public void setTag(int tag){
        this.mTag = tag;
    }

    @Override
    public void onRefresh() {
        // Without a connection nothing is requested. The spinner is stopped and a warning is shown
        // so the indicator does not stay on.
        if (checkNetwork()) {
            // Remembers the current page so that onError can put it back if this refresh fails.
            // For example, after pages 0 to 2 have loaded it stores 2.
            lastTageNum = mPageNum;
            mPageNum = pageStartNum;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The index is raised before the request, and onError or an empty reply lowers it
            // again. For example, with pages 0 to 2 loaded, a failed load leaves mPageNum at 2.
            mPageNum = mPageNum + 1;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Builds the rows for the first page. The first three entries go into the data list of one new
     * header bean with view type 1, placed at index 0, and the remaining entries follow in order.
     * For entries A to E the result is [header(A,B,C), D, E], and for two entries it is
     * [header(A,B)]. A null or empty input gives an empty list with no header.
     */
    private List<RankListBean> generate(List<RankListBean> data){
        List<RankListBean> newData = new ArrayList<>();
        if(data!=null&&data.size()>0) {
            RankListBean preData = new RankListBean();
            List<RankListBean> preDataList = new ArrayList<>();
            for(int i =0;i<data.size();i++){
                if(i<3) {
                    preDataList.add(data.get(i));
                }else{
                    newData.add(data.get(i));
                }
            }
            preData.setViewtype(1);
            preData.setData(preDataList);
            newData.add(0,preData);
        }
        return newData;

    }
    /**
     * Supplies the two row layouts and the binding for each. convert receives the view type and
     * binds either a single ranked row (0) or the header holding the top three (1).
     */
    private MultiRecyclerViewQuickAdapterImp<RankListBean> getAdapterImp(){
        MultiRecyclerViewQuickAdapterImp<RankListBean> mAdapterImp = new MultiRecyclerViewQuickAdapterImp<RankListBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.incoming_rank_list_item,R.layout.incoming_rank_first_item};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final RankListBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try{
                            //设置头像
                            TextView nickname = holder.getView(R.id.nickname);
                            Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                            nickname.setTypeface(customFont);
                            // The header takes position 0 and holds ranks 1 to 3, so the row at
                            // position 1 shows rank 1 + 3 = 4.
                            holder.setText(R.id.rank_tv,""+(position+3));
                            // Coin amounts are divided by 100 and shown with two decimals, so
                            // 12345 becomes "123.45". String.format uses the default locale, so
                            // the decimal separator can differ.
                            holder.setText(R.id.charm_tv , String.format("%.2f", (float) item.getCoinamount() / 100));
                            TextView age_and_sex = holder.getView(R.id.age_and_sex);
                            age_and_sex.setTypeface(customFont);
                            Drawable dr1;
                            dr1= getResources().getDrawable(R.mipmap.male);
                            // setCompoundDrawables draws using bounds already set on the drawable,
                            // so they are set here to five sixths of its minimum size. For
                            // example, 36 by 36 becomes 30 by 30.
                            dr1.setBounds(0, 0, dr1.getMinimumWidth()*5/6, dr1.getMinimumHeight()*5/6);
                            age_and_sex.setCompoundDrawables(dr1, null, null, null);

                            // Avatar, nickname and age text are filled only when the entry carries
                            // user data.
                            if(item.getUserdata()!=null){
                                holder.setImageUrl(R.id.head_icon,item.getUserdata().getPhoto(), R.mipmap.middle_default_head_image);
                                holder.setText(R.id.nickname,item.getUserdata().getNick());
                                holder.setText(R.id.age_and_sex,item.getUserdata().getAge());
                            }
                            holder.setClickLisenter(R.id.louzhu_baseinfo, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(),PersonalActivity.class);
                                    // A single row opens the profile with the entry's own userid,
                                    // while the header slots use the userid inside each entry's
                                    // user data.
                                    intent.putExtra("userid",item.getUserid());
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){

                        }
                        break;
                    case 1 :
                        try{
                            //设置头像
                            if(item.getData()!=null&&item.getData().size()>0) {
                                // The index i picks which of the three fixed slots (suffix 1, 2 or
                                // 3) an entry fills. With fewer than three entries, the remaining
                                // slots are not bound here.
                                for(int i=0;i<item.getData().size();i++){
                                    switch (i){
                                        case 0:
                                            if(item.getData().get(0).getUserdata()!=null){
                                                holder.setImageUrl(R.id.head_icon1,item.getData().get(0).getUserdata().getPhoto(),R.mipmap.middle_default_head_image);
                                                holder.setText(R.id.nickname1,item.getData().get(0).getUserdata().getNick());
                                                TextView nickname = holder.getView(R.id.nickname1);
                                                Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                                                nickname.setTypeface(customFont);
                                            }
                                            holder.setText(R.id.day_charm1,String.format("%.2f", (float) item.getData().get(0).getCoinamount() / 100));
                                            break;
                                        case 1:
                                            if(item.getData().get(1).getUserdata()!=null){
                                                holder.setImageUrl(R.id.head_icon2,item.getData().get(1).getUserdata().getPhoto(),R.mipmap.middle_default_head_image);
                                                holder.setText(R.id.nickname2,item.getData().get(1).getUserdata().getNick());
                                                TextView nickname = holder.getView(R.id.nickname2);
                                                Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                                                nickname.setTypeface(customFont);
                                            }
                                            holder.setText(R.id.day_charm2,String.format("%.2f", (float) item.getData().get(1).getCoinamount() / 100));
                                            break;
                                        case 2:
                                            if(item.getData().get(2).getUserdata()!=null){
                                                holder.setImageUrl(R.id.head_icon3,item.getData().get(2).getUserdata().getPhoto(),R.mipmap.middle_default_head_image);
                                                holder.setText(R.id.nickname3,item.getData().get(2).getUserdata().getNick());
                                                TextView nickname = holder.getView(R.id.nickname3);
                                                Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                                                nickname.setTypeface(customFont);
                                            }
                                            holder.setText(R.id.day_charm3,String.format("%.2f", (float) item.getData().get(2).getCoinamount() / 100));
                                            break;
                                    }
                                }
                            }
                            // Each slot's click handler checks the list size and user data when
                            // the tap happens. Tapping an empty slot, such as the third one when
                            // only two entries came back, therefore does nothing.
                            holder.setClickLisenter(R.id.first_ll, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (item.getData().size() > 0 && item.getData().get(0).getUserdata() != null) {
                                        Intent intent = new Intent(getActivity(),PersonalActivity.class);
                                        intent.putExtra("userid",item.getData().get(0).getUserdata().getUserid());
                                        startActivity(intent);
                                    }
                                }
                            });
                            holder.setClickLisenter(R.id.second_ll, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (item.getData().size() > 1 && item.getData().get(1).getUserdata() != null) {
                                        Intent intent = new Intent(getActivity(),PersonalActivity.class);
                                        intent.putExtra("userid",item.getData().get(1).getUserdata().getUserid());
                                        startActivity(intent);
                                    }
                                }
                            });

                            holder.setClickLisenter(R.id.third_ll, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (item.getData().size() > 2 && item.getData().get(2).getUserdata() != null) {
                                        Intent intent = new Intent(getActivity(),PersonalActivity.class);
                                        intent.putExtra("userid",item.getData().get(2).getUserdata().getUserid());
                                        startActivity(intent);
                                    }
                                }
                            });
                        }catch (Exception e){

                        }
                        break;
                }
            }
        };
        return  mAdapterImp;
    }


    private void loadData(){
        // Each call requests the page in mPageNum and applies the reply according to the value at
        // that time, so callers set mPageNum before calling.
        String url =  "https://uc.example/api/smarket/fund/flowinchart";
        RequestParams requestParams = NetParamtProvider.getRequestParams(url);
        String keywords="";
        String tag = "";
        // Tag 0 sends "thisweek" and tag 1 sends "lastmonth". Any other value sends empty keywords
        // and an empty request tag.
        if(mTag == 0){
            keywords = "thisweek";
            tag = "获取周流水排行榜接口";
        }else if(mTag == 1){
            keywords = "lastmonth";
            tag = "获取上月流水排行榜接口";
        }
        requestParams.addBodyParameter("keywords",keywords);
        // Values are sent as strings, so page 2 sends pageIndex "2" with pageSize "10".
        requestParams.addBodyParameter("pageIndex", mPageNum+"");
        requestParams.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(requestParams, tag, new MyHttpManagerMiddle.ResultProgressCallback<RankBean>() {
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
            public void onSuccess(String code, String msg, RankBean result) {
                // Both indicators are cleared on every reply, whether it came from a refresh, a
                // load-more or the first load.
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // Only a code equal to the success_code resource is treated as data. Any other
                // code shows the server message and leaves the list and the page index unchanged.
                if(getResources().getString(R.string.success_code).equals(code)){
                    List<RankListBean> listData = null;
                    // The reply object has a field for each list, and the one read must match the
                    // keywords sent, so mTag chooses between thisweek and lastmonth here as well.
                    switch (mTag){
                        case 0:
                            listData = result.getThisweek();
                            break;
                        case 1:
                            listData = result.getLastmonth();
                            break;
                    }
                    // An empty list on a later page means there is nothing more to show. The index
                    // steps back so the next load-more asks for the same page; for example, an
                    // empty page 3 returns mPageNum to 2.
                    if(listData!=null&&listData.size()==0){
                        if (mPageNum > 0) {
                            mPageNum = mPageNum - 1;
                        } else if(mPageNum == pageStartNum){
                            if(!isShowingEmpty()&&!mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(0, 1, -1, getString(R.string.nodata_warn));
                            }
                        }
                    }else{
                        // The first page replaces the whole list through generate, which also
                        // builds the top-three header. Later pages are appended without a header.
                        // A null list on the first page reaches generate and becomes an empty
                        // list.
                        if(mPageNum == pageStartNum){
                            if(isShowingEmpty()){
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(generate(listData));
                        }else{
                            mAdapterViewContent.getBaseAdapter().addAll(listData);
                        }
                    }
                }else{
                    MyToast.makeMyText(getActivity(),msg);
                }
            }

            @Override
            public void onCancelled(String code) {

            }

            @Override
            public void onError(Throwable ex) {
                if (refresh_layout != null) {
                    // roll back the page index before the refresh/loading state is cleared
                    if (refresh_layout.isRefreshing()) {
                        // A failed refresh restores the page index saved in onRefresh, so mPageNum
                        // again matches the rows still shown.
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        // A failed load-more undoes the increment made in onLoad.
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public Type getType() {
                // Passes the full generic type ResponseMessage<RankBean> to the middleware. The
                // anonymous TypeToken subclass keeps the type argument that erasure would
                // otherwise drop.
                return new TypeToken<ResponseMessage<RankBean>>(){}.getType();
            }
        });
    }

}
