/*
 * Displays one zoomable image from the network, a download cache or a local path. For an http or
 * https address it looks for a cache file named by the MD5 of the address. If that file is
 * missing, Glide downloads the bitmap, shows it and, when a test write succeeds, stores it under
 * that same name. Cached files and local paths go through showImage, which first shrinks files at
 * or above THRESHOLD into a timestamp-named copy that clearMemory later deletes.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.pictures;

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
import com.lanlavel.douhua.R;
import com.ixrorel.middleware.view.ZoomPicWidget.zoom.PhotoView;
import com.lanlavel.douhua.bubbleframe.uikit.global.BubbleKitCostant;
import com.lanlavel.douhua.bubbleframe.uikit.ui.GMIMBaseFragment;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.lanlavel.gmimlib.uikit.utils.GMIMFileUtils;

import java.io.File;

import org.xutils.common.util.MD5;

/**
 * 功能：负责查看大图异常图片本地压缩，从而加速文件查看与节省手机内存
 */

public class GMIMNomalImageFragment extends GMIMBaseFragment {
    private PhotoView photoview;
    private ProgressBar rc_progress;
    private final float THRESHOLD = 0.80f;//超过此文件大小的图片先压缩再显示
    private String mUrl;
    private String mThumb;
    private String mYasuoUrl;
    private String houzhui = ".jpg";

    @Override
    protected void init() {
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bubble_imageselector_normal_pic_fragment, null);
    }

    @Override
    protected void findViews(View mRootView) {
        photoview = (PhotoView) mRootView.findViewById(R.id.photoview);
        rc_progress = (ProgressBar) mRootView.findViewById(R.id.rc_progress);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        if (!TextUtils.isEmpty(mUrl)) {
            // A scheme appearing anywhere in the text marks a network address; everything else is
            // read as a file path.
            if (mUrl.contains("http://") || mUrl.contains("https://")) {
                final String localurl = BubbleKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH + "/" + MD5.md5(mUrl);
                File file = new File(localurl);
                if (!file.exists()) {
                    //首次加载：从网络下载图片显示，并保存到本地缓存
                    rc_progress.setVisibility(View.VISIBLE);
                    // onResourceReady receives the full decoded bitmap, shows it, hides the
                    // spinner and writes the cache copy at quality 100.
                    Glide.with(getActivity()).asBitmap().load(mUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoview.setImageBitmap(resource);
                            rc_progress.setVisibility(View.GONE);
                            //保存到本地的名字和查看大图时查找的名字保持一致，所以下次就读取本地的
                            if (checkPermission()) {
                                BitmapUtils.saveBitmapToFile(resource, BubbleKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH, MD5.md5(mUrl), 100);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On failure only the spinner is hidden: nothing is shown or cached,
                            // so the next opening tries the download again.
                            rc_progress.setVisibility(View.GONE);
                        }
                    });
                } else {
                    //展示本地图片
                    showImage(localurl);
                }

            } else {
                //本地加载大图
                showImage(mUrl);
            }

        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
        // Cleanup runs only when showImage made a compressed copy; otherwise the bitmap is not
        // recycled and the view references stay set.
        if (!TextUtils.isEmpty(mYasuoUrl)) {
            //清理本地压缩图片，并回收位图内存
            File file = new File(mYasuoUrl);
            if (file.exists()) {
                file.delete();
            }
            if (photoview != null) {
                BitmapDrawable bd = (BitmapDrawable) photoview.getDrawable();
                Bitmap bmp = bd != null ? bd.getBitmap() : null;// 压缩图解码失败时没有drawable
                if (bmp != null && !bmp.isRecycled()) {
                    // The isRecycled check keeps a second call from touching a bitmap that was
                    // already freed.
                    bmp.recycle();
                }
            }
            photoview = null;
            rc_progress = null;
            System.gc();
        }
    }

    //通过试写一张测试图片判断是否有写入缓存目录的权限
    private boolean checkPermission() {
        boolean isPermit = false;
        try {
            // A tiny 10x10 RGB_565 bitmap makes the probe cheap; a non-null saved path counts as
            // success, and any exception counts as failure.
            Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String savedPath = BitmapUtils.saveBitmapToFile(bmp, BubbleKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH, "test", 20);
            if (savedPath != null) {
                isPermit = true;
            }
        } catch (Exception e) {
            isPermit = false;
        }
        return isPermit;
    }

    /**
     * operationUI reads mUrl, so this must be called before that runs.
     */
    public void setUrl(String url, String thumb) {
        this.mUrl = url;
        this.mThumb = thumb;
    }

    private void showImage(String path) {
        try {
            // Any exception here, such as a missing file, is printed and leaves the view blank; a
            // size of 0.80 or more takes the compression branch.
            float size = GMIMFileUtils.getFileSizeFloat(path, 3);
            //文件超过阈值时先压缩到缓存目录再显示
            if (size >= THRESHOLD) {
                // The returned path is kept in mYasuoUrl so clearMemory can delete the copy later;
                // 600 and 600 are passed as the target size.
                String tofileName = ((System.currentTimeMillis()) + "");
                //存储该本地压缩的文件的路径
                mYasuoUrl = BitmapUtils.big2Small(path, BubbleKitCostant.GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH, tofileName, 600,
                        600);
                Bitmap bmp = BitmapUtils.getBitmap(mYasuoUrl);
                photoview.setImageBitmap(bmp);
            } else {
                //直接加载原图
                Bitmap bmp = BitmapUtils.getBitmap(path);
                photoview.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
