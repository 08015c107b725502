/*
 * Describes an activity made of tasks: a top-level id, number, type, icon, name and four auto
 * flags, plus a list of Activitydata items. Each Activitydata joins a taskid with a Priaseinfo, a
 * Doinginfo and a Taskinfo, an optional SubTaskBean and a JFTaskBean, and it extends
 * BaseMultiListViewItemBean so it can be shown in that framework's lists. Priaseinfo, Doinginfo
 * and Taskinfo are non-static inner classes, so each instance needs an enclosing TaskBean, and
 * Java serialization of one also writes that enclosing TaskBean. All members are plain getters and
 * setters with no checks.
 */
package com.lanlavel.douhua.net.bean.mine.task;

import com.lanlavel.douhua.net.bean.mine.task.JFWallBean.JFTaskBean;
import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务
 * 
 */

public class TaskBean implements Serializable{

	private int activityid;
	private String activityno;
	private String activitytype;
	private String activityicon;
	private String activityname;

	/**
	 * The four auto values are ints with no range check here; they read as 0 when never set.
	 */
	private int autostart;
	private int autopraise;
	private int autodoing;
	private int autopass;

	/**
	 * Null until setActivitydata is called; the setter keeps the given list reference rather than
	 * copying it, so later changes to that list show through this bean.
	 */
	private List<Activitydata> activitydata;

	

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}



	public String getActivityno() {
		return activityno;
	}



	public void setActivityno(String activityno) {
		this.activityno = activityno;
	}



	public String getActivitytype() {
		return activitytype;
	}

	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	
	public String getActivityicon() {
		return activityicon;
	}

	public void setActivityicon(String activityicon) {
		this.activityicon = activityicon;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	
	public List<Activitydata> getActivitydata() {
		return activitydata;
	}

	public void setActivitydata(List<Activitydata> activitydata) {
		this.activitydata = activitydata;
	}

	public int getAutostart() {
		return autostart;
	}

	public void setAutostart(int autostart) {
		this.autostart = autostart;
	}

	public int getAutopraise() {
		return autopraise;
	}

	public void setAutopraise(int autopraise) {
		this.autopraise = autopraise;
	}

	public int getAutodoing() {
		return autodoing;
	}

	public void setAutodoing(int autodoing) {
		this.autodoing = autodoing;
	}

	public int getAutopass() {
		return autopass;
	}

	public void setAutopass(int autopass) {
		this.autopass = autopass;
	}


	/**
	 * Non-static inner class: creating one needs an existing TaskBean, and the instance keeps a
	 * hidden reference to it.
	 */
	public class Doinginfo implements Serializable{
		/**
		 * doingtimes, finishtimes, gettime and overtime are kept as strings, not numbers or dates,
		 * with no parsing here.
		 */
		private String doingtimes;
		private String finishtimes;
		private String gettime;
		private String overtime;
		/**
		 * rate, dostatus and ispraise are ints that default to 0 when never set, so an absent
		 * value also reads as 0.
		 */
		private int rate;
		private int dostatus;
		private int ispraise;
		
		
		public String getDoingtimes() {
			return doingtimes;
		}
		public void setDoingtimes(String doingtimes) {
			this.doingtimes = doingtimes;
		}
		public String getFinishtimes() {
			return finishtimes;
		}
		public void setFinishtimes(String finishtimes) {
			this.finishtimes = finishtimes;
		}
		public String getGettime() {
			return gettime;
		}
		public void setGettime(String gettime) {
			this.gettime = gettime;
		}
		public String getOvertime() {
			return overtime;
		}
		public void setOvertime(String overtime) {
			this.overtime = overtime;
		}
		public int getRate() {
			return rate;
		}
		public void setRate(int rate) {
			this.rate = rate;
		}
		public int getDostatus() {
			return dostatus;
		}
		public void setDostatus(int dostatus) {
			this.dostatus = dostatus;
		}
		public int getIspraise() {
			return ispraise;
		}
		public void setIspraise(int ispraise) {
			this.ispraise = ispraise;
		}
		
		
	}
	/**
	 * Non-static inner class like Doinginfo; TaskResponseBean, SubTaskBean and SingleTaskBean all
	 * reuse this type.
	 */
	public class Priaseinfo implements Serializable{

		private String praiseid;
		private String praisetype;
		private String praisename;
		/**
		 * The explicit 0 matches Java's default for int, so an unset amount and a zero amount look
		 * the same.
		 */
		private int praiseamount = 0;
		private String praisecoincode;
		

		public String getPraiseid() {
			return praiseid;
		}

		public void setPraiseid(String praiseid) {
			this.praiseid = praiseid;
		}

		public String getPraisetype() {
			return praisetype;
		}

		public void setPraisetype(String praisetype) {
			this.praisetype = praisetype;
		}

		public String getPraisename() {
			return praisename;
		}

		public void setPraisename(String praisename) {
			this.praisename = praisename;
		}

		public int getPraiseamount() {
			return praiseamount;
		}

		public void setPraiseamount(int praiseamount) {
			this.praiseamount = praiseamount;
		}

		public String getPraisecoincode() {
			return praisecoincode;
		}

		public void setPraisecoincode(String praisecoincode) {
			this.praisecoincode = praisecoincode;
		}

		

	}
	
	/**
	 * Non-static inner class whose extra field links to the separate TaskExtraBean.
	 */
	public class Taskinfo  implements Serializable{
		private String taskicon;
		private String tasktype;
		private String taskname;
		private String description;
		private String taskno;
		/**
		 * status is an int here, unlike the String status on the points-wall beans.
		 */
		private int status;
		
		private TaskExtraBean extra;
		

		public String getTaskicon() {
			return taskicon;
		}

		public void setTaskicon(String taskicon) {
			this.taskicon = taskicon;
		}

		public String getTasktype() {
			return tasktype;
		}

		public void setTasktype(String tasktype) {
			this.tasktype = tasktype;
		}

		public String getTaskname() {
			return taskname;
		}

		public void setTaskname(String taskname) {
			this.taskname = taskname;
		}

		
		public String getTaskno() {
			return taskno;
		}

		public void setTaskno(String taskno) {
			this.taskno = taskno;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public TaskExtraBean getExtra() {
			return extra;
		}

		public void setExtra(TaskExtraBean extra) {
			this.extra = extra;
		}
		
	}
	
	/**
	 * Static nested, so it can be created without a TaskBean, yet its praise, doing and task
	 * fields still use the inner classes that each need one.
	 */
	public static class Activitydata extends BaseMultiListViewItemBean implements Serializable{
		private int taskid;
		/**
		 * The field is named praiseinfo but its accessors are getPriaseinfo and setPriaseinfo, the
		 * reverse of SubTaskBean's field and accessor names.
		 */
		private Priaseinfo praiseinfo;
		private Doinginfo doinginfo;
		private Taskinfo taskinfo;
		/**
		 * sub and dis stay null until set, so code reading them must check for null.
		 */
		private SubTaskBean sub;
		private JFTaskBean dis;

		public int getTaskid() {
			return taskid;
		}

		public void setTaskid(int taskid) {
			this.taskid = taskid;
		}

		public Priaseinfo getPriaseinfo() {
			return praiseinfo;
		}

		public void setPriaseinfo(Priaseinfo priaseinfo) {
			this.praiseinfo = priaseinfo;
		}

		public Doinginfo getDoinginfo() {
			return doinginfo;
		}

		public void setDoinginfo(Doinginfo doinginfo) {
			this.doinginfo = doinginfo;
		}

		public Taskinfo getTaskinfo() {
			return taskinfo;
		}

		public void setTaskinfo(Taskinfo taskinfo) {
			this.taskinfo = taskinfo;
		}

		

		public SubTaskBean getSub() {
			return sub;
		}

		public void setSub(SubTaskBean sub) {
			this.sub = sub;
		}

		public JFTaskBean getDis() {
			return dis;
		}

		public void setDis(JFTaskBean dis) {
			this.dis = dis;
		}

		

	}
	

}
