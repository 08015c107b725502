package com.lanlavel.gmimlib.uikit.extras.pictures.bean;

import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;

import java.util.List;

/**
 * 图片文件夹
 */
public class GMIMFolder {
    public String name;
    public String path;
    public GMIMImage cover;
    public List<GMIMImage> images;

    /**
     * Folders are equal when their paths match ignoring case. A non-folder falls back to identity,
     * and a null path throws.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            GMIMFolder other = (GMIMFolder) o;
            return this.path.equalsIgnoreCase(other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
