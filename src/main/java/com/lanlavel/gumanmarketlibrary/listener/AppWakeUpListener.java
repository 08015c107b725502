package com.lanlavel.gumanmarketlibrary.listener;

import com.lanlavel.gumanmarketlibrary.model.AppData;

/**
 * Receives the channel and its bound data in one AppData object.
 */
public interface AppWakeUpListener {
	/**
	 * 找到通道
	 * @param data 通道及绑定数据
	 */
	void onWakeUp(AppData data);

}
