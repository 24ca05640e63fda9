package com.eldabex.client.Entity;

/**
 * Driver the customer used before, with the number of orders.
 */
public class DriverHistoryEntity {
	private String userid;
	private String xm;
	private String cph;
	private String trailerbrand;
	private String trailermodel;
	private String counts;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getCph() {
		return cph;
	}

	public void setCph(String cph) {
		this.cph = cph;
	}

	public String getTrailerbrand() {
		return trailerbrand;
	}

	public void setTrailerbrand(String trailerbrand) {
		this.trailerbrand = trailerbrand;
	}

	public String getTrailermodel() {
		return trailermodel;
	}

	public void setTrailermodel(String trailermodel) {
		this.trailermodel = trailermodel;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}
}
