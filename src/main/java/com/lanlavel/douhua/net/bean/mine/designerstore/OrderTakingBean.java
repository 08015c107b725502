/*
 * Holds one page of order items: a total and a list of OrderListBean rows, each extending
 * BaseMultiListViewItemBean. Besides the order item fields, each row carries two PicGridBean lists
 * and an AdapterViewContent, placed below the local-data marker. All methods are plain getters and
 * setters with no checks or derived values.
 */
package com.lanlavel.douhua.net.bean.mine.designerstore;

import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.util.List;

public class OrderTakingBean {
	/**
	 * total is kept separately from list, so it need not equal list.size(). An unset total reads
	 * as 0 and an unset list as null, so callers must null-check before iterating.
	 */
	private int total;
	private List<OrderListBean> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<OrderListBean> getList() {
		return list;
	}

	public void setList(List<OrderListBean> list) {
		this.list = list;
	}

	/**
	 * One order item row. Its int fields default to 0 when unset, so a 0 in orderstatus,
	 * settlestatus, status or a price field cannot be told apart from a missing value.
	 */
	public static class OrderListBean extends BaseMultiListViewItemBean {

		private int orderstatus;
		/**
		 * settleprice and deliveryrealfee are ints, unlike the float or String prices in the other
		 * beans, so no fractional amount can be held here and converting between them needs care.
		 */
		private int settleprice;
		private String receivename;
		private int orderitemid;
		private String goodsname;
		private String remark;
		/**
		 * The explicit 0 is the same default an int field gets anyway, so a fresh row reports
		 * settlestatus 0 either way.
		 */
		private int settlestatus = 0;
		private String typecode;
		private String resulttime;
		private String receivemobile;
		private String deliverynum;
		private String showpic;
		private String itemremark;
		private int id;
		private String deliverydistance;
		private String introduction;// 描述
		private String selectdesc;// 素材原选
		private String createtime;
		/**
		 * goodsid is an int here but a String in RateGoodsBean, MyFavorBean and
		 * DesignerGoodListBean, so matching rows across those beans needs a conversion, and a
		 * non-numeric id cannot be stored.
		 */
		private int goodsid;
		private String orgcode;
		private String ordernum;
		private String receiveaddr;
		private String orderitemnum;
		private String deliveryway;
		private int deliveryrealfee;
		private String goodsnum;
		private int status;
		//		本地数据-------
		private List<PicGridBean> imgresults;
		/**
		 * selectpics and imgresults above are both returned by their getters as the same list
		 * objects, so changes made through a returned list change this row; each stays null until
		 * its setter runs.
		 */
		private List<PicGridBean> selectpics;
		/**
		 * Keeps an AdapterViewContent on the row itself, next to the order data. It is null until
		 * setAdapterGridViewContent is called, and the getter hands back that same object.
		 */
		private AdapterViewContent adapterGridViewContent;

		public AdapterViewContent getAdapterGridViewContent() {
			return adapterGridViewContent;
		}

		public void setAdapterGridViewContent(AdapterViewContent adapterGridViewContent) {
			this.adapterGridViewContent = adapterGridViewContent;
		}

		public List<PicGridBean> getSelectpics() {
			return selectpics;
		}

		public void setSelectpics(List<PicGridBean> selectpics) {
			this.selectpics = selectpics;
		}

		public List<PicGridBean> getImgresults() {
			return imgresults;
		}

		public void setImgresults(List<PicGridBean> imgresults) {
			this.imgresults = imgresults;
		}

		public int getOrderstatus() {
			return orderstatus;
		}

		/**
		 * Setters take any int, and nothing limits orderstatus, settlestatus or status to known
		 * values.
		 */
		public void setOrderstatus(int orderstatus) {
			this.orderstatus = orderstatus;
		}

		public int getSettleprice() {
			return settleprice;
		}

		public void setSettleprice(int settleprice) {
			this.settleprice = settleprice;
		}

		public String getReceivename() {
			return receivename;
		}

		public void setReceivename(String receivename) {
			this.receivename = receivename;
		}

		public int getOrderitemid() {
			return orderitemid;
		}

		public void setOrderitemid(int orderitemid) {
			this.orderitemid = orderitemid;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public void setGoodsname(String goodsname) {
			this.goodsname = goodsname;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public int getSettlestatus() {
			return settlestatus;
		}

		public void setSettlestatus(int settlestatus) {
			this.settlestatus = settlestatus;
		}

		public String getTypecode() {
			return typecode;
		}

		public void setTypecode(String typecode) {
			this.typecode = typecode;
		}

		public String getResulttime() {
			return resulttime;
		}

		public void setResulttime(String resulttime) {
			this.resulttime = resulttime;
		}

		public String getReceivemobile() {
			return receivemobile;
		}

		public void setReceivemobile(String receivemobile) {
			this.receivemobile = receivemobile;
		}

		public String getDeliverynum() {
			return deliverynum;
		}

		public void setDeliverynum(String deliverynum) {
			this.deliverynum = deliverynum;
		}

		public String getShowpic() {
			return showpic;
		}

		public void setShowpic(String showpic) {
			this.showpic = showpic;
		}

		public String getItemremark() {
			return itemremark;
		}

		public void setItemremark(String itemremark) {
			this.itemremark = itemremark;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getDeliverydistance() {
			return deliverydistance;
		}

		public void setDeliverydistance(String deliverydistance) {
			this.deliverydistance = deliverydistance;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public String getSelectdesc() {
			return selectdesc;
		}

		public void setSelectdesc(String selectdesc) {
			this.selectdesc = selectdesc;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public int getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(int goodsid) {
			this.goodsid = goodsid;
		}

		public String getOrgcode() {
			return orgcode;
		}

		public void setOrgcode(String orgcode) {
			this.orgcode = orgcode;
		}

		public String getOrdernum() {
			return ordernum;
		}

		public void setOrdernum(String ordernum) {
			this.ordernum = ordernum;
		}

		public String getReceiveaddr() {
			return receiveaddr;
		}

		public void setReceiveaddr(String receiveaddr) {
			this.receiveaddr = receiveaddr;
		}

		public String getOrderitemnum() {
			return orderitemnum;
		}

		public void setOrderitemnum(String orderitemnum) {
			this.orderitemnum = orderitemnum;
		}

		public String getDeliveryway() {
			return deliveryway;
		}

		public void setDeliveryway(String deliveryway) {
			this.deliveryway = deliveryway;
		}

		public int getDeliveryrealfee() {
			return deliveryrealfee;
		}

		public void setDeliveryrealfee(int deliveryrealfee) {
			this.deliveryrealfee = deliveryrealfee;
		}

		public String getGoodsnum() {
			return goodsnum;
		}

		public void setGoodsnum(String goodsnum) {
			this.goodsnum = goodsnum;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
