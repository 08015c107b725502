/*
 * Callback invoked once binding an invite relationship finishes, with no result data.
 */
package com.lanlavel.gumanmarketlibrary.listener;

/**
 * 绑定关系
 */
public interface BindInvateCodeListner {
	void onResult();
}
