/*
 * Groups a single MenuBean, towType, with a list of MenuBean entries and an AdapterViewContent
 * into one item extending BaseMultiListViewItemBean, through plain getters and setters.
 */
package com.lanlavel.douhua.net.bean.mine.designerstore;

import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.util.List;

/** 商品列表二三级分类 */
public class StoreGoodTypeBean extends BaseMultiListViewItemBean {
	private MenuBean towType;
	private List<MenuBean> menuBeans;
	private AdapterViewContent adapterGridViewContent;

	public MenuBean getTowType() {
		return towType;
	}

	public void setTowType(MenuBean towType) {
		this.towType = towType;
	}

	/**
	 * Returns the stored list itself rather than a copy, so edits made through it change this
	 * item; nothing ties its entries to towType.
	 */
	public List<MenuBean> getMenuBeans() {
		return menuBeans;
	}

	public void setMenuBeans(List<MenuBean> menuBeans) {
		this.menuBeans = menuBeans;
	}

	public AdapterViewContent getAdapterGridViewContent() {
		return adapterGridViewContent;
	}

	public void setAdapterGridViewContent(AdapterViewContent adapterGridViewContent) {
		this.adapterGridViewContent = adapterGridViewContent;
	}
}
