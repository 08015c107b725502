/*
 * Serializable pair of a channel string and its bound data string. Both fields start as "", but
 * the public fields and setters also accept null. isEmpty counts the pair as empty only when both
 * strings are null or "". toString prints null values as "".
 */
package com.lanlavel.gumanmarketlibrary.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AppData implements Serializable {
	public String channel = "";//通道
	public String data = "";//绑定数据

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channelCode) {
		this.channel = channelCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String bindData) {
		this.data = bindData;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so channel "" with data "x" gives false, and
	 * null with "" gives true.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(getChannel()) && TextUtils.isEmpty(getData());
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(AppData.class.getSimpleName()).append(" : ");
		sb.append("channelCode=").append(channel == null ? "" : channel).append(" , ");
		sb.append("bindData=").append(data == null ? "" : data);
		return sb.toString();
	}
}
