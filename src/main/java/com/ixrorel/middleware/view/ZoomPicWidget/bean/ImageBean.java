/*
 * Serializable holder for one image to view full size: an address string and an integer source
 * type, exposed only through getters and setters.
 */
package com.ixrorel.middleware.view.ZoomPicWidget.bean;

import java.io.Serializable;

/**
 * 大图浏览的一张图片
 */
public class ImageBean implements Serializable {

    private String url;//图片地址
    private int type;//图片来源类型，3为网络图片

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
