/*
 * Groups home-page products under one category, with its code, name and icon and a list of
 * PackageBean entries.
 */
package com.lanlavel.douhua.net.bean.home;

import java.util.List;

/**
 * 首页分类商品
 */
public class HomeProductTypeBean {

    private String typecode;//分类编码
    private String typename;//分类名称
    private String typeicon;//分类图标
    /**
     * Null unless set, so check before iterating; PackageBean lives in this same package.
     */
    private List<PackageBean> typedata;//分类商品

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypeicon() {
        return typeicon;
    }

    public void setTypeicon(String typeicon) {
        this.typeicon = typeicon;
    }

    public List<PackageBean> getTypedata() {
        return typedata;
    }

    public void setTypedata(List<PackageBean> typedata) {
        this.typedata = typedata;
    }
}
