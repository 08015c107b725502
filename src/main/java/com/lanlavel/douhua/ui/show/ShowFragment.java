/*
 * Shows a paged two-column staggered list of show items fetched by POST. Pull-down refresh reloads
 * the first page and pull-up loads the next. The adapter is seeded from a local cache, then
 * operationUI fires the first request. Every request reads the shared page counter mPageNum, and
 * the callback uses that counter to decide whether to replace the list or append to it. Refresh
 * and load move mPageNum before requesting, while the error path and the empty-page path move it
 * back. Tapping a row opens its detail screen, and the zoom button opens a one-image gallery.
 */
package com.lanlavel.douhua.ui.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.show.ShowPackageBean;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.utils.SpaceItem.SpaceItemDecoration;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * show 页面
 */

public class ShowFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Both views are assigned in findViews. init, loadData and its callbacks dereference them, so
     * findViews has to have run before any of those.
     */
    private XRecyclerView id_recycler;
    /**
     * Besides drawing the spinners, this layout holds the request state: loadData's error callback
     * asks isRefreshing() and isLoading() to tell which gesture started the failed request.
     */
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    //列表适配器
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * 请求数据每页条数。
     */
    private final int PAGESIZE = 10;
    /**
     * 首次请求页码
     */
    private final int START_PAGE_NUM = 0;
    /**
     * 页码
     */
    private int mPageNum = 0;
    /**
     * 刷新前的页码
     */
    private int lastTageNum = 0;

    /**
     * The adapter is created with caching under the key "ShowFragment_cache", so stored rows can
     * appear before the network answers. The fragment registers itself as both the load and the
     * refresh listener, which makes onLoad and onRefresh below the entry points for paging.
     */
    @Override
    protected void init() {
        //初始化
        //数据适配器
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), ShowPackageBean.class);
        //使用本地缓存作为初始化数据使用
        mAdapterViewContent.setCacheEnable(true, "ShowFragment_cache");

        // A staggered grid lets the two columns grow to different heights, which is what convert
        // relies on when it sizes each image row to its own bitmap.
        id_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        //底部区域为上拉加载状态布局。
        refresh_layout.setLoadMoreView(getContext());
        //将自定布局缓存的列表适配器生成可用的列表适配器
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(12,12,0,0);
        id_recycler.addItemDecoration(spaceItemDecoration);

        //上拉加载监听
        refresh_layout.setOnLoadListener(this);
        //下拉刷新监听
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Passing false uses the container only for layout parameters; the view is returned rather
        // than attached here.
        View view = inflater.inflate(R.layout.fragment_show, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // The first request runs with mPageNum still at its initial 0, so a successful response
        // replaces whatever the cache put in the adapter.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * A single banner row object is shared by moniData and generateData; each creates it only
     * while it is still null.
     */
    private ShowPackageBean mBannerBean;
    //模拟数据
    private void moniData() {
        // Builds three banner models and twelve list rows locally. It then sends them through
        // generateData with the banner and title header, replacing the adapter data the same way a
        // first-page response does.
        List<BaseModel> bannerBeans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BaseModel bannerBean = new BaseModel();
            if (i == 0) {
                bannerBean.mImageUrl = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2336596189,1712231420&fm=27&gp=0.jpg";
            } else if (i == 1) {
                bannerBean.mImageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1515413365955&di=d71f57e4996453d64b75f81c2870f4e0&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01a3995861d39ba801219c779776ab.jpg";
            } else if (i == 2) {
                bannerBean.mImageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1516008136&di=49c22d7fa8360c446c4ab2cb2241f012&imgtype=jpg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01a6f05861d41ba801219c771a4dcc.jpg";
            }

            // All three banners declare the same 1125 by 543 size, whatever the loaded image turns
            // out to be.
            bannerBean.imgwidth = 1125;
            bannerBean.imgheight = 543;
            bannerBeans.add(bannerBean);
        }
        if (mBannerBean == null) {
            mBannerBean = new ShowPackageBean();
        }
        mBannerBean.setBannerData(bannerBeans);
        mBannerBean.setViewtype(2);

        List<ShowPackageBean> packageBeens = new ArrayList<>();
        // Indexes 0 to 2 get distinct fields, and every later index (3 to 11) gets identical
        // values; all twelve share one setRealHead value.
        for (int i=0; i<12; i++) {
            ShowPackageBean packageBean = new ShowPackageBean();
            if (i==0) {
                packageBean.setImg("http://img3.duitang.com/uploads/item/201605/08/20160508000311_XmYwR.thumb.700_0.jpeg");
                packageBean.setNick("我的头像我做主");
                packageBean.setCombo_type_name("插画风格");
                packageBean.setZanNum("1526");
                packageBean.setTime("2018-1-24 17:20:25");
            } else if (i==1) {
                packageBean.setImg("http://img.zcool.cn/community/0190c4573c1b036ac7253f9afd7a3b.jpg@1280w_1l_2o_100sh.jpg");
                packageBean.setNick("你好");
                packageBean.setCombo_type_name("萌萌Q版");
                packageBean.setZanNum("1126");
                packageBean.setTime("2018-3-1 17:50:25");
            } else if (i==2) {
                packageBean.setImg("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1516086163&di=259f20967914b1d0180ca88af418cea3&imgtype=jpg&er=1&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201304%2F02%2F20130402102257_EyTVE.thumb.600_0.gif");
                packageBean.setNick("我是小公主");
                packageBean.setCombo_type_name("全身版");
                packageBean.setZanNum("1126");
                packageBean.setTime("2018-2-28 16:20:25");
            } else {
                packageBean.setImg("http://img.duoziwang.com/2016/12/17/15474955185.jpg");
                packageBean.setNick("有型就是酷");
                packageBean.setCombo_type_name("意境写实");
                packageBean.setZanNum("1126");
                packageBean.setTime("2018-1-27 19:20:25");
            }
            packageBean.setRealHead("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3089772139,2080686484&fm=27&gp=0.jpg");
            packageBeens.add(packageBean);
        }

        mAdapterViewContent.updateDataFromServer(generateData(packageBeens, true));
    }

    /**
     * When isaddbanner is true, the banner row (viewtype 2) goes in at index 0 and a new title row
     * (viewtype 1) at index 1, shifting data rows down by two. For example, a 12-item list comes
     * back with 14 entries. The passed list itself is modified and returned, so the caller's list
     * changes too; with false it is returned untouched.
     */
    private List<ShowPackageBean> generateData(List<ShowPackageBean> packageBeens,boolean isaddbanner){
        if (isaddbanner) {
            // With no banner prepared earlier, a single placeholder entry backed by a local mipmap
            // is used.
            if (mBannerBean==null){
                mBannerBean = new ShowPackageBean();
                List<BaseModel> baseModelList = new ArrayList<>();
                BaseModel baseModel = new BaseModel();
                baseModel.imgwidth = 1125;
                baseModel.imgheight = 543;
                baseModel.mImageId = R.mipmap.banner_local_bg;
                baseModelList.add(baseModel);
                mBannerBean.setBannerData(baseModelList);
                mBannerBean.setViewtype(2);
            }
            // The same mBannerBean object is inserted on each call, while the title row is a new
            // object each time.
            packageBeens.add(0,mBannerBean);
            ShowPackageBean titlebean = new ShowPackageBean();
            titlebean.setViewtype(1);
            packageBeens.add(1,titlebean);
        }
        return packageBeens;
    }

    /**
     * The page index sent is whatever mPageNum holds at call time, so onRefresh and onLoad set it
     * before calling. The response is parsed with getType() and arrives in onSuccess together with
     * its code and message.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/show/resultlist");
        // Both values are sent as strings; after two pull-ups from the start the body carries
        // pageIndex=2 and pageSize=10.
        params.addBodyParameter("pageIndex",mPageNum+"");
        params.addBodyParameter("pageSize",PAGESIZE+"");
        //获取数据
        MyHttpManagerMiddle.postHttpCode(params, "获取show列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<ShowPackageBean>>() {
            // The gesture flags are checked before the reset at the end, because after it both
            // read false. A failed refresh restores the page saved by onRefresh, and a failed load
            // undoes onLoad's increment: page 3, then onLoad makes 4, then the error makes 3
            // again.
            @Override
            public void onError(Throwable ex) {
                //页码调整
                if (refresh_layout.isRefreshing()){
                    //下拉刷新请求
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()){
                    //上拉加载请求
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }

                //网络请求错误，重置所有加载、刷新请求状态
                refresh_layout.setRefreshing(false);
                // Both flags are cleared whichever branch ran above, including for the first
                // request from operationUI, which started with neither gesture.
                refresh_layout.setLoading(false);
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, which
                // Gson needs to build the nested list of ShowPackageBean; a raw class would lose
                // the element type.
                return new TypeToken<ResponseMessage<List<ShowPackageBean>>>() {}.getType();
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

            // The spinners are cleared before the code is checked, so they also stop on a
            // non-success code. An empty page beyond the first steps mPageNum back, so the next
            // pull-up asks for the same page again. An empty first page changes nothing and leaves
            // the current rows, for example cached ones, on screen.
            @Override
            public void onSuccess(String code, String msg, List<ShowPackageBean> listbean) {
                //关闭所有刷新状态
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //请求成功
                    if (listbean == null || listbean.size() == 0) {
                        //数据长度为零或无数据
                        if (mPageNum > 0) {
                            //当前不为首页，回退页码，下次重新加载该页
                            mPageNum--;
                        } else if (mPageNum == 0) {
                        }
                    } else {
                        // Page 0 replaces all adapter data, which covers both the first load and a
                        // refresh, and later pages append. For example, a refresh returning 10
                        // rows replaces the list, and the next pull-up for page 1 appends 10 more,
                        // giving 20.
                        if (mPageNum==0){
                            //首页，置入数据
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            //另一页数据
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                } else {
                    // A non-success code shows the server's msg as a toast, and mPageNum is left
                    // as it was.
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * Only one item layout is supplied, and convert binds only viewtype 0; rows of any other
     * viewtype pass through the switch with nothing bound.
     */
    private MultiRecyclerViewQuickAdapterImp<ShowPackageBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<ShowPackageBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.show_list_item}; //  设置item布局
                return res;
            }

            // holder and item are final because the Glide target and both click listeners capture
            // them and run later.
            @Override
            public void convert(final MultiRecyclerViewHolder holder, final ShowPackageBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The height is set only once the bitmap arrives, because it depends on
                        // the loaded image's own size. The row remembers the item it shows now,
                        // so a picture arriving after the row was reused for another item is
                        // dropped.
                        holder.getView(R.id.iv_img1).setTag(R.id.iv_img1, item);
                        // Loading as a Bitmap into a SimpleTarget gives this code the decoded
                        // pixel size before anything is displayed, instead of letting Glide fill
                        // the view directly.
                        Glide.with(getContext()).asBitmap().load(item.getImg())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        ImageView iv_img1 = (ImageView) holder.getView(R.id.iv_img1);
                                        if (iv_img1.getTag(R.id.iv_img1) != item) return;
                                        //图片高度适配
                                        int height = resource.getHeight() * ((DeviceUtil.getScreenWidth(iv_img1.getContext()) - DeviceUtil.dipToPX(iv_img1.getContext(), 20)) / 2) / resource.getWidth();
                                        // The column width is half of the screen width minus 20dp,
                                        // and the height keeps the bitmap's aspect ratio.
                                        // Multiplying before dividing limits integer truncation: a
                                        // 1080px screen at density 3 gives (1080-60)/2=510, so a
                                        // 700x1050 bitmap gets 1050*510/700=765px. The cast
                                        // requires iv_img1's parent to be a FrameLayout.
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                                        params.height = height;
                                        iv_img1.setLayoutParams(params);
                                        iv_img1.setImageBitmap(resource);
                                    }
                                });

                        //用户头像
                        holder.setImageUrl(R.id.user_head,item.getHead(),R.mipmap.middle_default_head_image);
                        //昵称
                        holder.setText(R.id.title_tv1,item.getNick());
                        //赞个数
                        holder.setText(R.id.love_tv1,item.getZanNum());
                        //整体
                        holder.setClickLisenter(R.id.rl_contant, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail screen opens only when checkNetwork() passes, and it
                                // receives the row's id under "articleid".
                                if (checkNetwork()) {
                                    Intent intent = new Intent(getActivity(),ShowDetailActivity.class);
                                    intent.putExtra("articleid",item.getId());
                                    startActivity(intent);
                                } else {
                                    MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
                                }
                            }
                        });
                        //放大按钮
                        holder.setClickLisenter(R.id.zoom_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row's own image URL becomes the single gallery image, and
                                // the item supplies the poster's avatar and nickname.
                                jumpToImg2ZoomActivity(item.getImg(),item);
                            }
                        });
                        break;
                }
            }

        };
    }

    @Override
    public void onRefresh() {
        // The current page is saved before the reset so onError can restore it. For example, on
        // page 3 a refresh sets lastTageNum to 3 and mPageNum to 0. A failure goes back to 3,
        // while success keeps 0 and replaces the list.
        if (checkNetwork()) {
            //数据索引，先暂存上一页页码
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            //加载数据
            loadData();
        } else {
            //取消刷新状态
            refresh_layout.setRefreshing(false);
            // No request is made without a network, so the spinner has to be stopped here; the
            // page counter is not touched.
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        // The increment comes before the request, and onError or an empty non-first page in
        // onSuccess takes it back.
        if (checkNetwork()) {
            //加载下页数据
            mPageNum++;
            loadData();
        } else {
            //取消加载状态
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * 打开图片详情
     */
    private void jumpToImg2ZoomActivity(String  url,ShowPackageBean showBean) {
        // An analytics event is recorded through MobclickAgent before the gallery opens.
        MobclickAgent.onEvent(getActivity(), "detail_makebook_buy");
        Intent intent;
        // The start position is 0, and the gallery data holds exactly one ImageBean, so 0 is the
        // only position it can show.
        intent = new Intent(getActivity(), CircleImgGalleryActivity.class);
        //起始坐标
        intent.putExtra("IMG_GALLERY_POSITION", 0);
        //发送要浏览的数据
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        //大图url
        imageBean.setUrl(url);
        //图片类型
        imageBean.setType(3);

        imageBeanList.add(imageBean);
        imageData.setImageBeans(imageBeanList);

        //图片数据
        intent.putExtra("IMG_GALLERY_URL", imageData);
        //标题
        intent.putExtra("title", "");
        //发表图片的人的信息
        intent.putExtra("avator", showBean.getHead());
        // The avatar comes from getHead(), the same field the row uses for its user_head image.
        intent.putExtra("nickname", showBean.getNick());

        startActivity(intent);
    }
}
