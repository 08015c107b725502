/*
 * Holds an int view type, zero unless set, for items of a multi-view-type list; subclasses reach
 * it through the protected field.
 */
package com.lanlavel.douhua.bubbleframe.uikit.adapter.bean;

public class GMIMBaseMultiListViewItemBean {
	/**
	 * View 类型标志位
	 */
	protected int viewtype = 0;

	public int getViewtype() {
		return viewtype;
	}

	public void setViewtype(int viewtype) {
		this.viewtype = viewtype;
	}
	
}
