/*
 * Builds a comic home screen as one RecyclerView whose rows are a banner carousel, a hot list, an
 * editor-picks list and pages of a series list. Loading starts in operationUI and runs as a strict
 * chain of posts: banners, then hot, then picks, then the paged list. Each step starts the next
 * from both its success and its error callback. The first three steps store their results in
 * fields, and generateAllList later reads those fields to put header rows in front of the first
 * page. Apart from the update made when the banners succeed, header rows reach the adapter only
 * when the first page of loadData succeeds with items; mPageNum and lastTageNum work with the
 * refresh layout's flags to keep paging consistent when a request fails or returns nothing.
 */
package com.lanlavel.douhua.ui.comic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempTitlebarSupportFragment;
import com.lanlavel.douhua.net.bean.comic.ComicBean;
import com.lanlavel.douhua.net.bean.comic.ComicHomeBean;
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Each row is a ComicHomeBean whose viewtype (0 to 3) selects one of the four layouts given by
 * getAdapterImp.
 */
public class ComicHomeFragment extends TempTitlebarSupportFragment {
    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    /**
     * Raw banner entries; generateAllList converts them into the carousel's BaseModel list each
     * time it runs.
     */
    private List<AtiBannerBean> mBanners;
    private List<ComicBean> mHotComic;//热门剧
    private List<ComicBean> mTuijianComic;//小编推荐
    /**
     * Sent as pageSize; every row of viewtype 3 carries one whole page of up to this many comics.
     */
    private final int PAGESIZE = 7;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page index sent as pageIndex; page 0 replaces all rows, and any higher page
     * appends.
     */
    private int mPageNum = 0;
    /**
     * Page index put back into mPageNum when a pull-to-refresh request fails.
     */
    private int lastTageNum = 0;

