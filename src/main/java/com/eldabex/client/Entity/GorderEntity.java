package com.eldabex.client.Entity;

/**
 * Mall order in the order list (fastjson). status: "0" unpaid, "100" paid, "200" done,
 * "300" cancelled, "400" refunded.
 */
public class GorderEntity {
	private String gorderid;
	private String status;
	private String title;
	private String originalprice;
	private String amount;
	private String createtime;
	private String logourl;

	public String getGorderid() {
		return gorderid;
	}

	public void setGorderid(String gorderid) {
		this.gorderid = gorderid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
}
