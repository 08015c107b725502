/*
 * Holds the content string used to generate the invite QR code.
 */
package com.lanlavel.gumanmarketlibrary.model;

/**
 * 获取的生成二维码的bean
 */
public class InvateCodeBean {
	private String pushparams;//二维码内容

	public String getPushparams() {
		return pushparams;
	}

	public void setPushparams(String pushparams) {
		this.pushparams = pushparams;
	}
}
