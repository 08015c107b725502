/*
 * Wraps the local path of one chosen picture as a list item.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 选择的图片
 */
public class ChoosePicBean extends BaseMultiListViewItemBean {

    private String pic;//本地图片路径

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
