/*
 * Describes one image with its path, name, update time, duration and selection flag, and can be
 * written to a Parcel so that image lists can pass between screens in an Intent. writeToParcel and
 * the Parcel constructor both use ParcelUtils, and CREATOR rebuilds items from that stream.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;
import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;

/**
 * 功能：在此基础上实现接口，让图片信息可以序列化，后面跳转传递机制类
 */
public class GMIMImage extends GMIMBaseMultiListViewItemBean implements Parcelable {
    public String path;// 图片路径
    public String name;// 图片名称
    public long time;// 最近更新日期
    public long duration;// 时长
    /**
     * This flag is not written to the Parcel, so a received copy always starts unselected.
     */
    private boolean isSelected = false;

    /***
     *
     * @param path 图片路径
     * @param name 图片名称
     * @param time 最近一次更新时间
     */
    public GMIMImage(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public GMIMImage(Parcel in) {
        path = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        time = ParcelUtils.readLongFromParcel(in);
        duration = ParcelUtils.readLongFromParcel(in);
        // The read order must match writeToParcel exactly: path, name, time, duration, then the
        // view type; changing either side shifts every later field.
        setViewtype(ParcelUtils.readIntFromParcel(in));
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, path);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, time);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, getViewtype());
    }

    public static final Parcelable.Creator<GMIMImage> CREATOR = new Parcelable
            .Creator<GMIMImage>() {
        public GMIMImage createFromParcel(Parcel source) {
            return new GMIMImage(source);
        }

        public GMIMImage[] newArray(int size) {
            return new GMIMImage[size];
        }
    };
}
