/*
 * Lists local video files as a three-column thumbnail grid, and tapping a tile opens
 * LocalWallpaperPlayActivity with its path. The flag set by setFlag picks the source. With "1" it
 * reads every entry of the wallpaper video cache directory; with "2" it queries MediaStore for
 * external videos and keeps paths containing ".mp4". Both sources fill imageList and hand it to
 * the adapter content. The flag must be set before operationUI runs; it is written in
 * onSaveInstanceState and read back in onCreate, so a restored fragment keeps its source.
 */
package com.lanlavel.douhua.ui.mine.wallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer.LocalWallpaperPlayActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyLocalWallpaperFragment extends TempSupportFragment{

    /**
     * "1" or "2" selects the source in loadLocalVideo; any other value, including null, loads
     * nothing.
     */
    private String mFlag;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * The MediaStore path clears this list before appending. The directory path appends without
     * clearing, so a repeated load there adds the same entries again.
     */
    private List<DouhuaBean> imageList = new ArrayList<>();

    @Override
    protected void init() {
        // Setup needs the host activity for the adapter content and the load-more view; while
        // detached, nothing is wired.
        if(getActivity()!=null){
            mAdapterViewContent=new AdapterRecyclerViewContent<>(getActivity(), DouhuaBean.class);
            id_recycler.setLayoutManager(new GridLayoutManager(getContext(),3));
            refresh_layout.setLoadMoreView(getActivity());
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
            // Pull-to-refresh is turned off, so the list is filled only from operationUI.
            refresh_layout.setEnabled(false);
        }

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mywallpaper, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        loadLocalVideo();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the pager restores was made without setFlag, so the flag comes back from the
        // saved state (findExtras gets the arguments, not the saved state).
        if(mFlag==null && savedInstanceState!=null){
            mFlag=savedInstanceState.getString("flag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("flag", mFlag);
    }


    @Override
    protected void clearMemory() {
        //释放视图资源占用
        if(isShowingEmpty()){
            hideEmptyImage();
        }
    }


    private void loadLocalVideo(){
        if("1".equals(mFlag)){
            File file = new File(Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH);
            // listFiles returns null when the path is not a readable directory, and that case
            // shows the empty image; an existing empty directory returns an empty array and
            // reaches the adapter as an empty list instead.
            File[] files=file.listFiles();
            if(files==null){
                if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                    showEmptyImage(0, 1, -1, "没有视频哦");
                }
            }else {
                // Every entry is taken, subdirectories and non-video files included, in whatever
                // order listFiles returns.
                for (int i=0; i<files.length; i++){
                    DouhuaBean image = new DouhuaBean();
                    image.setVideourl(files[i].getAbsolutePath());
                    imageList.add(image);
                }
                mAdapterViewContent.updateDataFromServer(imageList);
            }
        }else if("2".equals(mFlag)){
            // initLoader reuses an existing loader with this id and redelivers its last cursor;
            // the loader belongs to the activity's manager, not the fragment's.
            getActivity().getSupportLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
        }
    }


    /**
     * Loader id passed to initLoader and checked in onCreateLoader; any other id gets no loader.
     */
    private static final int LOADER_ALL = 0;
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Columns are read by their index in this array (0 path, 1 name, 2 date added), so
        // reordering it changes what each read returns.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID,
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ALL) {
                // Queries all external-storage videos with no filter, newest added first.
                CursorLoader cursorLoader = new CursorLoader(getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
                        IMAGE_PROJECTION[2] + " DESC");
                return cursorLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                int count = data.getCount();
                // A null or empty cursor leaves imageList and the adapter as they were, and no
                // empty image is shown.
                if (count > 0) {
                    data.moveToFirst();
                    // Cleared before refilling so that a redelivered cursor does not duplicate
                    // rows.
                    imageList.clear();
                    do {
                        // 路径：MediaStore.Video.Media.DATA
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        // 名称：MediaStore.Video.Media.DISPLAY_NAME
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        // 时间：MediaStore.Video.Media.DATE_ADDED
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        if(path!=null){
                            // The match is case-sensitive and can fall anywhere in the path:
                            // "/v/a.mp4" is kept, "/v/a.MP4" is skipped and "/v/a.mp4.tmp" is
                            // kept.
                            if(path.contains(".mp4")){
                                DouhuaBean image = new DouhuaBean();
                                image.setVideourl(path);
                                imageList.add(image);
                            }
                        }
                    } while (data.moveToNext());
                    // The complete list replaces the adapter's data in one call, after the whole
                    // cursor has been walked.
                    mAdapterViewContent.updateDataFromServer(imageList);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    //给Flag赋值
    public void setFlag(String flag){
        // Must be called before the fragment reaches operationUI; a fragment restored by the pager
        // takes the value from saved state instead.
        mFlag=flag;
    }




    /**
     * 得到适配器
     */
    private MultiRecyclerViewQuickAdapterImp<DouhuaBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DouhuaBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.my_wallvideo_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DouhuaBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The like counter in the item layout is hidden for local videos.
                        holder.setVisible(R.id.love_num, false);
                        final ImageView thumb = (ImageView)holder.getView(R.id.thumb_iv);
                        // Glide turns the file at the path into a bitmap, and the custom target
                        // scales the ImageView before showing it.
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(item.getVideourl())
                                .into(new BitmapImageViewTarget(thumb) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                        float imageviewW = thumb.getWidth();
                                        float imageviewH = thumb.getHeight();
                                        // Both ratios are height over width; when the view and the
                                        // bitmap ratios are equal, the view's scale is left as it
                                        // was.
                                        float imageViewHW =  imageviewH/imageviewW;
                                        float bitW = bitmap.getWidth();
                                        float bitH  = bitmap.getHeight();
                                        float bitmapHW =   bitH/bitW;
                                        if(imageViewHW>bitmapHW){//imageview的高宽比大于bitmap的高宽比
                                            //imageview的宽度与bitmap宽度相同，bitmap缩放后的高度
                                            float bitmRealH = imageviewW*bitH/bitW;
                                            float scaleY = imageviewH/bitmRealH;
                                            thumb.setScaleX(scaleY);
                                            thumb.setScaleY(scaleY);
                                        }else if(imageViewHW<bitmapHW){//imageview的高宽比小于bitmap的高宽比
                                            //imageview的高度与bitmap高度相同，bitmap缩放后的宽度
                                            float bitmRealW = imageviewH*bitW/bitH;
                                            float scaleX = imageviewW/bitmRealW;
                                            thumb.setScaleX(scaleX);
                                            thumb.setScaleY(scaleX);
                                        }
                                        thumb.setImageBitmap(bitmap);
                                    }
                                });
                        //item点击事件
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(getActivity(), LocalWallpaperPlayActivity.class);
                                // The path is passed to the player under the "videourl" extra key.
                                intent.putExtra("videourl",item.getVideourl());
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }



}
