/*
 * Integer operation codes for withdraw-related events, kept distinct (11000, 11001).
 */
package com.lanlavel.gumanmarketlibrary.eventbus;

public class Market_EventBean {

	/**保存提现账号事件*/
	public static final int SAVE_WITHDRAW_ACCOUNT_EVENT = 11000;
	/**申请提现事件*/
	public static final int APPLY_WITHDRAW_EVENT = 11001;

}
