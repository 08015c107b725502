/*
 * Groups one whole TaskBean under activityinfo with separate praise, doing and task parts for a
 * single task. Those three parts are non-static inner classes of TaskBean, so each instance of
 * them needs an enclosing TaskBean before it can be created.
 */
package com.lanlavel.douhua.net.bean.mine.task;

/**
 * 单个任务详情
 * 
 *
 */
public class SingleTaskBean {
	private TaskBean activityinfo;

	private TaskBean.Priaseinfo priaseinfo;
	private TaskBean.Doinginfo doinginfo;
	private TaskBean.Taskinfo taskinfo;
	public TaskBean getActivityinfo() {
		return activityinfo;
	}
	public void setActivityinfo(TaskBean activityinfo) {
		this.activityinfo = activityinfo;
	}
	public TaskBean.Priaseinfo getPriaseinfo() {
		return priaseinfo;
	}
	public void setPriaseinfo(TaskBean.Priaseinfo priaseinfo) {
		this.priaseinfo = priaseinfo;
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
