package com.eldabex.client.Entity;

/**
 * Best coupon for an order's freight.
 */
public class CouponFreeEntity {
	private String amount;
	private String ccid;
	private String couponid;
	private boolean isDiscount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public void setDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}
}
