package com.lanlavel.gmimlib.uikit.extras.pictures;

import android.os.Parcelable;

import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片选择器的配置：最多选几张、是否多选、是否显示拍照、是否裁剪及裁剪参数、
 * 拍照保存目录，以及已选中的图片（进入时带入，返回时带回）
 */
public class GMIMImageConfig implements Serializable {

    private int maxSize = 9;
    private boolean mutiSelect = true;
    private boolean showCamera = true;

    private boolean crop = false;
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 500;
    private int outputY = 500;

    /**
     * 拍照和裁剪图片的保存目录
     */
    private String filePath = GMIMKitCostant.GMIMKIT_PIC_TAKE_CACHE_PATH;

    /**
     * 已选中的图片，元素为选择器使用的图片实体
     */
    private ArrayList<? extends Parcelable> resultImages = new ArrayList<>();

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 返回已选中的图片列表（与setResultImages传入的是同一个列表）
     */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> ArrayList<T> getResultImages() {
        return (ArrayList<T>) resultImages;
    }

    public void setResultImages(ArrayList<? extends Parcelable> resultImages) {
        this.resultImages = resultImages;
    }
}
