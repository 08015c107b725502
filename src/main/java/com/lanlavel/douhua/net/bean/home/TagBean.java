/*
 * Holds one second-level category tag with plain getters and setters and no logic. It extends
 * BaseMultiListViewItemBean and also implements Serializable, so any field type added to it must
 * itself be serializable.
 */
package com.lanlavel.douhua.net.bean.home;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

import java.io.Serializable;

/** 二级分类 */
public class TagBean extends BaseMultiListViewItemBean implements Serializable{
	private String tagid;
	private String tagname;
	private String diytag;
	private String tagicon;// logo
	/**
	 * The three int fields default to 0 when never set, so a zero count, weight or mysub cannot be
	 * told apart from a missing value.
	 */
	private int subct;// 订阅热度
	private int weight;//关联度
	private int mysub;//订阅情况
	
	public String getTagid() {
		return tagid;
	}
	public void setTagid(String tagid) {
		this.tagid = tagid;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
	public String getDiytag() {
		return diytag;
	}
	public void setDiytag(String diytag) {
		this.diytag = diytag;
	}
	public String getTagicon() {
		return tagicon;
	}
	public void setTagicon(String tagicon) {
		this.tagicon = tagicon;
	}
	public int getSubct() {
		return subct;
	}
	public void setSubct(int subct) {
		this.subct = subct;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getMysub() {
		return mysub;
	}
	public void setMysub(int mysub) {
		this.mysub = mysub;
	}

}
