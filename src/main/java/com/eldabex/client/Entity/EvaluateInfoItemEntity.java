/*
 * Serializable holder for one evaluation detail entry: a tag count, an int type and a title, with
 * plain accessors.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * 评价详情
 */
public class EvaluateInfoItemEntity implements Serializable{
	/**评价标签数量*/
	private int tagcount;
	/** 评价类型 */
	private int pointtype;
	/** 标题*/
	private String title;
	public int getTagcount() {
		return tagcount;
	}
	public void setTagcount(int tagcount) {
		this.tagcount = tagcount;
	}
	/**
	 * pointtype is a bare int; no set of allowed values is checked here.
	 */
	public int getPointtype() {
		return pointtype;
	}
	public void setPointtype(int pointtype) {
		this.pointtype = pointtype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
