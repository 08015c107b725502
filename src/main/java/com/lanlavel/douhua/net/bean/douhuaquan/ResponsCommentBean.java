package com.lanlavel.douhua.net.bean.douhuaquan;

/**
 * 提交评论返回
 */
public class ResponsCommentBean {
}
