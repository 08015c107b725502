/*
 * Callback for a click on the invite code image, with no arguments.
 */
package com.lanlavel.gumanmarketlibrary.listener;

/**
 * 邀请码图片的点击
 */

public interface OnClickCodeImage {
	void onClickCode();
}
