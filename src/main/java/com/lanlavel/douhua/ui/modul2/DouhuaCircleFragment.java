/*
 * Builds a paged home feed in one RecyclerView. The first display and every pull-to-refresh run a
 * chain of requests: banners, then recommended designers, then one page of posts. Each of these
 * steps moves on to the next whether it succeeds or fails. A last request then marks which post
 * creators are designers. The first page replaces the whole list and puts banner, menu-grid and
 * designer rows in front of the posts, while later pages only append posts. The page counters are
 * shared by the refresh and load handlers and the request callbacks, which roll them back on
 * failure or an empty page. After a successful first page, a single native express ad may be
 * placed at a fixed row and removed again when it is closed.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.douhuaquan.GoodDataBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.ui.huomanhua.HuomanhuaActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.adapter.PicPagerAdapter;
import com.lanlavel.douhua.ui.modul2.avator.AvatorHomeActivity;
import com.lanlavel.douhua.ui.modul2.qzonsign.QzonSignActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.extras.gallery.LocalImgGalleryActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xutils.http.RequestParams;

/**
 * 首页fragment
 */
@Deprecated
public class DouhuaCircleFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Holds every row of the feed in one list: header rows, posts and the ad placeholder. The
     * viewtype set on each HomeListBean chooses which layout from getAdapterImp renders it.
     */
    private AdapterRecyclerViewContent<HomeListBean> mAdapterViewContent;
    private XRecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Sent as pageSize on each post request, so one page brings at most 4 posts.
     */
    private final int PAGESIZE = 4;  //条目数
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page sent as pageIndex. onLoad increments it before requesting. The callbacks
     * step it back when that page fails or comes back empty, so the next scroll asks for the same
     * page again.
     */
    private int mPageNum = START_PAGE_NUM;  //翻页数
    /**
     * Holds the page reached before a refresh reset mPageNum to 0. Example: on page 3, a refresh
     * stores 3 here; if the post request then fails, loadData's onError puts 3 back, so the next
     * load-more asks for page 4.
     */
    private int lastTageNum = START_PAGE_NUM;

    /**
     * Set only by a successful banner response and read by generateAllList. A failed banner
     * request leaves the value from the previous round in place.
     */
    private List<AtiBannerBean> mBanners;//banner列表
    /**
     * Set only by a successful designer response. When null or empty, generateAllList leaves out
     * the designer row.
     */
    private List<DesignerBean> mDesigners;//设计师列表
    /**
     * Paired by index with mMenuNames and with the click switch in getAdapterMenuImp. The loop in
     * generateAllList runs over mMenuIconResids, so mMenuNames must be at least as long, and a reorder
     * here must be mirrored in that switch.
     */
    private int[] mMenuIconResids = {R.mipmap.d1_icon, R.mipmap.d6_icon, R.mipmap.d3_icon, R.mipmap.d4_icon, R.mipmap.d5_icon};
    /**
     * Display names for the menu grid. Index i labels the icon at mMenuIconResids[i].
     */
    private String[] mMenuNames = {"免费头像","空间签名","活漫画","真命预测","财运预测"};

    ///广告集合
    private final int AD_COUNT = 1;

    /**
     * Index at which onADLoaded inserts the ad. With banner, menu and designer rows present,
     * index 4 is the second post.
     */
    private final int FIRST_AD_POSITION = 4;  //第一个广告出现的位置
    /**
     * Maps each inserted ad view to the adapter index of its placeholder row. onADClosed uses it
     * to find the row to delete.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    /**
     * Maps an adapter index back to its ad view. convert case 2 reads it to attach the view to the
     * holder's container.
     */
    private HashMap<Integer,NativeExpressADView> mAdViewMap = new HashMap<>();
    /**
     * Kept as a field so the loader stays referenced while its listener callbacks, which are this
     * fragment, are pending.
     */
    private NativeExpressAD mADManager;

    /**
     * Used to delay the ad insertion in onADLoaded. It is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true only just before the first-page ad request in getDesignerTag. onADLoaded inserts
     * a row only while it is true.
     */
    private boolean isFirstAd = false;
    Random random = new Random();
    /**
     * Needs findViews to have assigned id_recycler and refresh_layout first. It builds the
     * multi-type adapter from getAdapterImp and registers this fragment for both pull-to-refresh
     * and load-more.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<HomeListBean>(getActivity(), HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot leaves attaching the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_douhua_circle, container, false);
        return view;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // The wait dialog opened here is dismissed later by the loadData or getDesignerTag
        // callbacks, at the end of the banner, designer and post chain started next.
        showWaitProgressDialog(true);
        getBannerData();
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onRefresh() {
        // Offline, it only stops the spinner and shows a toast. Otherwise it saves the current
        // page, resets to page 0 and restarts from banners, so the header rows are fetched again
        // as well.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            getBannerData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        //开始加载,访问网络返回结果停止加载
        if (checkNetwork()) {
            // Advanced before the request so loadData sends the next page. The callbacks undo this
            // step if the page fails or is empty.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Posts a page request with the fixed menu id, the zero-based page index and the page
        // size. The callback's getType tells the parser to read a ResponseMessage wrapping a list
        // of HomeListBean.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/pushlist");
        params.addBodyParameter("menuid", "220001"); //菜单列表的id
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画圈动态列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
            @Override
            public void onError(Throwable ex) {
                // On error the dialog is closed, and the page counter is restored according to
                // whichever indicator is still active.
                dismissWaitDialog();
                if (refresh_layout != null) {
                    if (refresh_layout.isRefreshing()) {
                        // A failed refresh restores the page saved in onRefresh, so the rows on
                        // screen and the counter still agree.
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
            public void onCancelled(String code) {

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
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                // Both indicators are cleared as soon as posts arrive, before the designer lookup.
                // The null check covers a callback that arrives after the views are gone.
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // The server code is compared with the success_code string resource. Any other
                // code shows the server's message as a toast.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean == null || listbean.size() == 0) {  //没有更多数据
                        dismissWaitDialog();
                        // An empty later page steps back so the same page is retried on the next
                        // scroll. Example: page 2 is empty, so mPageNum returns to 1 and the next
                        // onLoad asks for 2 again. An empty first page changes nothing, and the
                        // adapter keeps its current rows.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        // A non-empty page is rendered only inside getDesignerTag's callbacks,
                        // after the designer lookup.
                        getDesignerTag(listbean);
                    }
                } else {
                    dismissWaitDialog();
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
                return type;
            }
        });
    }

    /***
     * 获取设计师标签
     * @param srclistBeans
     */
    private void getDesignerTag(final List<HomeListBean> srclistBeans) {
        // Joins the creator ids in post order with commas and no trailing comma. Example: creators
        // a, b, c give "a,b,c". Duplicates are kept, so the response can line up with the posts by
        // index.
        String userids = "";
        for (int i = 0; i < srclistBeans.size(); i++) {
            if (i == srclistBeans.size() - 1) {
                userids += srclistBeans.get(i).getCreator();
            } else {
                userids += srclistBeans.get(i).getCreator() + ",";
            }
        }
        // Entry i of the response belongs to post i. A non-null entry marks that post's creator as
        // a designer.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/point/designerlistbyusers");
        params.addBodyParameter("userids", userids); //多个以逗号拼接
        MyHttpManagerMiddle.postHttpCode(params, "获取设计师标签列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerBean>>() {
            @Override
            public void onError(Throwable ex) {
                // The refresh indicators were already cleared when the posts arrived. The posts
                // are shown without designer tags, so the page is not lost.
                dismissWaitDialog();
                // On error the posts are still shown, only without designer tags. Page 0 rebuilds
                // the whole list with its header rows, and later pages are appended.
                if (mPageNum == START_PAGE_NUM) {
                    mAdapterViewContent.updateDataFromServer(generateAllList(generateData(srclistBeans)));
                } else {
                    mAdapterViewContent.getBaseAdapter().addAll(generateData(srclistBeans));
                }
            }

            @Override
            public void onCancelled(String code) {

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
            public void onSuccess(String code, String msg, List<DesignerBean> listbean) {
                // Clears the dialog and both indicators again, because this response ends the
                // chain.
                dismissWaitDialog();
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }

                if (getResources().getString(R.string.success_code).equals(code)) {
                    // When the response is a non-null empty list, neither branch runs and the
                    // adapter keeps its current rows.
                    if (listbean != null && listbean.size() == 0) {
                    } else {
                        if (mPageNum == START_PAGE_NUM) {
                            // Indexes srclistBeans with the response index, so the response must
                            // be no longer than the post list and in the same order.
                            for (int i = 0; i < listbean.size(); i++) {
                                if (listbean.get(i) != null) {
                                    srclistBeans.get(i).setIsDesigner(1);
                                } else {
                                    srclistBeans.get(i).setIsDesigner(0);
                                }
                            }
                            // Page 0 replaces every row: banner, menu, designers and then the
                            // posts.
                            mAdapterViewContent.updateDataFromServer(generateAllList(generateData(srclistBeans)));
                            // The ad is requested only when checkModeVersion returns false.
                            // Setting isFirstAd first lets onADLoaded insert the result.
                            if(!OnlineConfigUtil.checkModeVersion()) {
                                isFirstAd = true;
                                initNativeExpressAD();
                            }
                        } else {
                            for (int i = 0; i < listbean.size(); i++) {
                                if (listbean.get(i) != null) {
                                    srclistBeans.get(i).setIsDesigner(1);
                                } else {
                                    srclistBeans.get(i).setIsDesigner(0);
                                }
                            }
                            // Later pages append only the posts, so the header rows are not
                            // repeated.
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(srclistBeans));
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<DesignerBean>>>() {
                }.getType();
                return type;
            }
        });
    }

    /***
     * 获取轮播图
     */
    private void getBannerData() {
        // Asks for the banners of the menu key sent here. Success or failure, it always continues
        // to getDesignerData, so a missing banner never blocks the feed.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_douhuaquan_home");
        MyHttpManagerMiddle.postHttpCode(params, "获取banner接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {
            @Override
            public void onError(Throwable ex) {
                // On failure mBanners keeps its earlier value, and the chain goes on.
                getDesignerData();
            }

            @Override
            public void onCancelled(String code) {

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
            public void onSuccess(String code, String msg, List<AtiBannerBean> listbean) {
                // A non-success code also continues without touching mBanners.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mBanners = listbean;
                    getDesignerData();
                } else {
                    getDesignerData();
                }
            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();
                return type;
            }
        });
    }

    /***
     * 获取推荐设计师列表
     */
    private void getDesignerData(){
        // Always requests page 0 with 8 entries, so the strip shows at most 8 recommended
        // designers.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/designerlist");
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("pageSize", "8");
        MyHttpManagerMiddle.postHttpCode(params, "获取推荐设计师接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerBean>>() {
            @Override
            public void onError(Throwable ex) {
                // A failed designer request still loads posts. The designer row is then built from
                // the previous mDesigners or left out.
                loadData();
            }

            @Override
            public void onCancelled(String code) {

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
            public void onSuccess(String code, String msg, List<DesignerBean> listbean) {
                // A non-success code continues the same way, leaving mDesigners unchanged.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mDesigners = listbean;
                    loadData();
                } else {
                    loadData();
                }
            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<DesignerBean>>>() {
                }.getType();
                return type;
            }
        });
    }

    /***
     * 获取多布局
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {
        // The layout array is ordered by the viewtype values used in convert: 0 picture post, 1
        // video post, 2 ad, 3 banner, 4 designer strip, 5 menu grid. A new type must keep this
        // order in step with setViewtype in generateData, generateAllList and onADLoaded.
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.douhuaquan_pic_item, R.layout.douhuaquan_video_item,
                        R.layout.item_express_ad, R.layout.douhuaquan_banner_item,R.layout.douhuaquan_designer_item,
                        R.layout.douhuaquan_menu_item};
                return res;
            }

            @Override
            public void convert(final MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                // Cases 0 to 4 each catch and drop exceptions. A row whose data throws while
                // binding is left partly bound, and the rest of the list still renders.
                switch (viewtype) {
                    case 0:
                        try {
                            setBaseData(holder, item);
                            // The counter appears only for more than one image. Example: 3 images
                            // show "1" and "/3".
                            if (item.getImgsources().size() > 1) {
                                holder.setVisible(R.id.pic_num_ll, true);
                                holder.setText(R.id.pic_num, "1");
                                holder.setText(R.id.pic_total_num, "/" + item.getImgsources().size());
                            } else {
                                holder.setVisible(R.id.pic_num_ll, false);
                            }
                            ViewPager myviewpager = (ViewPager) holder.getView(R.id.myviewpager);
                            // The pager adapter is cached on the bean, so a rebind reuses it
                            // instead of building a new one.
                            if (item.getPicAdapter() == null) {
                                PicPagerAdapter picPagerAdapter = new PicPagerAdapter(getContext(), R.layout.pushlist_pic_item_layout, item.getImgsources());
                                item.setPicAdapter(picPagerAdapter);
                                myviewpager.setAdapter(picPagerAdapter);
                                myviewpager.setOnPageChangeListener(picPagerAdapter);
                                picPagerAdapter.setOnItemClick(new PicPagerAdapter.OnItemClick() {
                                    @Override
                                    public void onItemClick(PicGridBean bean, int pos) {
                                        jumpToImgZoomActivity(pos, item.getImgsources());
                                    }
                                });
                                picPagerAdapter.setOnPageChanged(new PicPagerAdapter.OnPageChanged() {
                                    @Override
                                    public void onPageChanged(int position) {
                                        // The pager position is zero-based, while the counter is
                                        // one-based: position 0 shows "1".
                                        holder.setText(R.id.pic_num, "" + (position + 1));
                                    }
                                });
                            } else {
                                // On rebind the listeners are set again, so the page counter and
                                // the zoom click act on the holder now showing this item, not on
                                // the one that first built the adapter.
                                PicPagerAdapter picPagerAdapter = item.getPicAdapter();
                                picPagerAdapter.setOnItemClick(new PicPagerAdapter.OnItemClick() {
                                    @Override
                                    public void onItemClick(PicGridBean bean, int pos) {
                                        jumpToImgZoomActivity(pos, item.getImgsources());
                                    }
                                });
                                picPagerAdapter.setOnPageChanged(new PicPagerAdapter.OnPageChanged() {
                                    @Override
                                    public void onPageChanged(int position) {
                                        holder.setText(R.id.pic_num, "" + (position + 1));
                                    }
                                });
                                myviewpager.setAdapter(picPagerAdapter);
                            }
                        }catch (Exception e){

                        }
                        break;
                    case 1:
                        try {
                            setBaseData(holder, item);
                            ListJzvdStd player = (ListJzvdStd) holder.getView(R.id.jz_video);
                            // The thumbnail is loaded from the video URL itself. setUp prepares
                            // the player in list-window mode.
                            Glide.with(getContext()).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            player.setUp(item.getVideosources().getUrl(), "", Jzvd.SCREEN_WINDOW_LIST);

                            // Going full screen opens a separate player activity with the same
                            // URL, instead of expanding this inline player.
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
                                    intent.putExtra("videoUrl",item.getVideosources().getUrl());
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){

                        }

                        break;
                    case 2:
                        try {
                            // The ad view is looked up by adapter position. Only FIRST_AD_POSITION
                            // is ever stored in the map.
                            NativeExpressADView adView =  mAdViewMap.get(position);
                            if(adView != null){
                                FrameLayout express_ad_container = (FrameLayout)holder.getView(R.id.express_ad_container);
                                // Removing the view first means a rebind of the same container
                                // does not add the same ad view a second time.
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        }catch (Exception e){

                        }

                        break;
                    case 3:
                        try {
                            holder.setVisible(R.id.banner_view, true);
                            final FlashView banner_view = (FlashView) holder.getView(R.id.banner_view);
                            // Sizes the whole banner from the first image's aspect ratio at screen
                            // width. Example: a 750x300 image on a 1080-wide screen gives
                            // 300*1080/750 = 432. Multiplying before dividing keeps integer
                            // precision.
                            Glide.with(getContext()).asBitmap().load(item.getBannerData().get(0).mImageUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int height = resource.getHeight() * DeviceUtil.getScreenWidth(banner_view.getContext()) / resource.getWidth();
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                                    params.height = height;
                                    banner_view.setLayoutParams(params);
                                }
                            });
                            // Data and click listener are set only on a banner view that has no
                            // data yet. A view that already holds data keeps what it was given
                            // first.
                            if (!banner_view.isHasData()) {
                                banner_view.setData(item.getBannerData());
                                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, BaseModel baseModel) {
                                        // Sends an analytics event named after the tapped banner's
                                        // title. Type 1 then opens the article detail and type 2
                                        // the product detail, both using bannerid. Any other type
                                        // only records the event.
                                        if (item.getBannerData() != null) {
                                            MobclickAgent.onEvent(getActivity(), item.getBannerData().get(position).title);
                                        }
                                        if (item.getBannerData().get(position).type == 1) {
                                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivity.class);
                                            intent.putExtra("articleid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        } else if (item.getBannerData().get(position).type == 2) {
                                            Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                            intent.putExtra("productid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }catch (Exception e){

                        }
                        break;
                    case 4:
                        ///设计师推荐
                        try {
                            final RecyclerView designer_recycler = (RecyclerView) holder.getView(R.id.designer_recycler);
                            // The horizontal designer adapter is built once and cached on the
                            // bean. Later binds only push the current designer list into it.
                            if (item.getAdapterViewContentDesigner() == null) {
                                AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent<DesignerBean>(getActivity(), DesignerBean.class);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
                                designer_recycler.setLayoutManager(linearLayoutManager);
                                designer_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterDesignerImp()));
                                tempAdapterViewContent.updateDataFromServer(item.getDesignerData());
                                item.setAdapterViewContentDesigner(tempAdapterViewContent);
                            } else {
                                item.getAdapterViewContentDesigner().updateDataFromServer(item.getDesignerData());
                            }
                            // The "more" area opens the full designer list screen.
                            holder.setClickLisenter(R.id.more_rl, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(),MoreDesignerActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){
                            Log.e("首页banner渲染",e.toString());
                        }

                        break;
                    case 5:
                        // This case has no try/catch, so an exception while binding the menu
                        // propagates.
                        final RecyclerView menu_recycler = (RecyclerView) holder.getView(R.id.menu_recycler);
                        if (item.getAdapterViewContentMenu() == null) {
                            AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent<MenuBean>(getActivity(), MenuBean.class);
                            // Five columns, so the five menu entries fill one row.
                            LinearLayoutManager linearLayoutManager = new GridLayoutManager(getContext(),5);
                            menu_recycler.setLayoutManager(linearLayoutManager);
                            menu_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterMenuImp()));
                            tempAdapterViewContent.updateDataFromServer(item.getMenuData());
                            item.setAdapterViewContentDesigner(tempAdapterViewContent);
                        } else {
                            item.getAdapterViewContentMenu().updateDataFromServer(item.getMenuData());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /***
     * 设置基础数据
     * @param holder
     * @param item
     */
    private void setBaseData(final MultiRecyclerViewHolder holder, final HomeListBean item) {
        // Shared by picture and video posts. It fills the author header, texts, counters, the
        // goods strip and the designer tag, and sets the click targets.
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        if(!TextUtils.isEmpty(item.getSign())){
            holder.setText(R.id.sign,item.getSign());
        }else {
            // Fallback text shown when the author has no signature.
            holder.setText(R.id.sign,"这位“画友”没有写签名");
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        // The same title is written to both title views, and the layout decides which is shown.
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.title1, item.getTitle());
        if (!TextUtils.isEmpty(item.getIntroduction())) {
            holder.setVisible(R.id.content, true);
            holder.setText(R.id.content, item.getIntroduction());
        } else {
            holder.setVisible(R.id.content, false);
        }

        // Like and comment counts go through formatNumToFriendly before display.
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        if (item.getGoodsdata() != null) {
            holder.setVisible(R.id.goodinfo_ll, true);
            holder.setText(R.id.good_name, item.getGoodsdata().getGoodsname());
            // Sale price is stored in hundredths. Example: 5600 becomes 56.0f and shows "￥56.0";
            // 36 shows "￥0.36".
            holder.setText(R.id.good_price, "￥" + item.getGoodsdata().getSaleprice() / 100f);
        } else {
            holder.setVisible(R.id.goodinfo_ll, false);
        }
        // isDesigner comes from the designer lookup in getDesignerTag. Only the value 1 shows the
        // tag.
        if (item.getIsDesigner() == 1) {
            holder.setVisible(R.id.designer_tag, true);
        } else {
            holder.setVisible(R.id.designer_tag, false);
        }

        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail page opens only when online. Otherwise a toast is shown.
                if (checkNetwork()) {
                    Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivity.class);
                    intent.putExtra("articleid", item.getArticleid());
                    startActivity(intent);
                } else {
                    MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                }

            }
        });
        holder.getView(R.id.head_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看作者主页
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                // The creator id selects whose profile page opens.
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });

        holder.getView(R.id.goodinfo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set even when the goods strip is hidden, so it checks again for
                // goods data before opening the product with the creator as designer id.
                if (item.getGoodsdata() != null) {
                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    intent.putExtra("designerid", item.getCreator());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 根据图片或视频设置条目类型
     *
     * @return
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen) {
        // Images take precedence over video. A post gets viewtype 1 only when its image list is
        // null or empty and it has video.
        if (listBeen != null && listBeen.size() > 0) {
            // Changes the beans in place and returns the same list. Posts with neither images nor
            // video keep the viewtype they already had.
            for (int i = 0; i < listBeen.size(); i++) {
                List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
                if (picGridBeen != null && picGridBeen.size() >= 1) {
                    listBeen.get(i).setViewtype(0);
                } else if ((picGridBeen == null || picGridBeen.isEmpty()) && listBeen.get(i).getVideosources() != null) {
                    listBeen.get(i).setViewtype(1);
                }
            }
        }
        return listBeen;
    }

    /**
     * Each header is inserted at index 0 in reverse order, giving banner, menu, designers and then
     * posts. Example: without banners the list is menu, designers, p1, p2, p3, so index 4 is the
     * third post.
     */
    private List<HomeListBean> generateAllList(List<HomeListBean> data) {
        // A null post list still gets the menu row and any banner or designer rows.
        if (data == null) {
            data = new ArrayList<>();
        }
        if(mDesigners != null && mDesigners.size() > 0) {
            HomeListBean designerData = new HomeListBean();
            designerData.setViewtype(4);
            designerData.setDesignerData(mDesigners);
            data.add(0, designerData);
        }
        HomeListBean menuData = new HomeListBean();
        menuData.setViewtype(5);
        List<MenuBean> avatorMenuBeans = new ArrayList<>();
        // The loop runs over the icon array and reads mMenuNames at the same index.
        for(int i = 0;i < mMenuIconResids.length;i++){
             MenuBean avatorMenuBean = new MenuBean();
             avatorMenuBean.setIconResid(mMenuIconResids[i]);
             avatorMenuBean.setMenuname(mMenuNames[i]);
             avatorMenuBeans.add(avatorMenuBean);
        }
        menuData.setMenuData(avatorMenuBeans);
        data.add(0, menuData);
        if (mBanners != null && mBanners.size() > 0) {
            HomeListBean bannerBean = new HomeListBean();
            List<BaseModel> baseModelList = new ArrayList<>();
            for (int i = 0; i < mBanners.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = mBanners.get(i).getThumburl();
                baseModel.title = mBanners.get(i).getTitle();
                // "article" links get type 1 with the link id, and "goods" links get type 2 with
                // the goods id. Other link types get no type or id from this loop.
                if ("article".equals(mBanners.get(i).getLinktype())) {
                    baseModel.type = 1;
                    baseModel.bannerid = mBanners.get(i).getLinkid();
                } else if ("goods".equals(mBanners.get(i).getLinktype())) {
                    baseModel.type = 2;
                    baseModel.bannerid = mBanners.get(i).getGoodsid();
                }
                baseModelList.add(baseModel);
            }
            bannerBean.setBannerData(baseModelList);
            bannerBean.setViewtype(3);

            data.add(0, bannerBean);
        }

        return data;
    }

    /**
     * 跳转到图片放大页
     *
     * @param pos
     * @param imageList
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList) {
        // Converts each image URL into an ImageBean marked with type 3 and passes the tapped
        // position, so the gallery opens on that image.
        Intent intent = new Intent(getContext(), LocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        int start = 0;
        // start is 0, so every image in the post is passed to the gallery.
        for (int i = start; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }

    /**
     * Builds a fixed sample feed: two banners and four posts, two with images and two with video.
     * It renders them through the same generateData and generateAllList path as server data.
     */
    private void moniData() {
        List<AtiBannerBean> bannerBeans = new ArrayList<>();
        AtiBannerBean bannerBean1 = new AtiBannerBean();
        bannerBean1.setGoodsid("136");
        bannerBean1.setThumburl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1567678141869&di=7d8ff94f6833f5727eb01a7a1d32727a&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fbackgd%2Fcover%2F00%2F27%2F88%2F5bbdb5d4eda76.jpg%2521%2Ffw%2F780%2Fquality%2F90%2Funsharp%2Ftrue%2Fcompress%2Ftrue");
        bannerBeans.add(bannerBean1);
        AtiBannerBean bannerBean2 = new AtiBannerBean();
        bannerBean2.setGoodsid("137");
        bannerBean2.setThumburl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1567678254509&di=e779b548c37d8d7b7d6c58747f8817df&imgtype=0&src=http%3A%2F%2Fwww.mayatu.com%2Fuploads%2Fimage%2F20170627%2F11%2F11cb4c7a2ccdf45233b12c45aecddf37.gif");
        bannerBeans.add(bannerBean2);
        mBanners = bannerBeans;
        final  List<HomeListBean> pushList = new ArrayList<>();

        HomeListBean bean1 = new HomeListBean();
        bean1.setAgreect(12);
        bean1.setReviewct(20);
        bean1.setTitle("初学者，多交流");
        List<PicGridBean> picGridBeanList = new ArrayList<>();
        PicGridBean picGridBean = new PicGridBean();
        picGridBean.setImgurl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBean.setUrl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBeanList.add(picGridBean);
        bean1.setImgsources(picGridBeanList);
        bean1.setNick("老画友");
        bean1.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        GoodDataBean  productDetailBean1 = new GoodDataBean();
        productDetailBean1.setGoodsid("136");
        productDetailBean1.setGoodsname("定制动态壁纸");
        // Price in hundredths, so 5600 displays as "￥56.0".
        productDetailBean1.setSaleprice(5600);
        bean1.setGoodsdata(productDetailBean1);
        pushList.add(bean1);

        HomeListBean bean2 = new HomeListBean();
        bean2.setAgreect(12);
        bean2.setReviewct(20);
        bean2.setTitle("小画了两幅图，很久没练手了");
        bean2.setIntroduction("千手作，伏地魔，谁来与我睡");
        bean2.setNick("小画友");
        bean2.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        List<PicGridBean> picGridBeanList2 = new ArrayList<>();
        PicGridBean picGridBean2 = new PicGridBean();
        picGridBean2.setImgurl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBean2.setUrl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBeanList2.add(picGridBean2);
        PicGridBean picGridBean3 = new PicGridBean();
        picGridBean3.setImgurl("http://b-ssl.duitang.com/uploads/item/201703/12/20170312102919_TkXi2.jpeg");
        picGridBean3.setUrl("http://b-ssl.duitang.com/uploads/item/201703/12/20170312102919_TkXi2.jpeg");
        picGridBeanList2.add(picGridBean3);
        bean2.setImgsources(picGridBeanList2);
        pushList.add(bean2);

        HomeListBean bean3 = new HomeListBean();
        bean3.setAgreect(12);
        bean3.setReviewct(20);
        bean3.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean00 = new VideoBean();
        picGridBean00.setUrl("http://media.example/20190904/11012341234/200779BD-6B13-45B3-B343-AF2281140F7D.mp4");
        bean3.setPoster("http://media.example/20190905/11012341234/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean3.setVideosources(picGridBean00);
        bean3.setNick("新画友");
        pushList.add(bean3);

        HomeListBean bean4 = new HomeListBean();
        bean4.setAgreect(12);
        bean4.setReviewct(20);
        bean4.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean11 = new VideoBean();
        picGridBean11.setUrl("http://v27-dy.ixigua.com/533d4915c58f62b98eb85775551daa9e/5d71d32c/video/m/2208dd405e1b3a94d579f95ea8cbe743eb611636b73500001343fa254820/?a=1128&br=1437&cr=0&cs=0&dr=0&ds=1&er=&l=201909061031180100120632326480C2&lr=&rc=M3c5d3V0N3c7bzMzZmkzM0ApZTVpNmllZGU3N2k1OjhpO2cxYGVsX3FibmxfLS0vLS9zczViYWAwYzAuYC1hX2IyMjA6Yw%3D%3D");
        bean4.setPoster("http://media.example/20190905/11012341234/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean4.setVideosources(picGridBean11);
        bean4.setNick("新画友");
        bean4.setTitle("好笑");
        bean4.setIntroduction("为什么每次受伤的都是叨叨");
        GoodDataBean productDetailBean2 = new GoodDataBean();
        productDetailBean2.setGoodsid("135");
        productDetailBean2.setGoodsname("都市潮流风格");
        // Price in hundredths, so 36 displays as "￥0.36".
        productDetailBean2.setSaleprice(36);
        bean4.setGoodsdata(productDetailBean2);
        pushList.add(bean4);

        // Goes through generateData first so each sample post gets a picture or video viewtype
        // before the header rows are added.
        mAdapterViewContent.updateDataFromServer(generateAllList(generateData(pushList)));
    }

    /**
     * Single layout for the designer strip. Each cell binds avatar and nickname from the nested
     * user data and opens that user's profile when tapped.
     */
    private MultiRecyclerViewQuickAdapterImp<DesignerBean> getAdapterDesignerImp() {
        return new MultiRecyclerViewQuickAdapterImp<DesignerBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.douhua_designer_item_layout};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DesignerBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setImageUrl(R.id.head, item.getUserdata().getPhoto(), R.mipmap.middle_default_head_image);
                            holder.setText(R.id.nickname, item.getUserdata().getNick());
                            holder.getView(R.id.designer_ll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(),PersonalActivity.class);
                                    intent.putExtra("userid",item.getUserid());
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){

                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Single layout for the menu grid. The click handler switches on the adapter position, so
     * entries must keep the array order.
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterMenuImp() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.douhuacircle_menu_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The icon is a local drawable resource id from mMenuIconResids, not a
                        // URL.
                        holder.setImageResource(R.id.menu_icon, item.getIconResid());
                        holder.setText(R.id.menu_text,item.getMenuname());
                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Positions follow the order of mMenuIconResids and mMenuNames.
                                switch (position){
                                    case 0:
                                        //免费头像
                                        startActivity(new Intent(getActivity(), AvatorHomeActivity.class));
                                        break;
                                    case 1:
                                        //空间签名
                                        startActivity(new Intent(getActivity(), QzonSignActivity.class));
                                        break;
                                    case 2:
                                        //活漫画
                                        startActivity(new Intent(getActivity(), HuomanhuaActivity.class));
                                        break;
                                    case 3:
                                        //真命预测
                                        Map<String, String> params = new HashMap<>();
                                        params.put("url", "https://fortune.example/marriage?proxy=YOUR_PROXY_ID");
                                        params.put("referer", "https://fortune.example");
                                        WebNewActivity.launch(getActivity(), params);
                                        break;
                                    case 4:
                                        //财运预测
                                        Map<String, String> params1 = new HashMap<>();
                                        params1.put("url", "https://fortune.example/wealth?proxy=YOUR_PROXY_ID");
                                        params1.put("referer", "https://fortune.example");
                                        WebNewActivity.launch(getActivity(), params1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /***
     * tencent广告
     */
    private void initNativeExpressAD() {
        // Requests ads at full screen width and a height of 300. Results arrive through this
        // fragment's NativeExpressADListener methods.
        ADSize adSize = new ADSize(com.ixrorel.appframe.utils.DeviceUtil.getScreenWidth(getActivity()),300);
        mADManager = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this); // 传入Activity
        // Asks for AD_COUNT ads, which is one, and onADLoaded uses only the first of the list.
        mADManager.loadAD(AD_COUNT); // 载入一条广告
    }

    @Override
    public void onNoAD(AdError adError) {
        // Called when no ad is returned. Nothing is inserted, and the feed stays as it is.
        Log.i("", "广告拉取超时（3s）或者没有广告时调用");
    }

    @Override
    public void onADLoaded(final List<NativeExpressADView> adList) {
        List<HomeListBean> currentList = mAdapterViewContent.getBaseAdapter().getList();
        int allCount = currentList.size();
        // The insertion runs 500 ms later on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adList.size() > 0  && isFirstAd) {
                    // The view is recorded for FIRST_AD_POSITION before the size check, so the map
                    // holds it even when no row is added.
                    mAdViewMap.put(FIRST_AD_POSITION,adList.get(0));
                    HomeListBean tempdata = new HomeListBean();
                    tempdata.setViewtype(2);
                    // Inserts only when the list already has more than 4 rows. Example: banner,
                    // menu, designers and one post make 4 rows, so nothing is added. add shifts
                    // every later row down by one.
                    if(FIRST_AD_POSITION < mAdapterViewContent.getBaseAdapter().getList().size()) {
                        mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION,tempdata);
                        mAdViewPositionMap.put(adList.get(0), FIRST_AD_POSITION);
                    }
                }
            }
        },500);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Rendering failed. The placeholder row stays in the list.
        Log.d("", "渲染失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Finds the index recorded when the placeholder was inserted. It is null when the ad was
        // never added as a row.
        Integer removedPosition = mAdViewPositionMap.get(nativeExpressADView); // 展示广告的adapter的position
        if (removedPosition == null) {
            return;
        }
        // Clearing mAdViewMap keeps convert from finding this view for FIRST_AD_POSITION again.
        mAdViewMap.remove(removedPosition);
        mAdViewPositionMap.remove(nativeExpressADView);
        // intValue selects List.remove(int), removing by index rather than by matching an object.
        // This relies on the placeholder still being at the recorded index.
        mAdapterViewContent.getBaseAdapter().getList().remove(removedPosition.intValue());
        // Uses a full refresh because removing a row shifts the positions of every row after it.
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }
}
