package com.eldabex.client.Entity;

/**
 * Top-up amount offered (fastjson); price is numeric.
 */
public class RechargeMoneyEntity {
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
