/*
 * Callback that delivers a loaded MyMarketInfoBean to the listener.
 */
package com.lanlavel.gumanmarketlibrary.listener;

import com.lanlavel.gumanmarketlibrary.model.MyMarketInfoBean;

/**
 * 用户信息
 */
public interface UserMarkectInfoListner {
	void onData(MyMarketInfoBean infoBean);
}
