/*
 * Groups the data for one comic home screen into a single list item: a list of banner models and
 * three separate comic lists. Each list is set and read whole through its own accessor pair.
 * Getters return the stored list itself, not a copy, so changes made through a returned list show
 * in this bean. Any list that was never set reads as null.
 */
package com.lanlavel.douhua.net.bean.comic;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;

import java.util.List;

public class ComicHomeBean extends BaseMultiListViewItemBean {
    private List<BaseModel> bannerBeans;
    private List<ComicBean> hotComics;
    private List<ComicBean> tuijianComics;
    private List<ComicBean> pageComics;

    public List<BaseModel> getBannerData() {
        return bannerBeans;
    }

    public void setBannerData(List<BaseModel> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public List<ComicBean> getHotComics() {
        return hotComics;
    }

    public void setHotComics(List<ComicBean> hotComics) {
        this.hotComics = hotComics;
    }

    public List<ComicBean> getTuijianComics() {
        return tuijianComics;
    }

    public void setTuijianComics(List<ComicBean> tuijianComics) {
        this.tuijianComics = tuijianComics;
    }

    public List<ComicBean> getPageComics() {
        return pageComics;
    }

    public void setPageComics(List<ComicBean> pageComics) {
        this.pageComics = pageComics;
    }
}
