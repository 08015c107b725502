/*
 * A FlashView subclass that only adds the item type constants PIC_TYPE (1) and VIDEO_TYPE (2). All
 * three constructors pass straight to FlashView, so it behaves exactly like its parent.
 */
package com.lanlavel.douhua.view.flashview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrorel.middleware.view.FlashView.FlashView;

/**
 * 商品详情顶部的轮播：在轮播图的基础上区分图片和视频两种项（BaseModel.type），
 * 点击视频项由页面全屏播放
 */
public class PosterFlashView extends FlashView {

    /**
     * 图片
     */
    public static final int PIC_TYPE = 1;
    /**
     * 视频
     */
    public static final int VIDEO_TYPE = 2;

    public PosterFlashView(Context context) {
        super(context);
    }

    public PosterFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
