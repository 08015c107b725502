/*
 * Loads an avatar url into an ImageView; the url and the options object may both be null.
 */
package com.lanlavel.gmimlib.uikit.common;

import android.support.annotation.Nullable;
import android.widget.ImageView;

// 加载图片的接口，需要使用者自定义实现
public interface ImageLoader {
    void loadImage(ImageView iv_head, @Nullable String avatar,@Nullable  Object imageLoaderBean);
}
