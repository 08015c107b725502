/*
 * Serializable holder for extra task settings, reached through TaskBean.Taskinfo's extra field:
 * appId, path, subtaskid and vappid as strings, and praiseSecond as an int.
 */
package com.lanlavel.douhua.net.bean.mine.task;

import java.io.Serializable;

public class TaskExtraBean implements Serializable {
	private String appId;
	private String path;
	private String subtaskid;
	private String vappid;
	/**
	 * praiseSecond defaults to 0 when never set, and no range check is done here.
	 */
	private int praiseSecond;
	
	
	

	public int getPraiseSecond() {
		return praiseSecond;
	}

	public void setPraiseSecond(int praiseSecond) {
		this.praiseSecond = praiseSecond;
	}

	public String getVappid() {
		return vappid;
	}

	public void setVappid(String vappid) {
		this.vappid = vappid;
	}

	public String getSubtaskid() {
		return subtaskid;
	}

	public void setSubtaskid(String subtaskid) {
		this.subtaskid = subtaskid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
