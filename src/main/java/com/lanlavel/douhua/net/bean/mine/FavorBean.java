/*
 * Carries the favorite state after a toggle, as a String to compare against "1".
 */
package com.lanlavel.douhua.net.bean.mine;

/**
 * 收藏和取消收藏结果
 */
public class FavorBean {

    private String status;//收藏状态 1已收藏 0未收藏

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
