/*
 * Holds the address of one detail-page picture as a serializable list item.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;

/**
 * 详情图片
 */
public class DetailPicBean extends BaseMultiListViewItemBean implements Serializable {

    private String pic;//图片地址

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
