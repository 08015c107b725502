/*
 * Shows one category of avatar thumbnails as a paged, three-column grid, with the category id and
 * title taken from the "menuid" and "menuname" intent extras. Pull-to-refresh resets mPageNum to
 * the first page, and load-more advances it by one. Both then call loadData, whose callback
 * replaces the grid on the first page or appends on later pages, and steps mPageNum back when a
 * request fails or returns nothing. Tapping a thumbnail opens AvatorDetailActivity with the URLs
 * from that item onward. A banner ad is loaded at startup when the network is up and the
 * online-config check returns false, and it is destroyed in onDestroy.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.AvatorBean;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.utils.SpaceItem.SpaceItemDecoration;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyToast;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity registers as both the load-more and refresh listener, so both gestures share
 * mPageNum and the single loadData path.
 */
@ContentView(R.layout.activity_avator_category)
public class AvatorCategoryActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    @ViewInject(R.id.ll_banner)
    private LinearLayout ll_banner;
    @ViewInject(R.id.ad_fl)
    private FrameLayout ad_fl;
    @ViewInject(R.id.close_iv)
    private ImageView close_iv;
    /**
     * Sent to the server as pageSize; the end of data is detected by an empty page, not by
     * comparing against this size.
     */
    private final int PAGESIZE = 15;
    private final int START_PAGE_NUM = 0;
    /**
     * Holds the page index of the request in flight: it is changed before loadData runs and
     * restored by the callback when that page yields nothing.
     */
    private int mPageNum = START_PAGE_NUM;//0
    /**
     * Holds the page reached before a refresh, so a failed refresh can put it back; e.g. at page 3
     * a refresh sets mPageNum to 0 and this to 3, and an error restores 3 so the next load-more
     * asks for page 4.
     */
    private int lastTageNum = 0;
    /**
     * Sent as typecode; it is null if the starting intent lacks the "menuid" extra.
     */
    private String mMenuid;
    private AdapterRecyclerViewContent mAdapterViewContent;
    BannerView bannerView;
    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }




    @Override
    protected void setListeners() {
        // Closing only hides the ad container; the BannerView itself stays attached until
        // onDestroy.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_fl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void operationUI() {
        // Without a network neither the first page nor the ad is requested; only a warning toast
        // is shown.
        if(checkNetwork()){
            loadData();
            // The banner is created only when checkModeVersion returns false.
            if(!OnlineConfigUtil.checkModeVersion()){
                initBannerAd();

            }

        }else{
            MyToast.makeMyText(AvatorCategoryActivity.this, getResources().getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras() {
        mMenuid=getIntent().getStringExtra("menuid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void onDestroy() {
        // bannerView is still null when initBannerAd never ran, so this check avoids calling
        // destroy on null.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void init() {
        //设置RecycleView
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, DetailPicBean.class);
        id_recycler.setLayoutManager(new GridLayoutManager(AvatorCategoryActivity.this, 3));
        refresh_layout.setLoadMoreView(this);
        // The item layout and the binding of each row come from getAdapterImp.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        SpaceItemDecoration spaceItemDecoration=new SpaceItemDecoration(2,2,0,2);
        id_recycler.addItemDecoration(spaceItemDecoration);
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle(getIntent().getStringExtra("menuname"));
    }
    private void monidata(){
        List<DetailPicBean> detailPicBeans=new ArrayList<>();
        for(int i=0;i<PAGESIZE;i++){
            DetailPicBean detailPicBean=new DetailPicBean();
            detailPicBean.setPic("http://wx3.sinaimg.cn/orj360/006TxDL9ly1fonm1untwxj305k05k3yg.jpg");
            detailPicBeans.add(detailPicBean);
        }
        mAdapterViewContent .updateDataFromServer(detailPicBeans);
    }
    @Override
    public void onRefresh() {
        if(checkNetwork()){
            // The current page is saved first, so onError can restore it if the refresh request
            // fails.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();

        }else {
            // No request is sent here, so the spinner must be stopped now or it would keep
            // spinning.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(AvatorCategoryActivity.this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request; the callback steps it back if the page
            // fails or comes back empty.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(AvatorCategoryActivity.this, getString(R.string.netstate_warn));
        }
    }

    private void loadData(){
        // The body carries the category, the zero-based page index and the page size as strings.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/faceimg/thumblist");
        params.addBodyParameter("typecode", mMenuid);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");


        MyHttpManagerMiddle.postHttpCode(params,"获取分类头像列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AvatorBean>>() {

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // roll back the page number of the failed request before stopping the indicators
               if(refresh_layout.isRefreshing()){
                    // Restores the page saved in onRefresh instead of leaving it at the first
                    // page.
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                // A failed load-more undoes the increment made in onLoad.
                if(refresh_layout.isLoading()){
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }
            @Override
            public void onCancelled(String ex) {

            }
            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String code, String msg, List<AvatorBean> listbean) {
                dismissWaitDialog();
                // Both indicators are stopped whatever the result, since either gesture could have
                // started this request.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Success is decided by comparing the returned code with the success_code string
                // resource.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Only an empty non-null list counts as the end of data.
                    if (listbean != null && listbean.size() == 0) {
                        // Stepping back past an empty page makes the next load-more ask for the
                        // same page again; e.g. page 2 empty sets this to 1, and the next onLoad
                        // requests 2.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            // The empty placeholder is shown only for an empty first page, and
                            // only if none is shown yet and the adapter has no cache.
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {//显示暂无数据
                                showEmptyImage(1, 2, -1, "没有头像哦");
                            }
                        }
                    } else {
                        if(mPageNum == START_PAGE_NUM) {//如果没数据就进来，就要先隐藏pageEmptyImage，然后updateDataFromServer时会重新更新
                            if(isShowingEmpty())hideEmptyImage();
                            // The first page replaces the grid contents; any later page is
                            // appended.
                            mAdapterViewContent.updateDataFromServer(listbean);
                        }else mAdapterViewContent.getBaseAdapter().addAll(listbean);
                    }
                } else {
                    // A non-success code rolls back a load-more page and shows the server message
                    // as a toast.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(AvatorCategoryActivity.this, msg);
                }

            }
            @Override
            public Type getType() {
                // Tells the HTTP layer to parse the body as a ResponseMessage wrapping a list of
                // AvatorBean.
                return new TypeToken<ResponseMessage<List<AvatorBean>>>() {}.getType();
            }
        });
    }
    private MultiRecyclerViewQuickAdapterImp<AvatorBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<AvatorBean>() {
            @Override
            public int[] getBaseItemResource() {
                // Only one item layout is given, so every row arrives here as view type 0.
                int[] res={R.layout.homenew_avator_list_item};
                return res;
            }
            @Override
            public void convert(MultiRecyclerViewHolder holder, final AvatorBean item,final int position,int viewtype) {
                // Only view type 0 is bound; any other type would leave the holder untouched.
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.pic, item.getThumburl(),R.mipmap.default_image);
                        holder.setClickLisenter(R.id.pic, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AvatorCategoryActivity.this, AvatorDetailActivity.class);
                                ArrayList<String> avators=new ArrayList<>();
                               List<AvatorBean> list=mAdapterViewContent .getBaseAdapter().getList();
                               // Copies URLs from the tapped position to the end of the loaded
                               // list, so the detail screen starts at the tapped avatar; e.g.
                               // tapping index 4 of 15 items passes 11 URLs.
                               for(int i=position;i<list.size();i++){
                                   avators.add(list.get(i).getThumburl());
                               }
                                intent.putStringArrayListExtra("avatorsUrl",avators);
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }
    private void initBannerAd(){
        bannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        bannerView.setRefresh(30);//设置广告轮播时间为30s
        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {

            }

            @Override
            public void onADReceiv() {
                // The container is shown only once an ad arrives; onNoAD leaves it unchanged.
                if(ad_fl!=null) {
                    ad_fl.setVisibility(View.VISIBLE);
                }
            }
        });
        // loadAD is called only after the banner has been added to ll_banner, so an ad is never
        // requested for a view that was not attached.
        if(ll_banner!=null){
            ll_banner.addView(bannerView);
            bannerView.loadAD();
        }
    }

}
