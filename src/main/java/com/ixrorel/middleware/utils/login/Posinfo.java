/*
 * Holds a longitude and latitude as strings; Serializable so it can travel inside a serialized
 * LoginBean.
 */
package com.ixrorel.middleware.utils.login;

import java.io.Serializable;

/**
 * 类说明：定位经纬度数据
 */
public class Posinfo implements Serializable {

    /**
     * Kept as text, so callers parse them before any numeric use.
     */
    private String longitude;//经度
    private String latitude;//纬度

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
