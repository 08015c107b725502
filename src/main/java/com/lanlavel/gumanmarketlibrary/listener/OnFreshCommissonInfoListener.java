/*
 * Callback that asks the listener to refresh commission info.
 */
package com.lanlavel.gumanmarketlibrary.listener;

/**
 * 刷新佣金信息
 */
public interface OnFreshCommissonInfoListener {
	void onFresh();
}
