/*
 * Callback that delivers a list of DouhuaBean items together with one DouhuaStoryInfoBean in a
 * single onSuccess call.
 */
package com.lanlavel.douhua.ui.douhua.story.listener;

import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.douhua.DouhuaStoryInfoBean;

import java.util.List;

public interface StoryVideoCallback {

    public void onSuccess(List<DouhuaBean> videos, DouhuaStoryInfoBean videoInfo);

}
