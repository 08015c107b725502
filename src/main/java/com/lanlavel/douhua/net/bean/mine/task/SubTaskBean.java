/*
 * Serializable holder for a taskid plus the praise, doing and task parts of a task;
 * TaskBean.Activitydata reuses it as its sub field.
 */
package com.lanlavel.douhua.net.bean.mine.task;

import java.io.Serializable;

/**
 * 子任务
 * 
 *
 */
public class SubTaskBean implements Serializable {
	private int taskid;
	/**
	 * The field is spelled priaseinfo while its accessors are getPraiseinfo and setPraiseinfo, so
	 * field-based and accessor-based mapping see different names; keep both in mind when renaming.
	 */
	private TaskBean.Priaseinfo priaseinfo;
	private TaskBean.Doinginfo doinginfo;
	private TaskBean.Taskinfo taskinfo;
	public int getTaskid() {
		return taskid;
	}
	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}
	public TaskBean.Priaseinfo getPraiseinfo() {
		return priaseinfo;
	}
	public void setPraiseinfo(TaskBean.Priaseinfo praiseinfo) {
		this.priaseinfo = praiseinfo;
	}
	public TaskBean.Doinginfo getDoinginfo() {
		return doinginfo;
	}
	public void setDoinginfo(TaskBean.Doinginfo doinginfo) {
		this.doinginfo = doinginfo;
	}
	public TaskBean.Taskinfo getTaskinfo() {
		return taskinfo;
	}
	public void setTaskinfo(TaskBean.Taskinfo taskinfo) {
		this.taskinfo = taskinfo;
	}
	

}
