/*
 * Describes one wallpaper menu entry for a multi-type list: a display name, an id, an icon held as
 * a string, an icon held as an int resource id, and a pcode.
 */
package com.lanlavel.douhua.net.bean.wallpaper;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class WallpaperMenuBean extends BaseMultiListViewItemBean {


    private String menuname;
    private String menuid;
    private String menuicon;
    /**
     * Stays 0 until setIconResid is called; it is kept apart from the string field menuicon.
     */
    private int iconResid;
    private String pcode;

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getMenuicon() {
        return menuicon;
    }

    public void setMenuicon(String menuicon) {
        this.menuicon = menuicon;
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }
}
