/*
 * Serializable holder for one banner item: title, image address and size, jump address and type,
 * banner id, image URL, image resource id, and a default resource of white.
 */
package com.ixrorel.middleware.view.FlashView.bean;

import com.ixrorel.middleware.R;

import java.io.Serializable;

public class BaseModel implements Serializable{
    public String title;
    public String imagestr;      // 图片的地址
    public String url;  // 跳转的地址
    public int type;    // 跳转的类型
    public String bannerid;
    public int imgwidth; // 图片的宽度
    public int imgheight;// 图片的高度

    public String mImageUrl;

    public int mImageId;

    public int defaultResid = R.color.white;
}
