/*
 * Shows a paged list of posts from the personal article-list endpoint, with pull-to-refresh,
 * load-more and a delete action on each post. loadData posts the page index and size; its callback
 * either replaces the adapter's data on the first page or appends later pages, and steps the page
 * counter back when a page fails or comes back empty. Rows are bound by the adapter from
 * getAdapterImp, which picks an image-pager or video-player layout from the view type that
 * generateData assigns and fills the shared header, counts and goods block through setBaseData. A
 * row's delete button records its position in deletPos and opens a confirmation dialog whose
 * confirm button calls deteleBbs, which sends the article id and removes the matching row when the
 * server reports success. mPageNum and lastTageNum are shared by the refresh, load-more and
 * callback paths.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.modul2.adapter.PicPagerAdapter;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.extras.gallery.LocalImgGalleryActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的帖子
 */
@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class MyBbsActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Injected through the xutils ViewInject annotation from the ContentView layout; it drives
     * both the pull-down refresh and the load-more callbacks.
     */
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;

    /**
     * Created in init; loadData and deteleBbs read, replace and extend the list data through it.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;

    private final int PAGESIZE = 10;//每页个数
    private final int START_PAGE_NUM = 0;//初始页数
    /**
     * Zero-based page index sent as pageIndex; onLoad raises it before a request, and it is
     * stepped back when that page fails, comes back empty or returns a non-success code.
     */
    private int mPageNum = 0;
    /**
     * Page index held before a refresh resets mPageNum to 0, so a failed refresh can restore it;
     * e.g. after loading pages 0 to 2, a refresh that errors puts mPageNum back to 2.
     */
    private int lastTageNum = 0;

    /**
     * Created on the first delete tap and reused for every later tap.
     */
    private TwoBtWarnDialog mWarnDialog;
    /**
     * Adapter position of the row whose delete button was tapped last; deteleBbs reads the article
     * id at this index.
     */
    private int deletPos;

    @Override
    protected void setLayoutView() {
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent(this, HomeListBean.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(this);
        // The row binding from getAdapterImp is handed over here; later code reaches the list
        // through the no-argument getBaseAdapter.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void operationUI() {
        // The first request goes out with mPageNum still at START_PAGE_NUM, so its result replaces
        // the adapter data rather than appending.
        loadData();
    }


    @Override
    protected void clearMemory() {

    }

    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Pauses any playing list video when the screen leaves the foreground. onResume resumes
        // it.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed on every return, also after a pause without a stop, but only once onPause
        // has paused it here: on the first resume the current video is the opener's.
        if (mVideoPaused) {
            JzvdStd.goOnPlayOnResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player used the back press itself, such as leaving
        // full screen, and the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("我的帖子")
                .menuText(" ")
                .backButton(this.getString(R.string.return_txt), getResources().getDrawable(R.mipmap.return_arrow)));
    }


    /**
     * Requests page mPageNum with PAGESIZE items; onRefresh and onLoad set mPageNum before
     * calling, and the callback uses it to decide whether the result replaces or extends the list.
     */
    private void loadData() {
        //获取我的帖子列表接口
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/space/myarticlelist");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取我的帖子列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                //出错时回退页码
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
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
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                dismissWaitDialog();
                // Both indicators are cleared before the code is checked, so a non-success code
                // still ends the spinner, and a load-more steps the page number back.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);

                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page past the first means there is no more data, so the increment
                    // from onLoad is undone; on the first page the adapter is emptied and the
                    // empty image shown unless one is already showing or the adapter has cache
                    // enabled.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(listbean);
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(1, 2, -1, getResources().getString(R.string.nodata_warn));
                            }
                        }
                    } else if (mPageNum == START_PAGE_NUM) {
                        // A null or non-empty list on the first page replaces the adapter data
                        // after generateData sets each post's view type.
                        mAdapterViewContent.updateDataFromServer(generateData(listbean));
                    } else {
                        // Later pages are appended, so rows already shown keep their positions.
                        mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean));
                    }

                } else if (mPageNum > START_PAGE_NUM) {
                    // A non-success code on a later page undoes the load-more increment; on the
                    // first page mPageNum stays at 0.
                    mPageNum--;
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // Gives the full generic reply type, a ResponseMessage holding a HomeListBean
                // list, which a plain class literal can't carry because of type erasure.
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
            }
        });
    }

    /**
     * 获得列表item适配器
     *
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {

            @Override
            public int[] getBaseItemResource() {
                // The array index is the view type: 0 for image posts, 1 for video posts, 2 for
                // the express ad layout, which the switch below doesn't bind.
                return new int[]{R.layout.mybbs_pic_item, R.layout.mybbs_video_item, R.layout.item_express_ad};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            setBaseData(holder, item);

                            // The counter only appears for more than one image; with three images
                            // it starts as 1 and /3.
                            if (item.getImgsources().size() > 1) {
                                holder.setVisible(R.id.pic_num_ll, true);
                                holder.setText(R.id.pic_num, "1");
                                holder.setText(R.id.pic_total_num, "/" + item.getImgsources().size());
                            } else {
                                holder.setVisible(R.id.pic_num_ll, false);
                            }

                            ViewPager myviewpager = holder.getView(R.id.myviewpager);
                            // The pager adapter is stored on the item, so re-binding a recycled
                            // row reuses the same adapter instead of building a new one. The click
                            // listener is attached only when it is first created; the page
                            // listener is bound to this row's pager and counter on every bind.
                            if (item.getPicAdapter() == null) {
                                final PicPagerAdapter picPagerAdapter = new PicPagerAdapter(MyBbsActivity.this, R.layout.pushlist_pic_item_layout, item.getImgsources());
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
                                        // The pager position is zero-based, so the second page
                                        // shows 2.
                                        holder.setText(R.id.pic_num, (position + 1) + "");
                                    }
                                });
                            } else {
                                final PicPagerAdapter picPagerAdapter = item.getPicAdapter();
                                myviewpager.setAdapter(picPagerAdapter);
                                myviewpager.setOnPageChangeListener(picPagerAdapter);
                                picPagerAdapter.setOnPageChanged(new PicPagerAdapter.OnPageChanged() {
                                    @Override
                                    public void onPageChanged(int position) {
                                        holder.setText(R.id.pic_num, (position + 1) + "");
                                    }
                                });
                            }

                            // Image and video rows both route deletion through the same
                            // confirmation dialog, using the position captured at this bind.
                            holder.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deletPos = position;
                                    showWarnDialog();
                                }
                            });

                        } catch (Exception e) {

                        }
                        break;
                    case 1:
                        try {
                            setBaseData(holder, item);

                            ListJzvdStd player = holder.getView(R.id.jz_video);
                            // The thumbnail is loaded from the video URL itself, as the item
                            // carries no separate cover URL here.
                            Glide.with(MyBbsActivity.this).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            player.setUp(item.getVideosources().getUrl(), "", 1);
                            // Full screen is shown by a separate activity that receives only the
                            // URL under videoUrl, so the current playback position is not passed
                            // along.
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    //用Intent携带视频url进入全屏播放页
                                    Intent intent = new Intent(MyBbsActivity.this, VideoPlayerListActivity.class);
                                    intent.putExtra("videoUrl", item.getVideosources().getUrl());
                                    startActivity(intent);
                                }
                            });

                            holder.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deletPos = position;
                                    showWarnDialog();
                                }
                            });

                        } catch (Exception e) {

                        }
                        break;
                }
            }

        };
    }

    /**
     * Fills the parts common to image and video rows, so both layouts need the container and
     * goodinfo_ll views, whose click listeners are set here unconditionally.
     */
    private void setBaseData(MultiRecyclerViewHolder holder, final HomeListBean item) {
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());

        if (!TextUtils.isEmpty(item.getSign())) {
            holder.setText(R.id.sign, item.getSign());
        } else {
            holder.setText(R.id.sign, "这位“画友”没有写签名");
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        // The title goes into both title and title1, so whichever of the two views a layout shows
        // gets the text.
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.title1, item.getTitle());
        if (!TextUtils.isEmpty(item.getIntroduction())) {
            holder.setVisible(R.id.content, true);
            holder.setText(R.id.content, item.getIntroduction());
        } else {
            holder.setVisible(R.id.content, false);
        }

        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));

        if (item.getGoodsdata() != null) {
            holder.setVisible(R.id.goodinfo_ll, true);
            holder.setText(R.id.good_name, item.getGoodsdata().getGoodsname());
            // The sale price is divided by 100 as a float; e.g. 1999 shows as ￥19.99 and 2000 as
            // ￥20.0.
            holder.setText(R.id.good_price, "￥" + item.getGoodsdata().getSaleprice() / 100f);
        } else {
            holder.setVisible(R.id.goodinfo_ll, false);
        }


        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the post detail needs a network connection; without one only a toast
                // appears.
                if (checkNetwork()) {
                    Intent intent = new Intent(MyBbsActivity.this, DouhuaCircleDetailActivityV1.class);
                    intent.putExtra("articleid", item.getArticleid());
                    startActivity(intent);
                } else {
                    MyToast.makeMyText(MyBbsActivity.this, getString(R.string.netstate_warn));
                }
            }
        });
        //商品信息
        holder.getView(R.id.goodinfo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set even when the goods block is hidden, so it checks for goods
                // data before reading the goods id.
                if (item.getGoodsdata() != null) {
                    Intent intent = new Intent(MyBbsActivity.this, PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The dialog and its listener are built once; the confirm button reaches deteleBbs, which
     * reads deletPos at click time, so it deletes the row tapped last.
     */
    private void showWarnDialog() {
        if (mWarnDialog == null) {
            mWarnDialog = new TwoBtWarnDialog();
            mWarnDialog.setWarn_content("是否删除该帖子？");
            mWarnDialog.setSureTxt("确定");
            mWarnDialog.setCancleTxt("取消");

            mWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    deteleBbs();
                }

                @Override
                public void OnCancle() {

                }
            });
        }

        // A dialog still attached to the fragment manager is removed first, so show is not called
        // on a fragment that is already added.
        if (!mWarnDialog.isAdded()) {
            mWarnDialog.show(getSupportFragmentManager(), "mWarnDialog");
        } else {
            getSupportFragmentManager().beginTransaction().remove(mWarnDialog).commit();
            mWarnDialog.show(getSupportFragmentManager(), "mWarnDialog");
        }

    }

    private void deteleBbs() {
        List<HomeListBean> listBeans = mAdapterViewContent.getBaseAdapter().getList();
        // deletPos was taken from the bound row position when the delete button was tapped. The
        // index is used here to read the article id, and the reply removes the row by that id.
        final String aticleid = listBeans.get(deletPos).getArticleid();
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/space/removearticle");
        // The article id goes in the query string, unlike the body parameters used by loadData.
        params.addQueryStringParameter("articleid", aticleid);

        MyHttpManagerMiddle.postHttpCode(params, "删除个人帖子接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // A network or server failure only shows a toast; the list is left unchanged.
                MyToast.makeMyText(MyBbsActivity.this, getResources().getString(R.string.failture_server));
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
            public void onSuccess(String code, String msg, String listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(MyBbsActivity.this, "删除成功");
                    // Removes the row whose article id matches the deleted post.
                    List<HomeListBean> list = mAdapterViewContent.getBaseAdapter().getList();
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.equals(aticleid, list.get(i).getArticleid())) {
                            list.remove(i);
                            break;
                        }
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                    // When the last post is deleted, the empty image appears under the same
                    // conditions as for an empty first page.
                    if (mAdapterViewContent.getBaseAdapter().getList().size() == 0 && !isShowingEmpty()) {
                        if (!mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(1, 2, -1, getResources().getString(R.string.nodata_warn));
                        }
                    }
                } else {
                    // A non-success code shows the server's message and keeps the row.
                    MyToast.makeMyText(MyBbsActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }
        });
    }

    /**
     * The view type picks the layout by index in getBaseItemResource: 0 for image posts, 1 for
     * video posts. A post with neither images nor video keeps whatever view type it already had.
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen) {
        if (listBeen != null && listBeen.size() > 0) {
            for (int i = 0; i < listBeen.size(); i++) {
                List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
                // Images win when a post has both; e.g. one image plus a video gives view type 0,
                // and the video is then not shown.
                if (picGridBeen != null && picGridBeen.size() >= 1) {
                    listBeen.get(i).setViewtype(0);
                } else if ((picGridBeen == null || picGridBeen.isEmpty()) && listBeen.get(i).getVideosources() != null) {
                    listBeen.get(i).setViewtype(1);
                }
            }
        }

        return listBeen;
    }

    private List<HomeListBean> generateAllList(List<HomeListBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Opens the gallery at the tapped page, converting each PicGridBean URL into an ImageBean
     * inside a ViewImageData extra.
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList) {
        Intent intent = new Intent(this, LocalImgGalleryActivity.class);

        intent.putExtra("IMG_GALLERY_POSITION", pos);

        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Saves the current page in lastTageNum before resetting to the start page, so onError can
        // restore it if the refresh fails; without network the spinner stops at once.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page number is raised before loadData so the request asks for the next page; the
            // callback lowers it again when that page fails or comes back empty.
            mPageNum++;
            loadData();
        } else {
            // Without network the load-more indicator is stopped and mPageNum is left unchanged.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }
}
