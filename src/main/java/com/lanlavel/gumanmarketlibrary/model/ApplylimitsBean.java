/*
 * List item bean for one apply-limit option: a numeric amount, its display text and a selection
 * flag.
 */
package com.lanlavel.gumanmarketlibrary.model;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/**
 * 申请额度
 */
public class ApplylimitsBean extends BaseMultiListViewItemBean {
	private float limitval;
	private String limittxt;
	/**
	 * Defaults to false, so every option starts unselected until setChoosed(true) is called.
	 */
	private boolean isChoosed;

	public float getLimitval() {
		return limitval;
	}

	public void setLimitval(float limitval) {
		this.limitval = limitval;
	}

	public String getLimittxt() {
		return limittxt;
	}

	public void setLimittxt(String limittxt) {
		this.limittxt = limittxt;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean choosed) {
		isChoosed = choosed;
	}
}
