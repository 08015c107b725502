/*
 * Parcelable image entry holding a path, name, time and selection flag, so lists of images can be
 * passed between components as parcels.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlavel.gmimlib.sdk.utils.ParcelUtils;
import com.lanlavel.gmimlib.uikit.adapter.bean.GMIMBaseMultiListViewItemBean;

/**
 * 图片实体
 */
public class GMIMImage extends GMIMBaseMultiListViewItemBean implements Parcelable {
    public String path;
    public String name;
    public long time;
    private boolean isSelected=false;



    /**
     * CREATOR rebuilds entries through the Parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<GMIMImage> CREATOR = new Creator<GMIMImage>() {
        @Override
        public GMIMImage createFromParcel(Parcel source) {
            return new GMIMImage(source);
        }

        @Override
        public GMIMImage[] newArray(int size) {
            return new GMIMImage[size];
        }
    };

    public GMIMImage(String path, String name, long time){
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, path);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, Long.valueOf(time));
        ParcelUtils.writeToParcel(dest, Integer.valueOf(getViewtype()));


    }

    /**
     * isSelected is not parceled, so a rebuilt entry always starts unselected.
     */
    public GMIMImage(Parcel in) {
        this.path = ParcelUtils.readFromParcel(in);
        this.name = ParcelUtils.readFromParcel(in);
        this.time = ParcelUtils.readLongFromParcel(in);
        this.setViewtype(ParcelUtils.readIntFromParcel(in));
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
