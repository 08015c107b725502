/*
 * Serializable wrapper around the list of ImageBean items to browse. The list is null until
 * setImageBeans is called, and the class adds no logic of its own.
 */
package com.ixrorel.middleware.view.ZoomPicWidget.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大图浏览的数据，通过 Intent 的 "IMG_GALLERY_URL" 传给 LocalImgGalleryActivity
 */
public class ViewImageData implements Serializable {

    private List<ImageBean> imageBeans;//要浏览的图片

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<ImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }
}
