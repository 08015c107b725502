/*
 * Base event that carries an integer operation type so receivers can tell events apart.
 */
package com.lanlavel.gumanmarketlibrary.eventbus;

/**
 * <p>
 * Event的基类,
 * 可用于区分发送的Event事件
 *
 */
public class Market_BaseEvent {

	private int opertype;

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

}
