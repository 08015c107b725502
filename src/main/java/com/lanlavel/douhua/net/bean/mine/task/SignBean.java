/*
 * Plain get/set holder for four values: isold and praiseamount as ints that default to 0, and
 * isclock and ctime as strings that default to null. Unlike most beans in this package, it does
 * not implement Serializable.
 */
package com.lanlavel.douhua.net.bean.mine.task;

public class SignBean {
	private int isold;
	private String isclock;
	private int praiseamount;
	private String ctime;
	
	

	public int getIsold() {
		return isold;
	}

	public void setIsold(int isold) {
		this.isold = isold;
	}

	public String getIsclock() {
		return isclock;
	}

	public void setIsclock(String isclock) {
		this.isclock = isclock;
	}

	public int getPraiseamount() {
		return praiseamount;
	}

	public void setPraiseamount(int praiseamount) {
		this.praiseamount = praiseamount;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	
	
	
	
}
