/*
 * Shows a paged, three-column grid of video items from the server, with pull-to-refresh and
 * load-more. init wires the adapter and both listeners onto views assigned in findViews, so those
 * views must be set first, and operationUI issues the first request. onRefresh and onLoad move the
 * shared page counter mPageNum and call loadData. The loadData callback replaces the adapter data
 * for page zero and appends later pages; it steps the counter back when a page comes back empty or
 * the request fails. Each cell loads a bitmap from the item's video URL, scales it to fill the
 * cell, and opens the player screen on tap.
 */
package com.lanlavel.douhua.ui.mine.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.ui.wallpaper.MyWallpaperPlayActivity;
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
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的视屏
 */
public class MyWallpaperFragment extends TempSupportFragment
        implements PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener{

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;

    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * Sent as pageSize with every request.
     */
    private final int PAGESIZE=6;//页长
    private final int START_PAGE_NUM=0;
    /**
     * Zero-based page index sent as pageIndex. onLoad raises it, onRefresh resets it, and an empty
     * page or a failed request lowers it again.
     */
    private int mPageNum=START_PAGE_NUM;//当前第几页
    /**
     * Page index saved by onRefresh before it resets to page zero, and put back by onError if that
     * refresh fails. Example: after three load-mores mPageNum is 3; a refresh sets this to 3 and
     * mPageNum to 0; an error then restores 3.
     */
    private int lastTageNum=0;


    private  final String mDouhuaMenuid="301001";
    private  final String mVideoWallMenuid="901001";

    /**
     * Only the value "0" adds the menucodes filter in loadData; any other value, null included,
     * sends no filter. The value survives recreation through onSaveInstanceState and onCreate.
     */
    private String mFlag;//用来标识 显示的菜单id  0纯豆花

    @Override
    protected void init() {
        // Without an attached activity nothing is wired, so the list has no adapter and no
        // listeners.
        if(getActivity()!=null)
        {
            mAdapterViewContent=new AdapterRecyclerViewContent<>(getActivity(),DouhuaBean.class);
            id_recycler.setLayoutManager(new GridLayoutManager(getContext(),3));
            refresh_layout.setLoadMoreView(getActivity());
            // The wrapper builds its RecyclerView adapter from getAdapterImp, which supplies the
            // item layout and the binding code.
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
            refresh_layout.setOnLoadListener(this);
            refresh_layout.setOnRefreshListener(this);
        }
    }

    @Override
    protected void clearMemory() {
        // Only the empty placeholder is released here; the loaded items stay in the adapter.
        if(isShowingEmpty())
        {
            hideEmptyImage();
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.fragment_mywallpaper,container,false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout=view.findViewById(R.id.refresh_layout);
        id_recycler=view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // First request, with mPageNum still at START_PAGE_NUM.
        loadData();
    }


    private MultiRecyclerViewQuickAdapterImp<DouhuaBean> getAdapterImp(){
        return new MultiRecyclerViewQuickAdapterImp<DouhuaBean>() {
            @Override
            public int[] getBaseItemResource() {
                // A single layout, so view type 0 is the only case convert binds.
                int[] res={R.layout.my_wallvideo_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DouhuaBean item, final int position, int viewtype) {
                switch (viewtype)
                {
                    case 0:
                        // Concatenating with an empty string turns the count into text for the
                        // label.
                        holder.setText(R.id.love_num,""+item.getAgreect());

                        final ImageView thumb=holder.getView(R.id.thumb_iv);
                        // The row remembers the item it shows now, so a picture arriving after the
                        // row was reused for another item is dropped.
                        thumb.setTag(R.id.thumb_iv, item);
                        // The bitmap arrives asynchronously, possibly after the holder has been
                        // rebound, which is why the tag check below is needed.
                        Glide.with(getActivity()).asBitmap().load(item.getVideourl()).
                                into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        if (thumb.getTag(R.id.thumb_iv) != item) return;

                                        float imageviewW=thumb.getWidth();
                                        float imageviewH=thumb.getHeight();
                                        // Height-to-width ratios. Comparing the view's ratio with
                                        // the bitmap's decides which axis the bitmap fills before
                                        // the view is scaled up to cover the other.
                                        float imageViewHW=imageviewH / imageviewW;

                                        float bitW=bitmap.getWidth();
                                        float bitH=bitmap.getHeight();

                                        float bitmapHW=bitH / bitW;


                                        // Example: view 300x400 (ratio 1.33) and bitmap 1920x1080
                                        // (ratio 0.56). Fitted to the width, the bitmap is
                                        // 300*1080/1920 = 168.75 tall, so the view is scaled by
                                        // 400/168.75 ≈ 2.37 on both axes to fill its height.
                                        if(imageViewHW > bitmapHW){//图片偏宽
                                            float bitmRealH=imageviewW * bitH / bitW;
                                            float scaleY=imageviewH / bitmRealH;
                                            thumb.setScaleX(scaleY);
                                            thumb.setScaleY(scaleY);
                                        }
                                        else if(imageViewHW < bitmapHW)//图片偏高
                                        {
                                            // Example: view 300x400 and bitmap 1080x1920 (ratio
                                            // 1.78). Fitted to the height, the bitmap is
                                            // 400*1080/1920 = 225 wide, so the scale is 300/225 ≈
                                            // 1.33.
                                            float bitmRealW=imageviewH * bitW / bitH;
                                            float scaleX=imageviewW / bitmRealW;
                                            thumb.setScaleX(scaleX);
                                            thumb.setScaleY(scaleX);
                                        }
                                        else
                                        {
                                            // Same shape: no scale, also none left from the item
                                            // the row showed before.
                                            thumb.setScaleX(1);
                                            thumb.setScaleY(1);
                                        }
                                        thumb.setImageBitmap(bitmap);
                                    }
                                });

                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(getActivity(), MyWallpaperPlayActivity.class);
                                // Integer division of the adapter position, e.g. position 9 gives
                                // 2, is passed together with the item id so the player screen can
                                // locate the tapped video.
                                intent.putExtra("pageNum",position/4);
                                intent.putExtra("videoid",item.getId());
                                startActivity(intent);
                            }
                        });

                        break;
                }

            }
        };
    }


    /**
     * Must be called before operationUI runs for the first request to use the filter.
     */
    public void setFlag(String flag)
    {
        this.mFlag=flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment the pager restores was made without setFlag, so the flag comes back from the
        // saved state.
        if(mFlag==null && savedInstanceState!=null)
            mFlag=savedInstanceState.getString("flag");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putString("flag",mFlag);
    }


    private void loadData()
    {
        RequestParams params= NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/myshowlist");
        // Only this flag value restricts the list by menu code.
        if("0".equals(mFlag))
            params.addBodyParameter("menucodes",mDouhuaMenuid);
        params.addBodyParameter("pageIndex",mPageNum+"");
        params.addBodyParameter("pageSize",PAGESIZE+"");

        // getType tells the middleware how to parse the response envelope into a list of
        // DouhuaBean.
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画视频或者壁纸视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<DouhuaBean> listbean) {

                // Both indicators are stopped whichever of them started the request.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // A code other than success_code counts as failure: the server message is toasted
                // and the list is left unchanged.
                if(getResources().getString(R.string.success_code).equals(code))
                {
                    // An empty or missing page steps mPageNum back, so the next load-more asks for
                    // the same page again. On the first page, the placeholder is shown only if it
                    // isn't already visible and no cached data is in use.
                    if(listbean == null || listbean.size()==0)
                    {
                        if(mPageNum>0)
                            mPageNum=mPageNum-1;
                        else if(mPageNum==0 && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()){
                            showEmptyImage(0,1,-1,"没有视频哦");
                        }

                    }else{
                        // Page zero replaces the adapter content, so a refresh discards earlier
                        // pages; later pages are appended to what is shown.
                        if(mPageNum==0)
                        {
                            if(isShowingEmpty())
                                hideEmptyImage();
                            mAdapterViewContent.updateDataFromServer(listbean);
                        }
                        else{
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                }
                else
                {
                    MyToast.makeMyText(getActivity(),msg);
                }
            }


            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onError(Throwable ex) {
               // A failed refresh restores the page count from before it. A failed load-more steps
               // back one page so the next load-more retries the same page.
               if(refresh_layout.isRefreshing())
               {
                   mPageNum=lastTageNum;
                   refresh_layout.setRefreshing(false);
               }
               if(refresh_layout.isLoading())
               {
                   mPageNum=mPageNum-1;
                   refresh_layout.setLoading(false);
               }
               // Both indicators are stopped again, whichever state the layout was in.
               refresh_layout.setLoading(false);
               refresh_layout.setRefreshing(false);

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, which plain class
                // literals cannot express.
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>(){}.getType();
            }
        });
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // With no network, the counter is left alone; only the spinner is stopped and a warning is
        // shown.
        if(checkNetwork())
        {
            lastTageNum=mPageNum;
            mPageNum=START_PAGE_NUM;
            loadData();
        }
        else{
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
        }
    }

    /**
     * 加载
     */
    @Override
    public void onLoad() {
        if(checkNetwork()) {
            // The page is advanced before the request, and loadData's callback undoes this on an
            // empty page or an error.
            mPageNum++;
            loadData();
        }else{
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
        }
    }





}
