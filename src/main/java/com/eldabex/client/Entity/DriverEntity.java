package com.eldabex.client.Entity;

/**
 * Driver found by the search: value is the driver id, text the label shown.
 */
public class DriverEntity {
	private String value;
	private String text;
	private String account;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
