/*
 * Callback with one method, invoked to signal a back action.
 */
package com.lanlavel.douhua.view.searchview;

/**
 * 返回事件回调接口
 */
public interface BackCallBack {
	void BackAciton();
}
