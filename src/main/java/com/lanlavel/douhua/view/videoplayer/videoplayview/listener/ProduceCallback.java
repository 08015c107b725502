/*
 * Single-method callback that receives the loaded ProductDetailBean when a product lookup
 * succeeds.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview.listener;

import com.lanlavel.douhua.net.bean.home.ProductDetailBean;

public interface ProduceCallback {

    void onSuccess(ProductDetailBean bean);

}
