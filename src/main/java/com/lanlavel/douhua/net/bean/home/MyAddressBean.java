/*
 * Stores one delivery address as a serializable list item: id, recipient name and phone, region,
 * street details, the combined address and a default flag.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class MyAddressBean extends BaseMultiListViewItemBean implements Serializable {

    private String receiveid;//收货地址id
    private String receivename;//收货人
    /**
     * Stored as text, so leading zeros and separators are kept as given.
     */
    private String receivemobile;//收货人电话
    private String area;//所在地区
    private String address;//详细地址
    /**
     * Not computed from area and address; changing either field leaves this value stale until it
     * is set again.
     */
    private String receiveaddr;//完整收货地址 地区+详细地址
    /**
     * Compare with 1; an absent value reads as 0, so such an address counts as not default.
     */
    private int isdefault;//是否默认地址 1是 0否

    public String getReceiveid() {
        return receiveid;
    }

    public void setReceiveid(String receiveid) {
        this.receiveid = receiveid;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public String getReceivemobile() {
        return receivemobile;
    }

    public void setReceivemobile(String receivemobile) {
        this.receivemobile = receivemobile;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiveaddr() {
        return receiveaddr;
    }

    public void setReceiveaddr(String receiveaddr) {
        this.receiveaddr = receiveaddr;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
