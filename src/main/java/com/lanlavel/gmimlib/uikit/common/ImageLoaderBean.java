/*
 * Error and placeholder drawable ids for image loading, each defaulting to -1.
 */
package com.lanlavel.gmimlib.uikit.common;

public class ImageLoaderBean {
     public int errerResid = -1;//加载错误时图片
     public int holderResid = -1;//默认图片
}
