/*
 * Holds one goods entry of a store's finished sample list: a pointid, a goodsid and the full
 * ProductDetailBean, with plain getters and setters. goodsid is stored separately from goodsdata,
 * and nothing here keeps the two in step.
 */
package com.lanlavel.douhua.net.bean.mine.designerstore;

import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 单个店铺的成品样板列表
 */
public class DesignerGoodListBean extends BaseMultiListViewItemBean {
	private String pointid;//入库，成品库的id
	private String goodsid;// 商品id
	private ProductDetailBean goodsdata;// 商品详情


	public String getPointid() {
		return pointid;
	}

	public void setPointid(String pointid) {
		this.pointid = pointid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public ProductDetailBean getGoodsdata() {
		return goodsdata;
	}

	public void setGoodsdata(ProductDetailBean goodsdata) {
		this.goodsdata = goodsdata;
	}
}
