/*
 * Callback that receives the fetched list of HomeListBean videos after a successful fetch.
 */
package com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.listener;

import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;

import java.util.List;

public interface VideoCallback {
    /**
     * 数据获取成功
     */
    void onSuccess(List<HomeListBean> videoBeans);

}
