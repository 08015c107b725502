/*
 * Base list item whose view type, 0 by default, picks the item's layout in the adapter.
 */
package com.lanlavel.gmimlib.uikit.adapter.bean;

public class GMIMBaseMultiListViewItemBean {
    protected int viewtype = 0;

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }
}