    /**
     * Wraps the RecyclerView adapter: updateDataFromServer replaces every row, and
     * getBaseAdapter().addAll appends rows.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;

    @Override
    protected void init() {
        // Uses id_recycler, so findViews must have run before this.
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), ComicHomeBean.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        id_recycler.setLayoutManager(linearLayoutManager);
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_comic_home, container, false);
        return view;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Starts the request chain; the later steps are started only from the callbacks of the
        // step before them.
        getBannerData();
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout)view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        // Clears the title bar text for this screen.
        getTitlebar().setTitle("");
    }

    /**
     * 获取banner数据
     */
    private void getBannerData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.comicapp.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_douhuaquan_home");
        MyHttpManagerMiddle.postHttpCode(params, "获取banner接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {

            @Override
            public void onError(Throwable ex) {
                getHotComicData();
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<AtiBannerBean> listbean) {
                // With any other code the banner field keeps its previous value and nothing is
                // redrawn here.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mBanners = listbean;
                    // generateData(null) yields an empty list, so only header rows are shown; on a
                    // first load the hot and picks fields are still null, which leaves the banner
                    // row alone.
                    mAdapterViewContent.updateDataFromServer(generateAllList(generateData(null)));

                }
                // the hot, picks and series requests follow the banners, whatever their answer
                getHotComicData();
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
            public void onCancelled(String ex) {

            }
        });
    }
    /**
     * 获取热门剧数据
     */
    private void getHotComicData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.comicapp.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_douhuaquan_home");
        MyHttpManagerMiddle.postHttpCode(params, "获取热门剧接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<ComicBean>>() {

            @Override
            public void onError(Throwable ex) {
                getTjComicData();
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<ComicBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<ComicBean> listbean) {
                // Both branches continue the chain; a failure code only leaves mHotComic as it
                // was.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mHotComic = listbean;
                    getTjComicData();
                } else {
                    getTjComicData();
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
            public void onCancelled(String ex) {

            }
        });
    }
    /**
     * 获取小编推荐数据
     */
    private void getTjComicData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.comicapp.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_douhuaquan_home");
        MyHttpManagerMiddle.postHttpCode(params, "获取小编推荐接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<ComicBean>>() {

            @Override
            public void onError(Throwable ex) {
                loadData();
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<ComicBean>>>() {}.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<ComicBean> listbean) {
                // As with the hot list, a failure code keeps the old picks, and the paged list is
                // requested either way.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mTuijianComic = listbean;
                    loadData();
                } else {
                    loadData();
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
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * Requests page mPageNum of menu 220001 with PAGESIZE items, and either rebuilds the whole
     * list or appends to it depending on the page.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.comicapp.example/api/scontent/article/pushlist");
        params.addBodyParameter("menuid", "220001");
        params.addBodyParameter("pageIndex", mPageNum + "");//页数
        params.addBodyParameter("pageSize", PAGESIZE + "");//每页条数
        MyHttpManagerMiddle.postHttpCode(params, "获取漫剧集列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<ComicBean>>() {

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // Flags are read before they are cleared, so a failed request restores the page.
                    //刷新失败
                    if (refresh_layout.isRefreshing()) {
                        // Puts back the page index saved before the refresh, so the next request
                        // asks for the same page as before.
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    //加载更多失败
                    if (refresh_layout.isLoading()) {
                        // Steps back one page so that the next load-more asks for the page that
                        // just failed.
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<ComicBean>>>() {}.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<ComicBean> listbean) {
                if (refresh_layout != null) {
                    // Both flags are cleared whatever code the server returned.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }

                if (getResources().getString(R.string.success_code).equals(code)) {
                    // A null list skips this branch: generateData(null) gives no rows, so page 0
                    // shows the header rows only and a later page appends nothing.
                    if (listbean != null && listbean.size() == 0) {
                        // Example: if page 2 comes back empty, mPageNum returns to 1, so the next
                        // load-more asks for page 2 again; at page 0 the current rows stay as they
                        // are.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {

                        }
                        return;
                    }
                    if (mPageNum == START_PAGE_NUM) {
                        // Page 0 rebuilds every row in the order banner, hot, picks, then one row
                        // holding this page.
                        mAdapterViewContent.updateDataFromServer(generateAllList(generateData(listbean)));
                    } else {
                        // Later pages skip generateAllList, so no header rows are added again; one
                        // viewtype-3 row holding the whole page is appended.
                        mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean));
                    }
                } else {
                    // Shows the server's message as a toast.
                    MyToast.makeMyText(getActivity(), msg);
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
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * Supplies the row layouts and the binding for the multi-type adapter used in init.
     */
    private MultiRecyclerViewQuickAdapterImp<ComicHomeBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<ComicHomeBean>() {
            @Override
            public int[] getBaseItemResource() {
                // The array index is the viewtype: 0 banner, 1 hot, 2 picks, 3 page. It must match
                // the values set in generateData and generateAllList.
                return new int[]{R.layout.comic_home_banner_layout, R.layout.comic_home_hot_layout, R.layout.comic_home_tuijian_layout,R.layout.comic_home_listpage_layout};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, ComicHomeBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Any exception while binding the banner is swallowed, so the rest of the
                        // list still binds.
                        try {
                            holder.setVisible(R.id.banner_view, true);
                            FlashView banner_view = holder.getView(R.id.banner_view);
                            // scale the banner height to the screen width using the first image's aspect ratio
                            Glide.with(getContext())
                                    .asBitmap()
                                    .load(item.getBannerData().get(0).mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // Integer math with the multiply first: a 750x300
                                            // image on a 1080-pixel-wide screen gives 300*1080/750
                                            // = 432.
                                            int height = resource.getHeight() * DeviceUtil.getScreenWidth(banner_view.getContext()) / resource.getWidth();
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner_view.getLayoutParams();
                                            params.height = height;
                                            banner_view.setLayoutParams(params);
                                        }
                                    });

                            // Data and the click listener are set only on the first bind, so a
                            // rebind of the row does not reset the carousel.
                            if (!banner_view.isHasData()) {
                                banner_view.setData(item.getBannerData());
                                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, BaseModel baseModel) {
                                        if (item.getBannerData() != null) {
                                            // Logs an analytics event named by the tapped banner's
                                            // title.
                                            MobclickAgent.onEvent(getActivity(),item.getBannerData().get(position).title);
                                        }
                                        // Type 1 comes from linktype "article" and type 2 from
                                        // "goods". A banner of any other link type only logs the
                                        // event.
                                        if (item.getBannerData().get(position).type == 1) {
                                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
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
                        } catch (Exception e) {

                        }

                        break;

                    // Viewtypes 1 to 3 get no binding here and show their layouts as inflated.
                    default:

                        break;
                }
            }
        };
    }


    /**
     * 生成数据
     */
    private List<ComicHomeBean> generateData(List<ComicBean> listBeen) {
        // Wraps an entire page into a single viewtype-3 row rather than one row per comic.
        List<ComicHomeBean> tempList = new ArrayList<>();
        // A null or empty list yields an empty list, so no page row is added.
        if (listBeen != null && listBeen.size()>0){
            ComicHomeBean comicHomeBean = new ComicHomeBean();
            comicHomeBean.setViewtype(3);
            comicHomeBean.setPageComics(listBeen);
            tempList.add(comicHomeBean);
        }
        return tempList;
    }

    /**
     * 组装所用的数据
     */
    private List<ComicHomeBean> generateAllList(List<ComicHomeBean> data) {
        // generateData never returns null, so this only guards other callers.
        if (data == null){
            data = new ArrayList<>();
        }
        if (mTuijianComic != null && mTuijianComic.size()>0){
            ComicHomeBean comicHomeBean = new ComicHomeBean();
            comicHomeBean.setViewtype(2);
            comicHomeBean.setTuijianComics(mTuijianComic);
            // Each section is added only when its field holds at least one item; a missing section
            // shifts the later rows up.
            data.add(0,comicHomeBean);
        }
        if (mHotComic != null && mHotComic.size()>0){
            ComicHomeBean comicHomeBean = new ComicHomeBean();
            comicHomeBean.setViewtype(1);
            comicHomeBean.setHotComics(mHotComic);
            data.add(0,comicHomeBean);
        }
        if (mBanners != null && mBanners.size() > 0) {
            ComicHomeBean bannerBean = new ComicHomeBean();
            List<BaseModel> baseModelList = new ArrayList<>();
            for (int i = 0; i < mBanners.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = mBanners.get(i).getThumburl();
                baseModel.title = mBanners.get(i).getTitle();
                // Maps linktype to the carousel's type and id: "article" uses linkid and "goods"
                // uses goodsid. For other values neither field is set here.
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
            bannerBean.setViewtype(0);
            // Inserted last at index 0, so it sits above the hot and picks rows.
            data.add(0,bannerBean);
        }
        return data;
    }
}
