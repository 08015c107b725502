/*
 * Carries the single url of an image resource, filled from the JSON key of the same name.
 */
package com.lanlavel.douhua.net.bean.uploadfile;

/**
 * 上传后的图片资源
 */
public class ImageSourcesBean {

    private String url;//文件地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
