/*
 * Holds one rebate goods entry as private fields, each with a getter and setter, and no other
 * logic. Extending BaseMultiListViewItemBean lets an instance be used wherever that base type is
 * expected. Setters store whatever they are given, unchanged and unchecked for null, range or
 * format, so any parsing of the time strings or of the goods number is left to callers.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/** 返点商品列表bean */
public class RateGoodsBean extends BaseMultiListViewItemBean{
	 
	/**
	 * The time fields endtime, begintime and createtime are plain strings that nothing here parses
	 * or orders, so comparing begintime with endtime needs the caller to parse both first.
	 */
	private String endtime ;
	private String typecode ;
	private String begintime ;
	private String batchname ;//批次名称
	private String createtime ;
	private String batchno ;
	private String goodsid ;
	private String goodsnum ;//商品编号
	private String saletip;
	private String name ;
	private String showpic;
	private String introduction;
	private String soldct ;//销量
	private String discounttip ;//优惠如买家直接购买，可省 XX 元
	/**
	 * Prices are floats here, while MyFavorBean.GoodsBean keeps its prices as strings, so code
	 * that moves a price between the two must convert it. An unset float reads as 0.0 rather than
	 * null, so a zero price cannot be told apart from one that was never set.
	 */
	private float saleprice ;
	private float costprice ;
	private float discountmoney;
	
 
	

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getBatchname() {
		return batchname;
	}

	public void setBatchname(String batchname) {
		this.batchname = batchname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsnum() {
		return goodsnum;
	}

	public void setGoodsnum(String goodsnum) {
		this.goodsnum = goodsnum;
	}

	public String getSaletip() {
		return saletip;
	}

	public void setSaletip(String saletip) {
		this.saletip = saletip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSoldct() {
		return soldct;
	}

	public void setSoldct(String soldct) {
		this.soldct = soldct;
	}

	public String getDiscounttip() {
		return discounttip;
	}

	public void setDiscounttip(String discounttip) {
		this.discounttip = discounttip;
	}

	public float getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(float saleprice) {
		this.saleprice = saleprice;
	}

	public float getCostprice() {
		return costprice;
	}

	public void setCostprice(float costprice) {
		this.costprice = costprice;
	}

	public float getDiscountmoney() {
		return discountmoney;
	}

	public void setDiscountmoney(float discountmoney) {
		this.discountmoney = discountmoney;
	}
 
	
	
	

}
