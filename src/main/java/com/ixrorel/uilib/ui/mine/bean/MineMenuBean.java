/*
 * Describes one entry of the mine page menu as a list item: an icon resource id, a display name
 * and an Intent to start on tap. Only resid and menuName survive serialization, so a rebuilt bean
 * needs its Intent set again before it can navigate.
 */
package com.ixrorel.uilib.ui.mine.bean;

import android.content.Intent;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 我的页面菜单项：图标、名称、点击后打开的页面
 */
public class MineMenuBean extends BaseMultiListViewItemBean {

    /**
     * 菜单图标资源id
     */
    private int resid;
    /**
     * 菜单名称
     */
    private String menuName;
    /**
     * 点击跳转的Intent，为null时不跳转（Intent不参与json缓存）
     */
    private transient Intent intent;

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
