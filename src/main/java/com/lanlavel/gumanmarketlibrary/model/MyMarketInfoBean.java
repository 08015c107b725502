/*
 * User marketing summary: the user's code and promotion code, plus nested team and profit info.
 * TeaminfoBean holds a member count. ProfitinfoBean holds the profit kind and the marketing
 * income, which @SerializedName reads from the JSON key totalmoney. Both nested classes are
 * static, so they can be created without an outer instance.
 */
package com.lanlavel.gumanmarketlibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的营销信息
 */
public class MyMarketInfoBean {

	private String memcode;
	private String pmemcode;
	/**
	 * The nested beans stay null until they are set, so check them before reading counts or
	 * income.
	 */
	private TeaminfoBean teaminfo;
	private ProfitinfoBean profitinfo;

	public String getMemcode() {
		return memcode;
	}

	public void setMemcode(String memcode) {
		this.memcode = memcode;
	}

	public String getPmemcode() {
		return pmemcode;
	}

	public void setPmemcode(String pmemcode) {
		this.pmemcode = pmemcode;
	}

	public TeaminfoBean getTeaminfo() {
		return teaminfo;
	}

	public void setTeaminfo(TeaminfoBean teaminfo) {
		this.teaminfo = teaminfo;
	}

	public ProfitinfoBean getProfitinfo() {
		return profitinfo;
	}

	public void setProfitinfo(ProfitinfoBean profitinfo) {
		this.profitinfo = profitinfo;
	}

	public static class TeaminfoBean {

		/**
		 * The member count defaults to 0 when it is never set.
		 */
		private int memct;

		public int getMemct() {
			return memct;
		}

		public void setMemct(int memct) {
			this.memct = memct;
		}
	}

	public static class ProfitinfoBean {

		/**
		 * The kind is a string, "0" for not enabled or the moments recommend code and "1" for
		 * enabled, so compare it with equals.
		 */
		private String profitkind;//0为未开通/朋友圈推荐码  1为已开通
		/**
		 * The JSON key is totalmoney, but the Java field and its accessors are named profitmoney.
		 */
		@SerializedName("totalmoney")
		private float profitmoney;//营销收益

		public float getProfitmoney() {
			return profitmoney;
		}

		public void setProfitmoney(float profitmoney) {
			this.profitmoney = profitmoney;
		}

		public String getProfitkind() {
			return profitkind;
		}

		public void setProfitkind(String profitkind) {
			this.profitkind = profitkind;
		}
	}
}
