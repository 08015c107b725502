/*
 * Image folder record with a name, path, cover and image list. Equality and hashing use only the
 * path, ignoring case, so folders can be matched in lists and hash sets.
 */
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
        // Reached only when the cast fails, i.e. for a non-GMIMFolder, where the identity
        // comparison is false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // 与equals一致：按文件夹路径计算，忽略大小写
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // Folding each character to upper and then lower case gives "DCIM" and "dcim" the same
            // hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }
}
