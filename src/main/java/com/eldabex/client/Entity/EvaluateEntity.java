/*
 * Serializable holder for an evaluation summary: a plate, a user, several scores and counts kept
 * as Strings, and three lists of item entities, all behind plain accessors. The getters return the
 * stored references, so a list changed through getList_cust, getList_driver or getList_info
 * changes this object too. A list that was never set reads null.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评价实体
 */
public class EvaluateEntity  implements Serializable{
	private String cph;
	private String userid;
	/**
	 * Scores and counts are Strings, so any arithmetic or comparison needs parsing by the caller.
	 */
	private String score;
	private String myscore;
	private List<EvaluateItemEntity> list_cust;
	private List<EvaluateItemEntity> list_driver;
	private List<EvaluateInfoItemEntity> list_info;
	private String sumscore;
	private String trustscore;
	private String ordercount;
	private String username;
	/**
	 * String here, while DaiJieDanEntity keeps sfst as an int.
	 */
	private String sfst;

	public String getSfst() {
		return sfst;
	}

	public void setSfst(String sfst) {
		this.sfst = sfst;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(String ordercount) {
		this.ordercount = ordercount;
	}

	public String getCph() {
		return cph;
	}

	public void setCph(String cph) {
		this.cph = cph;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMyscore() {
		return myscore;
	}

	public void setMyscore(String myscore) {
		this.myscore = myscore;
	}

	public List<EvaluateItemEntity> getList_cust() {
		return list_cust;
	}

	public void setList_cust(List<EvaluateItemEntity> list_cust) {
		this.list_cust = list_cust;
	}

	public List<EvaluateItemEntity> getList_driver() {
		return list_driver;
	}

	public void setList_driver(List<EvaluateItemEntity> list_driver) {
		this.list_driver = list_driver;
	}

	public String getSumscore() {
		return sumscore;
	}

	public void setSumscore(String sumscore) {
		this.sumscore = sumscore;
	}

	public String getTrustscore() {
		return trustscore;
	}

	public void setTrustscore(String trustscore) {
		this.trustscore = trustscore;
	}

	public List<EvaluateInfoItemEntity> getList_info() {
		return list_info;
	}

	/**
	 * Stores the given list itself without copying, so later edits by the caller show through
	 * here.
	 */
	public void setList_info(List<EvaluateInfoItemEntity> list_info) {
		this.list_info = list_info;
	}

}
