/*
 * Fragment that displays one image from a URL or a local path. The host must call setUrl before
 * operationUI runs. Local paths are passed straight to Glide. http and https URLs map to a cache
 * file named by the URL's MD5 plus the houzhui suffix: an existing file is shown at once, and
 * otherwise it is downloaded through DownloadManager first. When the download succeeds,
 * MyDownloadViewHolder hides the progress bar and shows the cached file.
 */
package com.ixrorel.middleware.extras.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixrorel.appframe.net.download.DownloadManager;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.global.ConstantsMiddle;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;

public class GifFragment extends BaseMiddleSupportFragment {

    private ImageView photoview;
    private ProgressBar rc_progress;

    private String mUrl;
    private String mThumb;

    /**
     * Appended to every cache file name. operationUI, downLoadPhoto and onSuccess each rebuild the
     * name with it, so they all point at the same file.
     */
    private String houzhui=".gif";

    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without a parent; the container argument is not used.
        return inflater.inflate(R.layout.middle_imageselector_gif_pic_fragment,null);
    }

    @Override
    protected void findViews(View view) {
        photoview=(ImageView)view.findViewById(R.id.photoview);
        rc_progress = (ProgressBar)view.findViewById(R.id.rc_progress);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        if (mUrl.contains("http://")||mUrl.contains("https://")){
            // The cache path is PICTURE_CACHE_PATH_PRIVATE + md5(url) + houzhui. The same URL
            // always maps to the same file, so a second visit skips the download.
            String localurl=ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE + MD5.md5(mUrl) + houzhui;
            File file=new File(localurl);
            if(!file.exists()){
                rc_progress.setVisibility(View.VISIBLE);
                downLoadPhoto();
            }else{
                showImage(ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE + MD5.md5(mUrl) + houzhui);
            }
        }else{
            showImage(mUrl);
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Must be called before operationUI, which dereferences mUrl.
     */
    public void setUrl(String url, String thumb) {
        mUrl = url;
        mThumb = thumb;
    }


    private void downLoadPhoto() {
        String label = MD5.md5(mUrl) + houzhui;
        String saveUrl = ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE;
        // Saves to the same cache path that operationUI checks. Progress and the result are
        // delivered to a new MyDownloadViewHolder.
        DownloadManager.getInstance().startDownload(mUrl, saveUrl + label, true, false, new GifFragment.MyDownloadViewHolder());
    }

    private void showImage(String url) {

        // centerCrop fills the view, and a failed load shows the platform error icon.
        RequestOptions requestOptions=new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .apply(requestOptions)
                .into(photoview);
    }

    public class MyDownloadViewHolder extends DownloadViewHolder{

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current) {
            // Progress is only logged, as total and current byte counts.
            Log.i("onLoading", "文件总大小:"+total+";当前下载进度:"+current);
        }

        @Override
        public void onSuccess(File result) {
            // The path is rebuilt from mUrl instead of taken from result, so this relies on the
            // download having been saved to that same path.
            rc_progress.setVisibility(View.GONE);
            showImage(ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE+ MD5.md5(mUrl)+houzhui);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

    }
}
