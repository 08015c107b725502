/*
 * Holds the query code, the kind code and the promotion code behind a QR code. The static SHOUTU
 * ("1") and BUY ("2") strings match the two values that the comment on smemcode lists.
 */
package com.lanlavel.gumanmarketlibrary.model;

public class CodeModel {
	public static String SHOUTU = "1";
	public static String BUY = "2";
	private String memcode;//二维码的 查询码
	private String smemcode;//1手凸 2购买会员
	private String pmemcode;//推广码

	public String getPmemcode() {
		return pmemcode;
	}

	public void setPmemcode(String pmemcode) {
		this.pmemcode = pmemcode;
	}


	public String getMemcode() {
		return memcode;
	}

	public void setMemcode(String memcode) {
		this.memcode = memcode;
	}

	public String getSmemcode() {
		return smemcode;
	}

	/**
	 * The kind is a string, so compare it with equals against SHOUTU or BUY, not as a number.
	 */
	public void setSmemcode(String smemcode) {
		this.smemcode = smemcode;
	}
}
