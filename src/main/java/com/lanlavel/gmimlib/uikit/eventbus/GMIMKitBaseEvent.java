package com.lanlavel.gmimlib.uikit.eventbus;

/**
 * 事件基类
 * 
 */
public class GMIMKitBaseEvent {

	// 操作类型
	private int opertype;

	/**
	 * The no-argument form leaves opertype at 0, which matches none of the codes in
	 * GMIMKitEventBean.
	 */
	public GMIMKitBaseEvent() {

	}

	public GMIMKitBaseEvent(int opertype) {
		this.opertype = opertype;

	}

	/**
	 * @return the opertype
	 */
	public int getOpertype() {
		return opertype;
	}

	/**
	 * @param opertype
	 *            the opertype to set
	 */
	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

}
