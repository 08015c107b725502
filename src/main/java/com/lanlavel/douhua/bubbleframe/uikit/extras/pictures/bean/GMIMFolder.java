/*
 * Groups the images of one folder with its path, name and cover image. Two folders are equal when
 * their paths match ignoring case, and hashCode follows the same rule.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean;

import java.util.List;

/**
 * 封装制定文件夹中的图片的集合信息
 */
public class GMIMFolder {
    public String path;// 图片的文件夹路径
    public String name;// 文件夹的名称
    public GMIMImage cover;// 第一张图片信息封装
    public List<GMIMImage> images;

    @Override
    public boolean equals(Object o) {
        try {
            GMIMFolder other = (GMIMFolder) o;
            return this.path.equalsIgnoreCase(other.path);// 按文件夹路径比较，忽略大小写
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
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
            // Upper- then lower-casing each char mirrors equalsIgnoreCase, so paths that differ
            // only in case hash alike.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }
}
