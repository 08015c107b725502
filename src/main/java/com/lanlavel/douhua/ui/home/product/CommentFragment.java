/*
 * Shows the reviews of one product as a paged list with pull-to-refresh and load-more.
 * operationUI, onRefresh and onLoad all adjust the shared page counter and then call loadData. Its
 * callback replaces the list for the first page or appends later pages, and steps the counter back
 * when a page comes back empty or fails. Each review row shows its text, author, time, a row of
 * stars and a horizontal strip of its media; tapping an image opens a gallery, and tapping a video
 * plays it fullscreen. The product id must be set, through setProductid or the saved state, before
 * the first load, because every request sends it.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.home.CommentBean;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CommentFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * Number of reviews asked for per request, sent as the pageSize body parameter.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;  //开始加载的页数
    /**
     * Page index sent with the next request: reset to START_PAGE_NUM by onRefresh, raised by
     * onLoad, and lowered again when a later page is empty or fails, so the next load asks for the
     * same index again.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page index saved just before a refresh resets the counter, so onError can put it back if the
     * refresh request fails.
     */
    private int lastTageNum = START_PAGE_NUM;

    private int MAX_IMG_HEIGHT;

    private String mProductid;


    @Override
    protected void init() {
        // The adapter wrapper must exist before the recycler is wired, because setAdapter takes
        // the adapter that this wrapper builds.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), CommentBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        // The base adapter is built from the row-binding implementation below; loadData later
        // reaches it through getBaseAdapter() to append pages.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpComment()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);

        // Converts 150 dp to pixels for the current screen density.
        MAX_IMG_HEIGHT = DeviceUtil.dipToPX(getActivity(),150);


    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = view.findViewById(R.id.refresh_layout);
        id_recycler = view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }


    @Override
    protected void operationUI() {
        // First request when the UI is ready, using whatever page index the counter holds at that
        // point.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
        // The id is kept in the arguments, so a page the system recreates gets it back.
        if (savedInstanceState != null) {
            mProductid = savedInstanceState.getString("productid");
        }
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Keeps the id in the field that loadData sends, and also puts it under "productid" in a new
     * arguments Bundle, which replaces any arguments set earlier.
     */
    public void setProductid(String productid){
        mProductid = productid;
        Bundle args = new Bundle();
        args.putString("productid", productid);
        setArguments(args);
    }


    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    private void loadData() {
        // Sends the product id, the page index and the page size as string body parameters.
        RequestParams params = NetParamtProvider
                .getRequestParams("https://uc.shop.example/api/smarket/goods/reviewlist");
        params.addBodyParameter("goodsid",mProductid);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        // The callback is typed to a list of reviews; getType at the end tells the parser what
        // shape the response wraps.
        MyHttpManagerMiddle.postHttpCode(params, "获取更多评论列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<CommentBean>>() {

            @Override
            public void onWaiting() {}

            @Override
            public void onStarted() {}

            @Override
            public void onLoading(long total, long current, boolean isDownloading) { }

            @Override
            public void onSuccess(String code, String msg, List<CommentBean> listbean) {
                dismissWaitDialog();
                // Both spinners are stopped, whichever one started the request.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Only a code equal to the success_code resource string counts as success; any
                // other code takes the error branch below.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page after the first one undoes the onLoad increment. An empty
                    // first page shows the empty placeholder, but only if it is not already shown
                    // and the adapter cache is off.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty()
                                && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(1, 2,
                                    -1,"没有评论哦");
                        }
                    } else {
                        // The first page replaces the whole list and removes any empty
                        // placeholder; later pages are added to the end of the list.
                        if (mPageNum == START_PAGE_NUM) {
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                }else {
                    // On a server error code the load-more increment is undone, and the server's
                    // message is shown.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(getActivity(),msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Which spinner is still active tells a failed refresh from a failed load-more: a
                // refresh restores the page saved in onRefresh, and a load-more undoes its
                // increment.
                dismissWaitDialog();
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
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, ResponseMessage
                // wrapping a list of CommentBean, so Gson can parse into it.
                return new TypeToken<ResponseMessage<List<CommentBean>>>() {
                }.getType();
            }
        });
    }




    /********************************************************************************************************************** Adapter ******************************/
    /*
     * 评论列表
     */
    private MultiRecyclerViewQuickAdapterImp<CommentBean> getAdapterImpComment() {
        // Row binding for the review list. There is only one layout, so only viewtype 0 is bound.
        return new MultiRecyclerViewQuickAdapterImp<CommentBean>() {

            @Override
            public int[] getBaseItemResource() {
                final int[] res = {
                        R.layout.comment_listitem_pics
                };
                return res;
            }

            @Override
            public void convert(final MultiRecyclerViewHolder holder, final CommentBean item, final int position, final int viewtype) {
                switch (viewtype) {
                    case 0:
                        AdapterRecyclerViewContent tempAdapterViewContent;
                        holder.setText(R.id.title,item.getText());
                        // Avatar and nickname are set only when the review has an author.
                        if (item.getCreateman() != null) {
                            holder.setImageUrl(R.id.head, item.getCreateman().getPhoto(), R.mipmap.middle_default_head_image);
                            holder.setText(R.id.name,item.getCreateman().getNick());
                        }
                        holder.setText(R.id.time,TimeUtil.getFriendlyTime(item.getCreatetime()));
                        // The csr value is divided by 20 and truncated to a star count: 100 gives
                        // 5, 90 gives 4 and 59 gives 2.
                        int starnum = (int)(item.getCsr()/20);
                        setStarsNum(starnum,(LinearLayout)holder.getView(R.id.stars_ll_comment));
                        // Each media item is stamped with the review's row position, so a tap on
                        // an image can find its review in the outer list.
                        if(item.getSrcs()!=null && item.getSrcs().size()>0){
                            holder.setVisible(R.id.comment_recycler,true);
                            for(int i = 0;i<item.getSrcs().size();i++){
                                item.getSrcs().get(i).setPos(position);
                            }
                            RecyclerView commentPicRecycler = (RecyclerView) holder.getView(R.id.comment_recycler);
                            // The nested adapter is cached on the CommentBean itself, so it is
                            // built once per review and then reused each time the row is bound
                            // again. The first build also gives the strip a horizontal layout
                            // manager.
                            if (item.getAdapterViewContentPic() == null) {
                                tempAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), DesignerBean.class);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                commentPicRecycler.setLayoutManager(linearLayoutManager);
                                commentPicRecycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterPicsImp()));

                                tempAdapterViewContent.updateDataFromServer(item.getSrcs());
                                item.setAdapterViewContentPic(tempAdapterViewContent);
                            } else {
                                // A reused row view may already have a layout manager, so one is
                                // added only when it is missing; the cached adapter is then
                                // attached again and its data refreshed.
                                if (commentPicRecycler.getLayoutManager() == null) {
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    commentPicRecycler.setLayoutManager(linearLayoutManager);
                                }
                                commentPicRecycler.setAdapter(item.getAdapterViewContentPic().getBaseAdapter());
                                item.getAdapterViewContentPic().updateDataFromServer(item.getSrcs());
                            }
                        }else{
                            // Reviews without media hide the strip.
                            holder.setVisible(R.id.comment_recycler,false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private MultiRecyclerViewQuickAdapterImp<CommentBean.Srcs> getAdapterPicsImp() {
        // Binds one media item in a review's strip.
        return new MultiRecyclerViewQuickAdapterImp<CommentBean.Srcs>() {

            @Override
            public int[] getBaseItemResource() {
                final int[] res = {
                        R.layout.comment_listitem_pics_item
                };
                return res;
            }

            @Override
            public void convert(final MultiRecyclerViewHolder holder, final CommentBean.Srcs item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Type 1 is an image: its thumbnail URL is shown without a play button.
                        // Type 2 shows the play button and loads its url into the thumbnail. For
                        // any other type, neither branch changes the views.
                        if (item.getType() == 1) {  //图片
                            holder.setVisible(R.id.play_bt,false);
                            holder.setImageUrl(R.id.thumb_img,item.getThumburl(), R.mipmap.default_image);
                        }else if(item.getType() == 2){
                            holder.setVisible(R.id.play_bt,true);
                            holder.setImageUrl(R.id.thumb_img,item.getUrl(), R.mipmap.default_image);
                        }
                        // On tap, an image looks up its review through the position stamped during
                        // review binding and opens the gallery. A video sets portrait orientation
                        // for both normal and fullscreen playback, then starts fullscreen with its
                        // url and a single-space title.
                        holder.setClickLisenter(R.id.video_fl, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(item.getType() == 1){
                                    // The stamped position must still match the review's index in
                                    // the outer adapter list.
                                    List<CommentBean> beans = mAdapterViewContent.getBaseAdapter().getList();
                                    jumpToImgZoomActivity(position,beans.get(item.getPos()).getSrcs(),beans.get(item.getPos()));
                                }else if(item.getType() == 2){
                                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    JzvdStd.startFullscreen(getActivity(),JzvdStd.class, item.getUrl()," ");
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


    /**
     * Fills the stars from the right. Children 5-num to 4 get the pressed image and children 0 to
     * 4-num get the normal one; for example, num 3 marks children 2, 3 and 4, and num 0 leaves all
     * five normal. The layout is expected to hold five ImageView children.
     */
    private void setStarsNum(int num,LinearLayout stars_ll) {
        for (int i = 4; i >= (5 - num); i--) {
            ((ImageView) stars_ll.getChildAt(i)).setImageResource(R.mipmap.star_pressed);
        }
        for (int i = 0; i < (5 - num); i++) {
            ((ImageView) stars_ll.getChildAt(i)).setImageResource(R.mipmap.star_normal);
        }
    }

    /*
     * 跳转到图片浏览页面
     */
    private void jumpToImgZoomActivity(int pos, List<CommentBean.Srcs> imageList, CommentBean yedongtaiBean) {
        // Logs an analytics event each time the gallery is opened.
        MobclickAgent.onEvent(getActivity(), "detail_makebook_buy"); //购书
        Intent intent = new Intent(getActivity(), CircleImgGalleryActivity.class);
        int galleryPos = 0;
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean;
        // Only type-1 items go into the gallery, so the tapped index is mapped to its index in the
        // filtered list. For example, with media [video, image, image], a tap at 2 opens the
        // gallery at 1. If the tapped index is not an image, the gallery opens at 0.
        for (int i = 0; i < imageList.size(); i++) {
           if(imageList.get(i).getType() == 1){
               if (i == pos) {
                   galleryPos = imageBeanList.size();
               }
               imageBean = new ImageBean();
               imageBean.setUrl(imageList.get(i).getUrl());
               imageBean.setType(3);
               imageBeanList.add(imageBean);
           }
        }
        imageData.setImageBeans(imageBeanList);
        // The gallery receives the start position, the images, and the review text as its title;
        // avatar and nickname are added only when the review has an author.
        intent.putExtra("IMG_GALLERY_POSITION", galleryPos);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        intent.putExtra("title", yedongtaiBean.getText());
        if (yedongtaiBean.getCreateman() != null) {
            intent.putExtra("avator", yedongtaiBean.getCreateman().getPhoto());
            intent.putExtra("nickname", yedongtaiBean.getCreateman().getNick());
        }
        startActivity(intent);

    }



}
