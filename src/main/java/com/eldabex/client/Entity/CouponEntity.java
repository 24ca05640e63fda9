package com.eldabex.client.Entity;

/**
 * Coupon of the customer.
 */
public class CouponEntity {
	private String title;
	private String type;
	private String amount;
	private String baseamount;
	private String maxamount;
	private String usefor;
	private String state;
	private String invalidtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBaseamount() {
		return baseamount;
	}

	public void setBaseamount(String baseamount) {
		this.baseamount = baseamount;
	}

	public void setMaxamount(String maxamount) {
		this.maxamount = maxamount;
	}

	public String getUsefor() {
		return usefor;
	}

	public void setUsefor(String usefor) {
		this.usefor = usefor;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInvalidtime() {
		return invalidtime;
	}

	public void setInvalidtime(String invalidtime) {
		this.invalidtime = invalidtime;
	}
}
