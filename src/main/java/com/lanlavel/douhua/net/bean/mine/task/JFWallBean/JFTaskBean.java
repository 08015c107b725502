/*
 * Serializable holder for a distype string and an int restamount; TaskBean.Activitydata carries
 * one as its dis field, so it travels with that list item.
 */
package com.lanlavel.douhua.net.bean.mine.task.JFWallBean;

import java.io.Serializable;

/**
 * 显示任务币数
 *
 */

public class JFTaskBean implements Serializable {
    private String distype;
    private int restamount;

    public String getDistype() {
        return distype;
    }

    public void setDistype(String distype) {
        this.distype = distype;
    }

    public int getRestamount() {
        return restamount;
    }

    public void setRestamount(int restamount) {
        this.restamount = restamount;
    }
}
