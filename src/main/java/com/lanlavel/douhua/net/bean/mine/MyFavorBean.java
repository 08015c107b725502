/*
 * Holds one favorites record: when it was saved, the goods id, and a nested GoodsBean with the
 * goods details. Unlike most beans here, it does not extend BaseMultiListViewItemBean;
 * MyFavorItemBean wraps instances of it for list display. All members are plain getters and
 * setters with no checks.
 */
package com.lanlavel.douhua.net.bean.mine;

/** 我收藏bean */
public class MyFavorBean {

	private String createtime;// 收藏时间
	private String goodsid;

	/**
	 * Null until setGoods is called. getGoods returns this same object, so changes made through it
	 * change this record.
	 */
	private GoodsBean goods;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public GoodsBean getGoods() {
		return goods;
	}

	public void setGoods(GoodsBean goods) {
		this.goods = goods;
	}

	/**
	 * Every field, prices included, is a String, so callers must parse saleprice and costprice
	 * before doing arithmetic and must handle null or non-numeric text themselves.
	 */
	public static class GoodsBean {

		private String costprice;
		private String goodsnum;
		private String saletip;
		private String name;
		private String showpic;
		private String introduction;
		private String typecode;
		private String supplychannel;
		private String saleprice;

		public String getSaleprice() {
			return saleprice;
		}

		public void setSaleprice(String saleprice) {
			this.saleprice = saleprice;
		}

		public String getTypecode() {
			return typecode;
		}

		public void setTypecode(String typecode) {
			this.typecode = typecode;
		}

		public String getCostprice() {
			return costprice;
		}

		public void setCostprice(String costprice) {
			this.costprice = costprice;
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

		public String getSupplychannel() {
			return supplychannel;
		}

		public void setSupplychannel(String supplychannel) {
			this.supplychannel = supplychannel;
		}
	}
}
