/*
 * Base row bean whose viewtype field chooses the row layout in adapters.
 */
package com.ixrorel.appframe.base.adapter.bean;

public class BaseMultiListViewItemBean {
	protected int viewtype = 0;

	public int getViewtype() {
		return viewtype;
	}

	public void setViewtype(int viewtype) {
		this.viewtype = viewtype;
	}
}
