/*
 * A MyJzvdStd that can load a cover image from a URL into the inherited thumbnail view using
 * Glide.
 */
package com.lanlavel.douhua.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 漫画视频页的播放器：在MyJzvdStd的基础上可以设置封面图
 */
public class ManhuaJzvdStd extends MyJzvdStd {

    public ManhuaJzvdStd(Context context) {
        super(context);
    }

    public ManhuaJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 封面图，播放前显示
     */
    public void setBgUrl(String url) {
        // Center-crop fills the thumbnail without distortion and crops whatever overflows.
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url).into(thumbImageView);
    }
}
