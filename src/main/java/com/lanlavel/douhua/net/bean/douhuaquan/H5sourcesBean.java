package com.lanlavel.douhua.net.bean.douhuaquan;

/**
 * H5链接资源
 */
public class H5sourcesBean {
}
