/*
 * Wraps a single TaskBean.Priaseinfo under praisedata, which stays null until set.
 */
package com.lanlavel.douhua.net.bean.mine.task;

public class TaskResponseBean {
	private TaskBean.Priaseinfo praisedata;

	public TaskBean.Priaseinfo getPraisedata() {
		return praisedata;
	}

	public void setPraisedata(TaskBean.Priaseinfo praisedata) {
		this.praisedata = praisedata;
	}
	
	
	
}
