/*
 * Describes one navigation or category menu entry as a list item, identified by menuid and linked
 * to a parent through pcode.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 导航菜单 / 分类菜单
 * icon is the server icon url; local menus set iconResid instead.
 */
public class MenuBean extends BaseMultiListViewItemBean {

    private String menuid;//菜单id
    /**
     * Holds the parent's menuid, so entries sharing a pcode form one submenu level.
     */
    private String pcode;//父级菜单id
    private String menuname;//菜单名称
    private String icon;//菜单图标url
    /**
     * Left 0 for server menus; check for 0 before loading a resource, since 0 is not a valid
     * Android resource id.
     */
    private int iconResid;//本地菜单图标资源id

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }
}
