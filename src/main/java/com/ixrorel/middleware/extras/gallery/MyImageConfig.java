/*
 * Holds selector settings as a Serializable bean, so the whole object can travel as the "config"
 * intent extra. Each field has one plain getter and setter with no checks. Every field therefore
 * keeps its Java default until it is set: false for the flags, 0 for the counts and sizes, and
 * null for the path and list.
 */
package com.ixrorel.middleware.extras.gallery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片选择器配置，通过 Intent 的 "config" 传给 ImageSelectorActivity / VideoSelectorActivity
 */
public class MyImageConfig implements Serializable {

    private boolean mutiSelect;//是否多选
    /**
     * Stays 0 unless a caller sets it, and nothing here enforces a positive value.
     */
    private int maxSize;//最多选择几张
    private boolean showCamera;//是否显示拍照入口
    private boolean openVideo;//是否选择视频
    private String filePath;//拍照、裁剪后图片的保存目录
    /**
     * Declared as ArrayList, a Serializable type, so the enclosing object can be serialized into
     * an intent.
     */
    private ArrayList<String> pathList;//已选中的图片路径
    private boolean crop;//单选时是否裁剪
    private int aspectX;//裁剪框比例X
    private int aspectY;//裁剪框比例Y
    private int outputX;//裁剪输出宽
    private int outputY;//裁剪输出高

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isOpenVideo() {
        return openVideo;
    }

    /**
     * The setter for openVideo is named setIsOpenVideo, while its getter is isOpenVideo.
     */
    public void setIsOpenVideo(boolean openVideo) {
        this.openVideo = openVideo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    public void setPathList(ArrayList<String> pathList) {
        this.pathList = pathList;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }
}
