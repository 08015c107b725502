/*
 * Callback with one method that receives a search string.
 */
package com.lanlavel.douhua.view.searchview;

/**
 * 搜索事件回调
 */
public interface ICallBack {
	void SearchAciton(String string);
}
