/*
 * Pairs two MyFavorBean records, left and right, into one item extending
 * BaseMultiListViewItemBean, so a single item carries two favorites; either side stays null if its
 * setter is never called.
 */
package com.lanlavel.douhua.net.bean.mine;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/** 我收藏Bean,展示带类型 */
public class MyFavorItemBean extends BaseMultiListViewItemBean{
	
	private MyFavorBean leftbean;

	private MyFavorBean rightbean;

	public MyFavorBean getLeftbean() {
		return leftbean;
	}

	public void setLeftbean(MyFavorBean leftbean) {
		this.leftbean = leftbean;
	}

	public MyFavorBean getRightbean() {
		return rightbean;
	}

	public void setRightbean(MyFavorBean rightbean) {
		this.rightbean = rightbean;
	}
}
