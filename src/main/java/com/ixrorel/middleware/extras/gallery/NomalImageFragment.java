/*
 * Shows one image in a zoomable PhotoView, taken from either a web address or a local file path
 * set through setUrl before operationUI runs. A web image is cached in the private picture cache
 * under the MD5 of its address plus houzhui. If that file exists it is shown from disk; otherwise
 * Glide downloads a bitmap, displays it, and saves it only if a probe write to the cache directory
 * succeeds. Disk images go through showImage, which first makes a copy bounded to 500x500 when the
 * file reaches THRESHOLD and keeps its path in mYasuoUrl so clearMemory can delete it and recycle
 * the shown bitmap.
 */
package com.ixrorel.middleware.extras.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.file.FileUtils;
import com.ixrorel.middleware.view.ZoomPicWidget.zoom.PhotoView;

import java.io.File;

import org.xutils.common.util.MD5;

public class NomalImageFragment extends BaseMiddleSupportFragment {
    private String mUrl;
    private PhotoView photoview;
    private ProgressBar rc_progress;
    /**
     * showImage compares FileUtils.getFileSizeFloat(url, 3) with this value; at or above it, a
     * smaller copy is made before display.
     */
    private final float THRESHOLD = 0.5f;//文件压缩大小阈值
    private String mThumb;
    private String mYasuoUrl;
    private String houzhui = ".jpg";

    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.middle_imageselector_normal_pic_fragment, null);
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
        if (!TextUtils.isEmpty(mUrl)) {
            // Any string containing an http or https scheme anywhere counts as remote; everything
            // else is treated as a file path.
            if (mUrl.contains("http://") || mUrl.contains("https://")) {
                // The cached name must match the one used when saving below, so a later visit to
                // the same address finds the file and skips the download.
                String localurl = ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE + MD5.md5(mUrl) + houzhui;
                File file = new File(localurl);
                if (!file.exists()) {
                    Glide.with(getActivity()).asBitmap().load(mUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoview.setImageBitmap(resource);
                            // The bitmap is saved at quality 100 only after the probe write
                            // succeeds; otherwise it is shown but not cached.
                            if (checkPermission()) {
                                BitmapUtils.saveBitmapToFile(resource, ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE, MD5.md5(mUrl) + houzhui, 100);
                            }
                        }
                    });
                } else {
                    showImage(ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE + MD5.md5(mUrl) + houzhui);
                }
            } else {
                showImage(mUrl);
            }
        }
    }


    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Nothing is deleted, recycled or nulled unless showImage made a downscaled copy.
        if (!TextUtils.isEmpty(mYasuoUrl)) {
            File file = new File(mYasuoUrl);
            if (file.exists()) {
                file.delete();
            }
            if (photoview != null) {
                // The cast relies on the view holding a BitmapDrawable, which setImageBitmap
                // produces.
                BitmapDrawable bd = (BitmapDrawable) photoview.getDrawable();
                Bitmap bmp = bd != null ? bd.getBitmap() : null;
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            photoview = null;
            rc_progress = null;
            System.gc();
        }
    }

    /**
     * 通过写入一张测试图片判断缓存目录是否可写
     *
     * @return
     */
    private boolean checkPermission() {
        // Saves a 10x10 bitmap as test.jpg at quality 20; a non-null result path means the
        // directory accepted a write, and any exception gives false.
        boolean flag = false;
        try {
            Bitmap tempBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String result = BitmapUtils.saveBitmapToFile(tempBitmap, ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE, "test.jpg", 20);
            if (result != null) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }


    public void setUrl(String url, String thumb) {
        this.mUrl = url;
        this.mThumb = thumb;
    }


    private void showImage(String url) {
        try {
            float sizefloat = FileUtils.getFileSizeFloat(url, 3);
            if (sizefloat >= THRESHOLD) {
                // The timestamp name gives each downscaled copy its own file, and the returned
                // path is kept in mYasuoUrl for clearMemory.
                String tofileName = System.currentTimeMillis() + houzhui;
                mYasuoUrl = BitmapUtils.big2Small(url, ConstantsMiddle.PICTURE_CACHE_PATH_PRIVATE, tofileName, 500, 500);
                Bitmap bitmap = BitmapUtils.getBitmap(mYasuoUrl);
                photoview.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = BitmapUtils.getBitmap(url);
                photoview.setImageBitmap(bitmap);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
