/*
 * One order entry in an earnings list, used as a list item bean. Four fields take their JSON keys
 * from @SerializedName: oitemnum, obizimg, obizinfo and preprofit map to ordernum, showpic,
 * goodName and income. The unannotated createtime, profitid and status keep their own names as
 * keys. status separates an expected profit (0) from a credited one (1).
 */
package com.lanlavel.gumanmarketlibrary.model;

import com.google.gson.annotations.SerializedName;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class MarketOrderBean extends BaseMultiListViewItemBean {
	@SerializedName("oitemnum")
	private String ordernum;
	@SerializedName("obizimg")
	private String showpic;
	@SerializedName("obizinfo")
	private  String goodName;
	/**
	 * The income comes from the preprofit key and is a float, so the amount in the JSON must be
	 * numeric.
	 */
	@SerializedName("preprofit")
	private float income;
	private String createtime;
	private String profitid;
	/**
	 * The default of 0 means an order with no status value reads as expected, not credited.
	 */
	private int status;//0为预计 1 位已入账

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public float getIncome() {
		return income;
	}

	public void setIncome(float income) {
		this.income = income;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getProfitid() {
		return profitid;
	}

	public void setProfitid(String profitid) {
		this.profitid = profitid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
