/*
 * Single-method callback that is handed the list of DouhuaBean items once a video load succeeds.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview.listener;

import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;

import java.util.List;

public interface VideoCallback {

    void onSuccess(List<DouhuaBean> dataList);

}
