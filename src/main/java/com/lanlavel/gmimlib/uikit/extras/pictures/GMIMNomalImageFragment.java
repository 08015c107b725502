/*
 * Shows one image in a zoomable PhotoView, from either a web URL or a local file path set through
 * setUrl. Web images are cached in the download cache directory under the MD5 of the URL. A cached
 * copy is shown straight from disk; otherwise Glide fetches the bitmap, shows it, and writes it to
 * the cache if a trial write succeeds. Local files at or over THRESHOLD in reported size are first
 * downscaled to a temporary copy. clearMemory later deletes that copy and recycles the shown
 * bitmap.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanlavel.gmimlib.R;
import com.ixrorel.middleware.view.ZoomPicWidget.zoom.PhotoView;
import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.ui.GMIMBaseFragment;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.lanlavel.gmimlib.uikit.utils.GMIMFileUtils;

import java.io.File;

import org.xutils.common.util.MD5;

/**
 * 正常图片
 */
public class GMIMNomalImageFragment extends GMIMBaseFragment {
    private ProgressBar rc_progress;
    private PhotoView photoview;
    /**
     * Compared with GMIMFileUtils.getFileSizeFloat(path, 3) in showImage; at or above this value
     * the file is downscaled before display.
     */
    private final float THRESHOLD = 0.8F;
    private String mUrl;
    private String mThumb;
    private String houzhui= ".jpg";
    /**
     * Path of the downscaled temporary copy made by showImage; a non-empty value is what triggers
     * cleanup in clearMemory.
     */
    private String mYasuoUrl;

    @Override
    protected void init() {
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.gmim_imageselector_normal_pic_fragment, null);
    }

    @Override
    protected void findViews(View view) {
        photoview = (PhotoView) view.findViewById(R.id.photoview);
        rc_progress = (ProgressBar) view.findViewById(R.id.rc_progress);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // An empty or null URL leaves the view blank.
        if (!TextUtils.isEmpty(mUrl)) {
            // Any URL containing an http or https scheme is treated as remote; anything else is
            // read as a file path.
            if (mUrl.contains("http://")||mUrl.contains("https://")) {
                // The cache key is the MD5 of the full URL, so the same URL maps to the same cache
                // path on each visit.
                String localurl= GMIMKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH+"/" + MD5.md5(mUrl);
                File file=new File(localurl);
                if(!file.exists()) {
                    // The spinner shows only while Glide is fetching, and both callbacks hide it
                    // again.
                    rc_progress.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).asBitmap().load(mUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoview.setImageBitmap(resource);
                            rc_progress.setVisibility(View.GONE);
                            // Saving is skipped when the trial write in checkPermission fails, so
                            // an unwritable cache does not stop the image being shown.
                            if (checkPermission()) {
                                BitmapUtils.saveBitmapToFile(resource,GMIMKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH,MD5.md5(mUrl),100);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            rc_progress.setVisibility(View.GONE);
                        }
                    });
                }else{
                    showImage(localurl);
                }
            } else {
               showImage(mUrl);
            }
        }
    }

    @Override
    protected void findExtras(Bundle intent) {

    }

    /**
     * Probes whether the cache directory is writable by saving a 10x10 RGB_565 bitmap named "test"
     * at quality 20; a null result or any exception yields false.
     */
    private boolean checkPermission() {
        boolean result = false;
        try {
            Bitmap createBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            if (BitmapUtils.saveBitmapToFile(createBitmap, GMIMKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH, "test", 20) != null) {
                result = true;
            }

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    protected void clearMemory() {
        // Only fragments that made a downscaled copy release anything here; for other images the
        // view and its bitmap are left as they are.
        if (!TextUtils.isEmpty(mYasuoUrl)) {
            File deleteYasuo = new File(mYasuoUrl);
            if (deleteYasuo.exists()) {
                deleteYasuo.delete();
            }
            if (photoview != null) {
                // The cast relies on the drawable having been set through setImageBitmap, which is
                // how both showImage and the Glide callback fill the view.
                BitmapDrawable tempDrawable = ((BitmapDrawable) photoview.getDrawable());
                Bitmap tempBmp = tempDrawable != null ? tempDrawable.getBitmap() : null;// 压缩图解码失败时没有drawable
                if (tempBmp != null && !tempBmp.isRecycled()) {
                    // Recycling frees the bitmap's pixels just before the view reference is
                    // dropped, so nothing draws it afterwards.
                    tempBmp.recycle();
                }
            }
            photoview = null;
            rc_progress = null;
            System.gc();
        }
    }

    /**
     * Must be called before operationUI runs, since that is where mUrl is read.
     */
    public void setUrl(String url, String thumb) {
        this.mUrl = url;
        this.mThumb = thumb;
    }

    private void showImage(String ossourl){
        try {
            // For example, a reported size of 1.2 takes the downscale branch and 0.5 is decoded as
            // is; 600 by 600 is passed to big2Small as the target size.
            if (GMIMFileUtils.getFileSizeFloat(ossourl, 3) >= THRESHOLD) { // 如果图片大于threshHold进行压缩
                 // A millisecond timestamp names the copy, so separate calls normally write
                 // distinct files.
                 String tofileName= System.currentTimeMillis()+"";
                mYasuoUrl = BitmapUtils.big2Small(ossourl, GMIMKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH,tofileName, 600, 600);// 大图进行压缩,返回压缩后图片路径
                Bitmap bitmap = BitmapUtils.getBitmap(mYasuoUrl);
                photoview.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = BitmapUtils.getBitmap(ossourl);
                photoview.setImageBitmap(bitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
