package com.eldabex.client.Entity;

/**
 * One coin record (fastjson from coindetail): the coins, what for, and when.
 */
public class GuibiEntity {
	private String coin;
	private String remark;
	private String createtime;

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
